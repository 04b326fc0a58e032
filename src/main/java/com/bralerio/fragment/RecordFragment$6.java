/*
 * Click listener that opens the enclosing fragment's bottom panel and switches its channel adapter
 * to expanded mode.
 */
package com.bralerio.fragment;

import android.view.View;

class RecordFragment$6 implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordFragment$6(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.showBottomPanel();
        this.this$0.channelAdapter.setExpanded(true);
        // Rebinds all rows so the expanded flag set just above shows.
        this.this$0.channelAdapter.notifyDataSetChanged();
    }
}
