package com.soldaren.wpplugin;

/**
 * XML resource ids use type byte 0x0e. There are three entries, 0x0000 to 0x0002, in name order.
 */
public final class R$xml {
    public static final int andpermission_file_paths = 0x7f0e0000;
    public static final int common_file_paths = 0x7f0e0001;
    public static final int livewallpaper = 0x7f0e0002;
}
