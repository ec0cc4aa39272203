package com.soldaren.common.view.wheel.gesture;

/**
 * Receives the index of the newly selected wheel item.
 */
public abstract interface OnItemSelectedListener {
    public abstract void onItemSelected(int index);
}
