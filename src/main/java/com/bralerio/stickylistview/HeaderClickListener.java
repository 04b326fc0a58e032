/*
 * A click handler fixed to one adapter position. On click, it fetches that position's header id
 * from the wrapped adapter and reports view, position and id to the wrapper's header listener, but
 * only if one is set.
 */
package com.bralerio.stickylistview;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final AdapterWrapper wrapper;
    private final int position;

    HeaderClickListener(AdapterWrapper adapterwrapper, int i) {
        wrapper = adapterwrapper;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (wrapper.onHeaderClickListener != null) {
            long headerId = wrapper.adapter.getHeaderId(position);
            wrapper.onHeaderClickListener.onHeaderClick(view, position,
                    headerId);
        }
    }
}
