/*
 * Declares only named int constants whose values rise strictly down the list, from 2131165194 at
 * action_bar to 2131165463 at wrap_content. There are many jumps, so neighbouring fields are often
 * not one apart. As compile-time constants, they are inlined wherever they are read.
 */
package com.soldaren.common;

/**
 * Names here mix lower case with underscores and camel case, such as alertTitle and buttonPanel.
 * Java matches them case-sensitively, so each must be referenced exactly as written.
 */
public final class IdRes {
    /**
     * The first twenty fields, action_bar through add, form one unbroken run: 2131165194 + 19 =
     * 2131165213.
     */
    public static final int action_bar = 2131165194;

    public static final int action_bar_activity_content = 2131165195;

    public static final int action_bar_container = 2131165196;

    public static final int action_bar_root = 2131165197;

    public static final int action_bar_spinner = 2131165198;

    public static final int action_bar_subtitle = 2131165199;

    public static final int action_bar_title = 2131165200;

    public static final int action_container = 2131165201;

    public static final int action_context_bar = 2131165202;

    public static final int action_divider = 2131165203;

    public static final int action_image = 2131165204;

    public static final int action_menu_divider = 2131165205;

    public static final int action_menu_presenter = 2131165206;

    public static final int action_mode_bar = 2131165207;

    public static final int action_mode_bar_stub = 2131165208;

    public static final int action_mode_close_button = 2131165209;

    public static final int action_text = 2131165210;

    public static final int actions = 2131165211;

    public static final int activity_chooser_view_content = 2131165212;

    public static final int add = 2131165213;

    /**
     * After add the values jump from 2131165213 to 2131165219. From here on, gaps of several
     * values are common, for instance 2131165222 to 2131165226 between async and blocking.
     */
    public static final int alertTitle = 2131165219;

    public static final int async = 2131165222;

    public static final int blocking = 2131165226;

    public static final int bottom = 2131165227;

    public static final int buttonPanel = 2131165232;

    public static final int cancel_tv = 2131165235;

    public static final int center = 2131165236;

    public static final int check_cb = 2131165240;

    public static final int checkbox = 2131165242;

    public static final int chronometer = 2131165243;

    public static final int close_iv = 2131165246;

    public static final int confirm_tv = 2131165248;

    public static final int content = 2131165250;

    public static final int contentPanel = 2131165251;

    public static final int content_ll = 2131165253;

    public static final int custom = 2131165257;

    public static final int customPanel = 2131165258;

    public static final int decor_content_parent = 2131165260;

    public static final int default_activity_button = 2131165261;

    /**
     * down_icon, down_progress_bar and down_tv sit together at 2131165265 to 2131165267.
     */
    public static final int down_icon = 2131165265;

    public static final int down_progress_bar = 2131165266;

    public static final int down_tv = 2131165267;

    public static final int edit_query = 2131165269;

    public static final int end = 2131165275;

    public static final int equity_button_ll = 2131165276;

    public static final int expand_activities_button = 2131165277;

    public static final int expanded_menu = 2131165278;

    public static final int forever = 2131165287;

    public static final int home = 2131165292;

    public static final int icon = 2131165294;

    public static final int icon_group = 2131165295;

    public static final int image = 2131165298;

    public static final int info = 2131165299;

    public static final int italic = 2131165304;

    public static final int item_touch_helper_previous_elevation = 2131165305;

    public static final int left = 2131165309;

    /**
     * leftButton, 2131165310, and the light_ fields, 2131165312 to 2131165314, are separate
     * constants; light_leftButton's value is not derived from leftButton's.
     */
    public static final int leftButton = 2131165310;

    public static final int light_button_ll = 2131165312;

    public static final int light_leftButton = 2131165313;

    public static final int light_rightButton = 2131165314;

    /**
     * line1 and line3 take consecutive values, 2131165316 and 2131165317, so the digit in a name
     * says nothing about the value.
     */
    public static final int line1 = 2131165316;

    public static final int line3 = 2131165317;

    public static final int listMode = 2131165319;

    public static final int list_item = 2131165320;

    /**
     * One of the larger jumps: list_item is 2131165320 and this field is 2131165330.
     */
    public static final int message = 2131165330;

    public static final int message_tv = 2131165331;

    public static final int multiply = 2131165335;

    public static final int name = 2131165336;

    public static final int none = 2131165340;

    public static final int normal = 2131165341;

    /**
     * The three notification_ fields take 2131165342, 2131165343 and 2131165344, in listed order.
     */
    public static final int notification_background = 2131165342;

    public static final int notification_main_column = 2131165343;

    public static final int notification_main_column_container = 2131165344;

    public static final int parentPanel = 2131165346;

    public static final int progress_circular = 2131165354;

    public static final int progress_horizontal = 2131165355;

    public static final int radio = 2131165357;

    public static final int right = 2131165365;

    public static final int rightButton = 2131165366;

    public static final int right_icon = 2131165367;

    public static final int right_side = 2131165369;

    /**
     * screen through select_dialog_listview is the longest unbroken run after the first. It spans
     * fifteen fields, 2131165374 to 2131165374 + 14 = 2131165388, with the ten search_ fields in
     * the middle at 2131165378 to 2131165387.
     */
    public static final int screen = 2131165374;

    public static final int scrollIndicatorDown = 2131165375;

    public static final int scrollIndicatorUp = 2131165376;

    public static final int scrollView = 2131165377;

    public static final int search_badge = 2131165378;

    public static final int search_bar = 2131165379;

    public static final int search_button = 2131165380;

    public static final int search_close_btn = 2131165381;

    public static final int search_edit_frame = 2131165382;

    public static final int search_go_btn = 2131165383;

    public static final int search_mag_icon = 2131165384;

    public static final int search_plate = 2131165385;

    public static final int search_src_text = 2131165386;

    public static final int search_voice_btn = 2131165387;

    public static final int select_dialog_listview = 2131165388;

    public static final int shortcut = 2131165397;

    public static final int spacer = 2131165404;

    public static final int split_action_bar = 2131165405;

    /**
     * src_atop, src_in and src_over take 2131165406 to 2131165408. They lie inside the run from
     * split_action_bar at 2131165405 to submit_area at 2131165411.
     */
    public static final int src_atop = 2131165406;

    public static final int src_in = 2131165407;

    public static final int src_over = 2131165408;

    public static final int start = 2131165409;

    public static final int submenuarrow = 2131165410;

    public static final int submit_area = 2131165411;

    public static final int tabMode = 2131165415;

    public static final int tag_transition_group = 2131165418;

    /**
     * text, text2, textSpacerNoButtons, textSpacerNoTitle and text_tv run from 2131165419 to
     * 2131165423.
     */
    public static final int text = 2131165419;

    public static final int text2 = 2131165420;

    public static final int textSpacerNoButtons = 2131165421;

    public static final int textSpacerNoTitle = 2131165422;

    public static final int text_tv = 2131165423;

    public static final int time = 2131165425;

    public static final int title = 2131165427;

    public static final int titleDividerNoCustom = 2131165428;

    public static final int title_template = 2131165432;

    public static final int title_tv = 2131165433;

    /**
     * Each value appears once in this class, so any set of these fields can serve as distinct case
     * labels in one switch. A repeated value would stop such a switch from compiling.
     */
    public static final int toast_normal_root_view = 2131165435;

    public static final int top = 2131165437;

    public static final int topPanel = 2131165438;

    public static final int top_iv = 2131165440;

    public static final int uniform = 2131165444;

    public static final int up = 2131165445;

    /**
     * wrap_content holds 2131165463, the largest value here and eighteen above the 2131165445 of
     * up just before it.
     */
    public static final int wrap_content = 2131165463;

}
