/*
 * Serializable holder of a title and a sort key; ItemComparator orders items by the sort key
 * alone.
 */
package com.bralerio.customview;

import java.io.Serializable;

public class IndexItem implements Serializable {

    private String title;
    private String sortKey;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
