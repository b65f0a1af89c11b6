// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item with sub items that the adapter's expand/collapse show or hide as rows below it. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
