/*
 * Relays adapter data events to an AdapterWrapper: on invalidation it empties the cached header
 * views and then invalidates headers, and on a change it only updates headers.
 */
package com.bralerio.stickylistview;

import android.database.DataSetObserver;

class AdapterDataSetObserver extends DataSetObserver {
    final AdapterWrapper wrapper;

    AdapterDataSetObserver(AdapterWrapper adapterwrapper) {
        super();
        wrapper = adapterwrapper;
    }

    @Override
    public void onInvalidated() {
        wrapper.headerCache.clear();
        wrapper.invalidateHeaders();
    }

    @Override
    public void onChanged() {
        wrapper.updateHeaders();
    }
}
