/*
 * Supplies a wheel's item count and the item at an index.
 */
package com.soldaren.common.view.wheel.adapter;

public interface WheelAdapter<T> {
    public int getItemCount();

    public T getItem(int index);
}
