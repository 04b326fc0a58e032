/*
 * Refresh button for the record fragment that refetches the first record, with progress shown, for
 * currentBabyId; when the babies list is empty nothing happens.
 */
package com.bralerio.fragment;

import android.view.View;

class RecordRefreshListener implements View.OnClickListener {
    final RecordFragment2 fragment;

    RecordRefreshListener(RecordFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.babies.size() > 0) {
            try {
                this.fragment.fetchFirstRecordWithProgress(this.fragment.currentBabyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
