package com.torlara.truth315.widget.sortlist;

/**
 * Told by DragSortListView where a dragged row was dropped.
 */
public interface DropListener {
    /** from and to are adapter positions, header views not counted. */
    void drop(int from, int to);
}
