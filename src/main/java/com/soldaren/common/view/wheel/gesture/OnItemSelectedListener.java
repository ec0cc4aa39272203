/*
 * Callback that receives an item index when a selection is reported.
 */
package com.soldaren.common.view.wheel.gesture;

public interface OnItemSelectedListener {
    public void onItemSelected(int index);
}
