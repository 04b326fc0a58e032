package com.bralerio.customview;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        IndexItem node1 = (IndexItem) o1;
        IndexItem node2 = (IndexItem) o2;
        return compareItems(node1, node2);
    }

    public int compareItems(IndexItem node1, IndexItem node2) {
        // "@" sorts before everything and "#" after everything; other keys use plain string order.
        // Equal keys, special or not, compare as 0.
        if (node1.getSortKey().equals(node2.getSortKey()))
            return 0;
        if (node1.getSortKey().equals("@") || node2.getSortKey().equals("#"))
            return -1;
        if (node1.getSortKey().equals("#") || node2.getSortKey().equals("@"))
            return 1;
        return node1.getSortKey().compareTo(node2.getSortKey());

    }
}
