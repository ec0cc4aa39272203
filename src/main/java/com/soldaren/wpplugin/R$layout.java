package com.soldaren.wpplugin;

/**
 * Layout ids, written as decimal literals but in the same 0xPPTTEEEE form as the hex ids
 * elsewhere. Like those, they are compile-time constants copied into callers.
 */
public final class R$layout {
    /**
     * Example: 2131296256 minus 0x7f000000 (2130706432) is 589824, which is 0x90000. The full
     * value is 0x7f090000: type 0x09, entry 0. Each following layout adds one.
     */
    public static final int abc_action_bar_title_item = 2131296256;
    public static final int abc_action_bar_up_container = 2131296257;
    public static final int abc_action_menu_item_layout = 2131296258;
    public static final int abc_action_menu_layout = 2131296259;
    public static final int abc_action_mode_bar = 2131296260;
    public static final int abc_action_mode_close_item_material = 2131296261;
    public static final int abc_activity_chooser_view = 2131296262;
    public static final int abc_activity_chooser_view_list_item = 2131296263;
    public static final int abc_alert_dialog_button_bar_material = 2131296264;
    public static final int abc_alert_dialog_material = 2131296265;
    public static final int abc_alert_dialog_title_material = 2131296266;
    public static final int abc_dialog_title_material = 2131296267;
    public static final int abc_expanded_menu_layout = 2131296268;
    public static final int abc_list_menu_item_checkbox = 2131296269;
    public static final int abc_list_menu_item_icon = 2131296270;
    public static final int abc_list_menu_item_layout = 2131296271;
    public static final int abc_list_menu_item_radio = 2131296272;
    public static final int abc_popup_menu_header_item_layout = 2131296273;
    public static final int abc_popup_menu_item_layout = 2131296274;
    public static final int abc_screen_content_include = 2131296275;
    public static final int abc_screen_simple = 2131296276;
    public static final int abc_screen_simple_overlay_action_mode = 2131296277;
    public static final int abc_screen_toolbar = 2131296278;
    public static final int abc_search_dropdown_item_icons_2line = 2131296279;
    public static final int abc_search_view = 2131296280;
    public static final int abc_select_dialog_material = 2131296281;
    public static final int abc_tooltip = 2131296282;
    public static final int activity_video_message_handling = 2131296283;
    public static final int common_dialog_boot_permission = 2131296284;
    public static final int common_dialog_dddialog = 2131296285;
    public static final int common_download_notif = 2131296286;
    public static final int common_toast_normal = 2131296287;
    public static final int notification_action = 2131296288;
    public static final int notification_action_tombstone = 2131296289;
    public static final int notification_template_custom_big = 2131296290;
    public static final int notification_template_icon_group = 2131296291;
    public static final int notification_template_part_chronometer = 2131296292;
    public static final int notification_template_part_time = 2131296293;
    public static final int quick_view_load_more = 2131296294;
    public static final int select_dialog_item_material = 2131296295;
    public static final int select_dialog_multichoice_material = 2131296296;
    public static final int select_dialog_singlechoice_material = 2131296297;
    public static final int support_simple_spinner_dropdown_item = 2131296298;
    public static final int video_activity_current_video_list = 2131296299;
    public static final int video_activity_local_list = 2131296300;
    public static final int video_activity_wallpaper_detail = 2131296301;
    public static final int video_fragment_autochangelivewallpaperlist = 2131296302;
    public static final int video_fragment_local_folder = 2131296303;
    public static final int video_fragment_local_list = 2131296304;
    public static final int video_item_auto_change_live_wallpaper_list = 2131296305;
    public static final int video_item_auto_change_live_wallpaper_list_footer = 2131296306;
    public static final int video_item_local_folder = 2131296307;
    public static final int video_item_local_pic = 2131296308;
    public static final int video_item_local_video = 2131296309;
    public static final int video_item_wallpaper_image = 2131296310;
    public static final int video_item_wallpaper_video = 2131296311;
    public static final int video_title_common = 2131296312;
    public static final int wpplugin_activity_feedback = 2131296313;
    public static final int wpplugin_activity_guide = 2131296314;
    public static final int wpplugin_activity_policy_settings = 2131296315;
    public static final int wpplugin_activity_setting = 2131296316;
    public static final int wpplugin_activity_video_control = 2131296317;
    public static final int wpplugin_activity_video_lock_screen = 2131296318;
    public static final int wpplugin_activity_webview = 2131296319;
    public static final int wpplugin_agree_privacy_dialog = 2131296320;
    public static final int wpplugin_camera_flash_activity_layout = 2131296321;
    public static final int wpplugin_ddlock_brightness_dialog = 2131296322;
    public static final int wpplugin_dialog_activate_livewallpaperservice = 2131296323;
    public static final int wpplugin_dialog_ddinstall = 2131296324;
    public static final int wpplugin_image_play_mode_dialog = 2131296325;
    public static final int wpplugin_image_play_mode_list_item = 2131296326;
    public static final int wpplugin_item_policy_setting = 2131296327;
    public static final int wpplugin_item_video_control_recommend = 2131296328;
    public static final int wpplugin_title_common = 2131296329;
    public static final int wpplugin_video_lock_screen_calender = 2131296330;
    public static final int wpplugin_video_lock_screen_slide = 2131296331;
    public static final int wpplugin_video_lock_screen_tool_bar = 2131296332;
    public static final int wpplugin_view_guide1 = 2131296333;
    /**
     * 2131296334 is 0x7f09004e, entry 78, so there are 79 layouts. A decimal value outside
     * 2131296256 to 2131296334 is not a layout id from this table.
     */
    public static final int wpplugin_view_guide2 = 2131296334;
}
