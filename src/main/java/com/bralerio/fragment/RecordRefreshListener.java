package com.bralerio.fragment;

import android.view.View;

/**
 * Refresh handler: refetches records for the current baby, only when at least one baby exists.
 */
class RecordRefreshListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordRefreshListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.this$0.babies.size() > 0) {
            try {
                // Failures from the fetch are caught and logged, so the click itself never throws.
                this.this$0.fetchFirstRecordWithProgress(this.this$0.currentBabyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
