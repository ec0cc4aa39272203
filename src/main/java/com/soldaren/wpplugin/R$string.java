package com.soldaren.wpplugin;

/**
 * String ids, in decimal, with type byte 0x0b. The id names a string slot only. The text it
 * resolves to is picked at run time from the current locale's resources, so one id can yield
 * different text.
 */
public final class R$string {
    /**
     * 2131427328 is 0x7f0b0000, entry 0. The last entry, 2131427377, is 0x7f0b0031, entry 49, so
     * the class holds 50 strings.
     */
    public static final int abc_action_bar_home_description = 2131427328;
    public static final int abc_action_bar_up_description = 2131427329;
    public static final int abc_action_menu_overflow_description = 2131427330;
    public static final int abc_action_mode_done = 2131427331;
    public static final int abc_activity_chooser_view_see_all = 2131427332;
    public static final int abc_activitychooserview_choose_application = 2131427333;
    public static final int abc_capital_off = 2131427334;
    public static final int abc_capital_on = 2131427335;
    public static final int abc_font_family_body_1_material = 2131427336;
    public static final int abc_font_family_body_2_material = 2131427337;
    public static final int abc_font_family_button_material = 2131427338;
    public static final int abc_font_family_caption_material = 2131427339;
    public static final int abc_font_family_display_1_material = 2131427340;
    public static final int abc_font_family_display_2_material = 2131427341;
    public static final int abc_font_family_display_3_material = 2131427342;
    public static final int abc_font_family_display_4_material = 2131427343;
    public static final int abc_font_family_headline_material = 2131427344;
    public static final int abc_font_family_menu_material = 2131427345;
    public static final int abc_font_family_subhead_material = 2131427346;
    public static final int abc_font_family_title_material = 2131427347;
    public static final int abc_search_hint = 2131427348;
    public static final int abc_searchview_description_clear = 2131427349;
    public static final int abc_searchview_description_query = 2131427350;
    public static final int abc_searchview_description_search = 2131427351;
    public static final int abc_searchview_description_submit = 2131427352;
    public static final int abc_searchview_description_voice = 2131427353;
    public static final int abc_shareactionprovider_share_with = 2131427354;
    public static final int abc_shareactionprovider_share_with_application = 2131427355;
    public static final int abc_toolbar_collapse_description = 2131427356;
    public static final int app_name = 2131427357;
    public static final int livewallpaper_description = 2131427358;
    public static final int livewallpaper_image_play_mode_dialog_confirm = 2131427359;
    public static final int livewallpaper_image_play_mode_dialog_title = 2131427360;
    public static final int load_end = 2131427361;
    public static final int load_failed = 2131427362;
    public static final int loading = 2131427363;
    public static final int permission_name_accounts = 2131427364;
    public static final int permission_name_calendar = 2131427365;
    public static final int permission_name_camera = 2131427366;
    public static final int permission_name_contacts = 2131427367;
    public static final int permission_name_location = 2131427368;
    public static final int permission_name_microphone = 2131427369;
    public static final int permission_name_phone = 2131427370;
    public static final int permission_name_sensors = 2131427371;
    public static final int permission_name_sms = 2131427372;
    public static final int permission_name_storage = 2131427373;
    public static final int search_menu_title = 2131427374;
    public static final int status_bar_notification_info_overflow = 2131427375;
    public static final int wpplugin_splash_permission_message = 2131427376;
    public static final int wpplugin_splash_permission_title = 2131427377;
}
