/*
 * Exposes one string label through a single getter.
 */
package com.soldaren.common.view.wheel.label;

public interface LabelProvider {
    public String getLabel();
}
