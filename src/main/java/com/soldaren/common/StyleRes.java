/*
 * Holds a style id as a compile-time int constant for code that refers to the style by number.
 */
package com.soldaren.common;

/**
 * Style ids, compile-time int constants like the other holders in this package; each value is
 * the one R.style gives the same name.
 */
public final class StyleRes {
    public static final int common_Dialog = 0x7f0c015e;
}
