/*
 * Holds a generic click callback that receives the clicked item and its position.
 */
package com.soldaren.wpplugin.activity;

/**
 * Click on an item of a RecyclerView list.
 */
public class RecyclerItemClick {

    public interface Listener<T> {
        void onItemClick(T item, int index);
    }
}
