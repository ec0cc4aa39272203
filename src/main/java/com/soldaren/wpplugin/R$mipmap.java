package com.soldaren.wpplugin;

/**
 * Mipmap ids use type byte 0x0a. Entries 0x0000 to 0x0013 give 20 images, numbered in name order.
 */
public final class R$mipmap {
    public static final int common_dddialog_checked_normal = 0x7f0a0000;
    public static final int common_dddialog_checked_select = 0x7f0a0001;
    public static final int common_dddialog_close_normal = 0x7f0a0002;
    public static final int common_dddialog_close_press = 0x7f0a0003;
    public static final int video_add_pic_from_local_icon = 0x7f0a0004;
    public static final int video_app_recommend_ad_close_normal = 0x7f0a0005;
    public static final int video_app_recommend_ad_close_press = 0x7f0a0006;
    public static final int video_auto_change_live_wallpaper_data_add = 0x7f0a0007;
    public static final int video_btn_back_to_main_normal = 0x7f0a0008;
    public static final int video_btn_back_to_main_pressed = 0x7f0a0009;
    public static final int video_hai_wallpaper_data_icon = 0x7f0a000a;
    public static final int video_item_video_icon = 0x7f0a000b;
    public static final int video_list_empty_pic = 0x7f0a000c;
    public static final int video_local_check_normal = 0x7f0a000d;
    public static final int video_local_check_selected = 0x7f0a000e;
    public static final int video_local_folder_owner = 0x7f0a000f;
    public static final int video_pic_delete_icon = 0x7f0a0010;
    public static final int video_user_item_arrow_right = 0x7f0a0011;
    public static final int video_wallpaper_data_icon = 0x7f0a0012;
    public static final int wpplugin_ic_launcher = 0x7f0a0013;
}
