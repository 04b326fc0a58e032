package com.bralerio.fragment;

import android.view.View;

import com.bralerio.bean.BabyInfo;

/**
 * Baby tab handler: switching babies reloads records and redraws the highlight.
 */
class RecordBabyTabListener implements View.OnClickListener {
    /**
     * The baby this tab stands for; its babyid becomes currentBabyId when selected.
     */
    private final BabyInfo val$babyInfo;
    final RecordFragment2 fragment;

    RecordBabyTabListener(RecordFragment2 fragment, BabyInfo babyInfo) {
        this.fragment = fragment;
        val$babyInfo = babyInfo;
    }

    /**
     * Clicking the tab that is already selected does nothing, so no refetch happens.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // view ids are the baby index offset by 10
        if (v.getId() != RecordFragment2.selectedBabyIndex + 10) {
            // Example: the view with id 12 selects baby index 2.
            RecordFragment2.selectedBabyIndex = v.getId() - 10;
            // Set before the fetch so later refreshes (see RecordRefreshListener) use this baby.
            this.fragment.currentBabyId = this.val$babyInfo.babyid;
            try {
                this.fragment.fetchFirstRecord(this.val$babyInfo.babyid);
            } catch (Exception e) {
                // A failed fetch is only logged; the highlight below still moves to the new baby.
                e.printStackTrace();
            }
            // selectedBabyIndex is static, so the choice is shared by every RecordFragment2
            // instance.
            this.fragment.highlightSelectedBaby();
        }
    }
}
