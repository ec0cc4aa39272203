/*
 * Declares named int constants and nothing else: every field is public static final with a literal
 * value, and the values rise strictly from the first field to the last, 2131034112 to 2131034245,
 * so no value is used twice. Each field is a compile-time constant, so the Java compiler copies
 * its value into every class that reads it. Changing a number here therefore reaches other code
 * only once that code is recompiled.
 */
package com.soldaren.common;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so the compiler adds a public
 * no-argument one, though every field is static and needs no instance.
 */
public final class DimenRes {
    /**
     * The fields starting with abc_ form one unbroken run: this first one is 2131034112 and each
     * next field adds one, so the 75th and last of them, abc_text_size_title_material_toolbar, is
     * 2131034112 + 74 = 2131034186.
     */
    public static final int abc_action_bar_content_inset_material = 2131034112;

    public static final int abc_action_bar_content_inset_with_nav = 2131034113;

    public static final int abc_action_bar_default_height_material = 2131034114;

    public static final int abc_action_bar_default_padding_end_material = 2131034115;

    public static final int abc_action_bar_default_padding_start_material = 2131034116;

    public static final int abc_action_bar_elevation_material = 2131034117;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131034118;

    public static final int abc_action_bar_overflow_padding_end_material = 2131034119;

    public static final int abc_action_bar_overflow_padding_start_material = 2131034120;

    public static final int abc_action_bar_progress_bar_size = 2131034121;

    public static final int abc_action_bar_stacked_max_height = 2131034122;

    public static final int abc_action_bar_stacked_tab_max_width = 2131034123;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131034124;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131034125;

    public static final int abc_action_button_min_height_material = 2131034126;

    public static final int abc_action_button_min_width_material = 2131034127;

    public static final int abc_action_button_min_width_overflow_material = 2131034128;

    public static final int abc_alert_dialog_button_bar_height = 2131034129;

    public static final int abc_alert_dialog_button_dimen = 2131034130;

    public static final int abc_button_inset_horizontal_material = 2131034131;

    public static final int abc_button_inset_vertical_material = 2131034132;

    public static final int abc_button_padding_horizontal_material = 2131034133;

    public static final int abc_button_padding_vertical_material = 2131034134;

    public static final int abc_cascading_menus_min_smallest_width = 2131034135;

    /**
     * The only field in this class with an upper-case letter in its name; Java identifiers are
     * case-sensitive, so references must spell prefDialogWidth exactly as written.
     */
    public static final int abc_config_prefDialogWidth = 2131034136;

    public static final int abc_control_corner_material = 2131034137;

    public static final int abc_control_inset_material = 2131034138;

    public static final int abc_control_padding_material = 2131034139;

    /**
     * Each field is a constant expression and so can be a case label in a switch. Because every
     * value here is distinct, any mix of these fields can share one switch; giving a new field a
     * value already in use would stop such a switch from compiling.
     */
    public static final int abc_dialog_fixed_height_major = 2131034140;

    public static final int abc_dialog_fixed_height_minor = 2131034141;

    public static final int abc_dialog_fixed_width_major = 2131034142;

    public static final int abc_dialog_fixed_width_minor = 2131034143;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131034144;

    public static final int abc_dialog_list_padding_top_no_title = 2131034145;

    public static final int abc_dialog_min_width_major = 2131034146;

    public static final int abc_dialog_min_width_minor = 2131034147;

    public static final int abc_dialog_padding_material = 2131034148;

    public static final int abc_dialog_padding_top_material = 2131034149;

    public static final int abc_dialog_title_divider_material = 2131034150;

    /**
     * abc_disabled_alpha_material_dark and its _light partner hold 2131034151 and 2131034152. The
     * disabled_alpha_material_ fields further down, without the abc_ prefix, are separate
     * constants with values 2131034196 and 2131034197.
     */
    public static final int abc_disabled_alpha_material_dark = 2131034151;

    public static final int abc_disabled_alpha_material_light = 2131034152;

    public static final int abc_dropdownitem_icon_width = 2131034153;

    public static final int abc_dropdownitem_text_padding_left = 2131034154;

    public static final int abc_dropdownitem_text_padding_right = 2131034155;

    public static final int abc_edit_text_inset_bottom_material = 2131034156;

    public static final int abc_edit_text_inset_horizontal_material = 2131034157;

    public static final int abc_edit_text_inset_top_material = 2131034158;

    public static final int abc_floating_window_z = 2131034159;

    public static final int abc_list_item_padding_horizontal_material = 2131034160;

    public static final int abc_panel_menu_list_width = 2131034161;

    public static final int abc_progress_bar_height_material = 2131034162;

    public static final int abc_search_view_preferred_height = 2131034163;

    public static final int abc_search_view_preferred_width = 2131034164;

    public static final int abc_seekbar_track_background_height_material = 2131034165;

    public static final int abc_seekbar_track_progress_height_material = 2131034166;

    public static final int abc_select_dialog_padding_start_material = 2131034167;

    public static final int abc_switch_padding = 2131034168;

    /**
     * The abc_text_size_ fields, 2131034169 through 2131034186, are the last eighteen of the abc_
     * run, in the order they are listed.
     */
    public static final int abc_text_size_body_1_material = 2131034169;

    public static final int abc_text_size_body_2_material = 2131034170;

    public static final int abc_text_size_button_material = 2131034171;

    public static final int abc_text_size_caption_material = 2131034172;

    public static final int abc_text_size_display_1_material = 2131034173;

    public static final int abc_text_size_display_2_material = 2131034174;

    public static final int abc_text_size_display_3_material = 2131034175;

    public static final int abc_text_size_display_4_material = 2131034176;

    public static final int abc_text_size_headline_material = 2131034177;

    public static final int abc_text_size_large_material = 2131034178;

    public static final int abc_text_size_medium_material = 2131034179;

    public static final int abc_text_size_menu_header_material = 2131034180;

    public static final int abc_text_size_menu_material = 2131034181;

    public static final int abc_text_size_small_material = 2131034182;

    public static final int abc_text_size_subhead_material = 2131034183;

    public static final int abc_text_size_subtitle_material_toolbar = 2131034184;

    public static final int abc_text_size_title_material = 2131034185;

    public static final int abc_text_size_title_material_toolbar = 2131034186;

    /**
     * The cardview_ and compat_ fields continue the abc_ run without a break, from 2131034187 up
     * to 2131034194. So every field from the top down to compat_control_corner_material holds the
     * previous value plus one.
     */
    public static final int cardview_compat_inset_shadow = 2131034187;

    public static final int cardview_default_elevation = 2131034188;

    public static final int cardview_default_radius = 2131034189;

    public static final int compat_button_inset_horizontal_material = 2131034190;

    public static final int compat_button_inset_vertical_material = 2131034191;

    public static final int compat_button_padding_horizontal_material = 2131034192;

    public static final int compat_button_padding_vertical_material = 2131034193;

    public static final int compat_control_corner_material = 2131034194;

    /**
     * Here the sequence jumps: compat_control_corner_material is 2131034194 but this field is
     * 2131034196, so no field holds 2131034195. No value can be worked out from a neighbour by
     * adding a fixed offset.
     */
    public static final int disabled_alpha_material_dark = 2131034196;

    public static final int disabled_alpha_material_light = 2131034197;

    /**
     * A wider jump, from 2131034197 to 2131034202. From this field down to the last pickerview_
     * field, the values again rise by exactly one, 33 fields ending at 2131034202 + 32 =
     * 2131034234.
     */
    public static final int fastscroll_default_thickness = 2131034202;

    public static final int fastscroll_margin = 2131034203;

    public static final int fastscroll_minimum_range = 2131034204;

    public static final int highlight_alpha_material_colored = 2131034205;

    public static final int highlight_alpha_material_dark = 2131034206;

    public static final int highlight_alpha_material_light = 2131034207;

    public static final int hint_alpha_material_dark = 2131034208;

    public static final int hint_alpha_material_light = 2131034209;

    public static final int hint_pressed_alpha_material_dark = 2131034210;

    public static final int hint_pressed_alpha_material_light = 2131034211;

    /**
     * The three item_touch_helper_ fields sit at 2131034212, 2131034213 and 2131034214, between
     * the hint_ fields and the notification_ fields.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034212;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131034213;

    public static final int item_touch_helper_swipe_escape_velocity = 2131034214;

    /**
     * The fifteen notification_ fields run from 2131034215 to 2131034215 + 14 = 2131034229, in the
     * same order as they are listed.
     */
    public static final int notification_action_icon_size = 2131034215;

    public static final int notification_action_text_size = 2131034216;

    public static final int notification_big_circle_margin = 2131034217;

    public static final int notification_content_margin_start = 2131034218;

    public static final int notification_large_icon_height = 2131034219;

    public static final int notification_large_icon_width = 2131034220;

    public static final int notification_main_column_padding_top = 2131034221;

    public static final int notification_media_narrow_margin = 2131034222;

    public static final int notification_right_icon_size = 2131034223;

    public static final int notification_right_side_padding_top = 2131034224;

    public static final int notification_small_icon_background_padding = 2131034225;

    public static final int notification_small_icon_size_as_large = 2131034226;

    public static final int notification_subtext_size = 2131034227;

    public static final int notification_top_pad = 2131034228;

    public static final int notification_top_pad_large_text = 2131034229;

    /**
     * The five pickerview_ fields take 2131034230 to 2131034234. Any field added here must use a
     * value no other field in this class holds, or code comparing these ints could no longer tell
     * the two apart.
     */
    public static final int pickerview_textsize = 2131034230;

    public static final int pickerview_topbar_btn_textsize = 2131034231;

    public static final int pickerview_topbar_height = 2131034232;

    public static final int pickerview_topbar_padding = 2131034233;

    public static final int pickerview_topbar_title_textsize = 2131034234;

    /**
     * After 2131034234 the values jump to 2131034238. The eight tooltip_ fields then run without a
     * break to 2131034245, the largest value in the class.
     */
    public static final int tooltip_corner_radius = 2131034238;

    public static final int tooltip_horizontal_padding = 2131034239;

    public static final int tooltip_margin = 2131034240;

    public static final int tooltip_precise_anchor_extra_offset = 2131034241;

    public static final int tooltip_precise_anchor_threshold = 2131034242;

    public static final int tooltip_vertical_padding = 2131034243;

    public static final int tooltip_y_offset_non_touch = 2131034244;

    public static final int tooltip_y_offset_touch = 2131034245;

}
