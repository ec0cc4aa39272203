/*
 * Holds nineteen int constants that stand for drawable images, one per name, with no methods or
 * state; callers read the fields directly. The values rise one apart in declaration order from
 * 2131361792 to 2131361810, so every value in the class is distinct.
 */
package app.resources;

public final class DrawableResources {

    /**
     * These static final int fields have constant initializers, so Java copies their values into
     * every class that reads them; a changed number reaches callers only after they are recompiled
     * too.
     */
    public static final int common_dddialog_checked_normal = 2131361792;

    public static final int common_dddialog_checked_select = 2131361793;

    public static final int common_dddialog_close_normal = 2131361794;

    public static final int common_dddialog_close_press = 2131361795;

    public static final int video_add_pic_from_local_icon = 2131361796;

    public static final int video_app_recommend_ad_close_normal = 2131361797;

    public static final int video_app_recommend_ad_close_press = 2131361798;

    public static final int video_auto_change_live_wallpaper_data_add = 2131361799;

    public static final int video_btn_back_to_main_normal = 2131361800;

    public static final int video_btn_back_to_main_pressed = 2131361801;

    public static final int video_hai_wallpaper_data_icon = 2131361802;

    public static final int video_item_video_icon = 2131361803;

    public static final int video_list_empty_pic = 2131361804;

    public static final int video_local_check_normal = 2131361805;

    public static final int video_local_check_selected = 2131361806;

    public static final int video_local_folder_owner = 2131361807;

    public static final int video_pic_delete_icon = 2131361808;

    public static final int video_user_item_arrow_right = 2131361809;

    public static final int video_wallpaper_data_icon = 2131361810;
}
