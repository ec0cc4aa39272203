package com.soldaren.common.view.wheel.adapter;

/**
 * Supplies a wheel's items by index, in the range 0 to getItemCount() - 1.
 */
public abstract interface WheelAdapter<T> {
    public abstract int getItemCount();

    public abstract T getItem(int index);
}
