/*
 * Declares only named int constants whose values climb from 2131099648 at the first field to
 * 2131099762 at the last, each field greater than the one above it. Being compile-time constants,
 * they are copied into any class that reads them when that class is compiled.
 */
package com.soldaren.common;

/**
 * None of these values falls inside the range used by DimenRes (2131034112 to 2131034245) or IdRes
 * (2131165194 to 2131165463), so a value here never equals a constant in those classes.
 */
public final class DrawableRes {
    /**
     * The 83 abc_ fields form an unbroken run starting here at 2131099648. Each adds one to the
     * field before, so the last, abc_vector_test, is 2131099648 + 82 = 2131099730.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131099648;

    public static final int abc_action_bar_item_background_material = 2131099649;

    public static final int abc_btn_borderless_material = 2131099650;

    public static final int abc_btn_check_material = 2131099651;

    /**
     * The suffixes 000 and 015 belong to the names only; the two fields still take consecutive
     * values, 2131099652 and 2131099653.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131099652;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131099653;

    public static final int abc_btn_colored_material = 2131099654;

    public static final int abc_btn_default_mtrl_shape = 2131099655;

    public static final int abc_btn_radio_material = 2131099656;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131099657;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131099658;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099659;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099660;

    public static final int abc_cab_background_internal_bg = 2131099661;

    public static final int abc_cab_background_top_material = 2131099662;

    public static final int abc_cab_background_top_mtrl_alpha = 2131099663;

    public static final int abc_control_background_material = 2131099664;

    public static final int abc_dialog_material_background = 2131099665;

    public static final int abc_edit_text_material = 2131099666;

    public static final int abc_ic_ab_back_material = 2131099667;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131099668;

    public static final int abc_ic_clear_material = 2131099669;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099670;

    public static final int abc_ic_go_search_api_material = 2131099671;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099672;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131099673;

    public static final int abc_ic_menu_overflow_material = 2131099674;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099675;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099676;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131099677;

    public static final int abc_ic_search_api_material = 2131099678;

    /**
     * The six star fields run from 2131099679 to 2131099684, the three black ones before the three
     * half_black ones, matching the order in which they are written.
     */
    public static final int abc_ic_star_black_16dp = 2131099679;

    public static final int abc_ic_star_black_36dp = 2131099680;

    public static final int abc_ic_star_black_48dp = 2131099681;

    public static final int abc_ic_star_half_black_16dp = 2131099682;

    public static final int abc_ic_star_half_black_36dp = 2131099683;

    public static final int abc_ic_star_half_black_48dp = 2131099684;

    public static final int abc_ic_voice_search_api_material = 2131099685;

    /**
     * Every _dark field in this class sits just before its _light partner, one value lower. Here
     * 2131099686 is paired with 2131099687.
     */
    public static final int abc_item_background_holo_dark = 2131099686;

    public static final int abc_item_background_holo_light = 2131099687;

    public static final int abc_list_divider_mtrl_alpha = 2131099688;

    public static final int abc_list_focused_holo = 2131099689;

    public static final int abc_list_longpressed_holo = 2131099690;

    public static final int abc_list_pressed_holo_dark = 2131099691;

    public static final int abc_list_pressed_holo_light = 2131099692;

    public static final int abc_list_selector_background_transition_holo_dark = 2131099693;

    public static final int abc_list_selector_background_transition_holo_light = 2131099694;

    public static final int abc_list_selector_disabled_holo_dark = 2131099695;

    public static final int abc_list_selector_disabled_holo_light = 2131099696;

    public static final int abc_list_selector_holo_dark = 2131099697;

    public static final int abc_list_selector_holo_light = 2131099698;

    /**
     * abc_menu_hardkey_panel_mtrl_mult and abc_popup_background_mtrl_mult take 2131099699 and
     * 2131099700, between the abc_list_ fields and the abc_ratingbar_ fields.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099699;

    public static final int abc_popup_background_mtrl_mult = 2131099700;

    public static final int abc_ratingbar_indicator_material = 2131099701;

    public static final int abc_ratingbar_material = 2131099702;

    public static final int abc_ratingbar_small_material = 2131099703;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131099704;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099705;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099706;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131099707;

    public static final int abc_scrubber_track_mtrl_alpha = 2131099708;

    public static final int abc_seekbar_thumb_material = 2131099709;

    public static final int abc_seekbar_tick_mark_material = 2131099710;

    public static final int abc_seekbar_track_material = 2131099711;

    public static final int abc_spinner_mtrl_am_alpha = 2131099712;

    public static final int abc_spinner_textfield_background_material = 2131099713;

    public static final int abc_switch_thumb_material = 2131099714;

    public static final int abc_switch_track_mtrl_alpha = 2131099715;

    /**
     * All values are distinct, so any of these fields can appear together as case labels in one
     * switch. Adding a field with a repeated value would make such a switch fail to compile.
     */
    public static final int abc_tab_indicator_material = 2131099716;

    public static final int abc_tab_indicator_mtrl_alpha = 2131099717;

    public static final int abc_text_cursor_material = 2131099718;

    /**
     * Left, middle and right each have a _dark and a _light field, six consecutive values from
     * 2131099719 to 2131099724.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131099719;

    public static final int abc_text_select_handle_left_mtrl_light = 2131099720;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131099721;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131099722;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131099723;

    public static final int abc_text_select_handle_right_mtrl_light = 2131099724;

    /**
     * The five abc_textfield_ fields follow the text-select-handle ones and take 2131099725 to
     * 2131099729.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131099725;

    public static final int abc_textfield_default_mtrl_alpha = 2131099726;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131099727;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131099728;

    public static final int abc_textfield_search_material = 2131099729;

    public static final int abc_vector_test = 2131099730;

    /**
     * The common_ fields carry on directly after abc_vector_test. There are fifteen of them,
     * 2131099731 up to 2131099745, after which the notification_ fields begin at 2131099746.
     */
    public static final int common_dddialog_bg = 2131099731;

    public static final int common_dddialog_button_bkg = 2131099732;

    public static final int common_dddialog_check_selector = 2131099733;

    public static final int common_dddialog_close_selector = 2131099734;

    public static final int common_dddialog_equity_button_positive_bg = 2131099735;

    public static final int common_dddialog_light_negativebutton_shape = 2131099736;

    public static final int common_dddialog_light_positivebutton_shape = 2131099737;

    public static final int common_dddialog_light_positivebutton_textcolor_shape = 2131099738;

    public static final int common_default_images_loading = 2131099739;

    public static final int common_dialog_boot_permission_cancel_selector = 2131099740;

    public static final int common_dialog_boot_permission_confirm_selector = 2131099741;

    public static final int common_dialog_boot_permission_shape = 2131099742;

    public static final int common_dialog_boot_permission_top = 2131099743;

    public static final int common_icon_download_notif = 2131099744;

    public static final int common_toast_normal_shape = 2131099745;

    /**
     * The eleven notification_ fields occupy 2131099746 to 2131099756, and
     * notify_panel_notification_icon_bg follows at 2131099757. So every field from the first down
     * to that one is one unbroken sequence of 110 values.
     */
    public static final int notification_action_background = 2131099746;

    public static final int notification_bg = 2131099747;

    public static final int notification_bg_low = 2131099748;

    public static final int notification_bg_low_normal = 2131099749;

    public static final int notification_bg_low_pressed = 2131099750;

    public static final int notification_bg_normal = 2131099751;

    public static final int notification_bg_normal_pressed = 2131099752;

    public static final int notification_icon_background = 2131099753;

    public static final int notification_template_icon_bg = 2131099754;

    public static final int notification_template_icon_low_bg = 2131099755;

    public static final int notification_tile_bg = 2131099756;

    public static final int notify_panel_notification_icon_bg = 2131099757;

    /**
     * Here the values jump from 2131099757 to 2131099761, leaving 2131099758 to 2131099760 held by
     * no field in this class. The two tooltip_frame_ fields take 2131099761 and 2131099762.
     */
    public static final int tooltip_frame_dark = 2131099761;

    public static final int tooltip_frame_light = 2131099762;

}
