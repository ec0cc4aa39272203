package com.soldaren.common.view.wheel.label;

/**
 * Supplies a label string for a wheel.
 */
public abstract interface LabelProvider {
    public abstract String getLabel();
}
