package com.soldaren.wpplugin;

/**
 * Resource ids for views and other named ids, laid out as 0xPPTTEEEE: package byte, type byte,
 * then a 16-bit entry index. Each value must match the packaged resource table exactly. A mismatch
 * makes lookups fail or return the wrong resource.
 */
public final class R$id {
    /**
     * Example: 0x7f070000 splits into package 0x7f, type 0x07 and entry 0x0000. Every id in this
     * class shares the 0x7f07 prefix. Entries count up by one in name order with no gaps, so
     * adding a name shifts every value that sorts after it.
     */
    public static final int ALT = 0x7f070000;
    /**
     * Names are ordered by character code, not alphabetically ignoring case. That is why ALT and
     * the uppercase-led BaseQuickAdapter names come before CTRL, and every lowercase name comes
     * after SYM.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f070001;
    public static final int BaseQuickAdapter_dragging_support = 0x7f070002;
    public static final int BaseQuickAdapter_swiping_support = 0x7f070003;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f070004;
    public static final int CTRL = 0x7f070005;
    public static final int FUNCTION = 0x7f070006;
    public static final int META = 0x7f070007;
    public static final int SHIFT = 0x7f070008;
    public static final int SYM = 0x7f070009;
    public static final int action_bar = 0x7f07000a;
    public static final int action_bar_activity_content = 0x7f07000b;
    public static final int action_bar_container = 0x7f07000c;
    public static final int action_bar_root = 0x7f07000d;
    public static final int action_bar_spinner = 0x7f07000e;
    public static final int action_bar_subtitle = 0x7f07000f;
    public static final int action_bar_title = 0x7f070010;
    public static final int action_container = 0x7f070011;
    public static final int action_context_bar = 0x7f070012;
    public static final int action_divider = 0x7f070013;
    public static final int action_image = 0x7f070014;
    public static final int action_menu_divider = 0x7f070015;
    public static final int action_menu_presenter = 0x7f070016;
    public static final int action_mode_bar = 0x7f070017;
    public static final int action_mode_bar_stub = 0x7f070018;
    public static final int action_mode_close_button = 0x7f070019;
    public static final int action_text = 0x7f07001a;
    public static final int actions = 0x7f07001b;
    public static final int activity_chooser_view_content = 0x7f07001c;
    public static final int add = 0x7f07001d;
    public static final int add_iv = 0x7f07001e;
    public static final int add_pic_from_local_fl = 0x7f07001f;
    public static final int add_pic_from_local_tv = 0x7f070020;
    public static final int add_pic_from_wallpaper_rl = 0x7f070021;
    public static final int add_pic_from_wallpaper_tv = 0x7f070022;
    public static final int alertTitle = 0x7f070023;
    public static final int all = 0x7f070024;
    public static final int always = 0x7f070025;
    public static final int async = 0x7f070026;
    public static final int base_folder_tv = 0x7f070027;
    public static final int beginning = 0x7f070028;
    public static final int bg_iv = 0x7f070029;
    public static final int blocking = 0x7f07002a;
    public static final int bottom = 0x7f07002b;
    public static final int bottom_bg_view = 0x7f07002c;
    public static final int bottom_rl = 0x7f07002d;
    public static final int btn_back_from_torch = 0x7f07002e;
    public static final int btn_torch = 0x7f07002f;
    public static final int buttonPanel = 0x7f070030;
    public static final int calender_control_view = 0x7f070031;
    public static final int camera_ll = 0x7f070032;
    public static final int cancel_tv = 0x7f070033;
    /**
     * Names such as center, fill, left and the modifier-key names above are named attribute values
     * rather than views. They get ids in this same space, so their numbers sit among the view ids.
     */
    public static final int center = 0x7f070034;
    public static final int center_horizontal = 0x7f070035;
    public static final int center_vertical = 0x7f070036;
    public static final int change_ll = 0x7f070037;
    public static final int check_cb = 0x7f070038;
    public static final int check_iv = 0x7f070039;
    public static final int checkbox = 0x7f07003a;
    public static final int chronometer = 0x7f07003b;
    public static final int clip_horizontal = 0x7f07003c;
    public static final int clip_vertical = 0x7f07003d;
    public static final int close_iv = 0x7f07003e;
    public static final int collapseActionView = 0x7f07003f;
    public static final int confirm_tv = 0x7f070040;
    public static final int contact_et = 0x7f070041;
    public static final int content = 0x7f070042;
    public static final int contentPanel = 0x7f070043;
    public static final int content_fl = 0x7f070044;
    public static final int content_ll = 0x7f070045;
    public static final int content_rl = 0x7f070046;
    public static final int content_vp = 0x7f070047;
    public static final int control_ll = 0x7f070048;
    public static final int custom = 0x7f070049;
    public static final int customPanel = 0x7f07004a;
    public static final int date_tv = 0x7f07004b;
    public static final int decor_content_parent = 0x7f07004c;
    public static final int default_activity_button = 0x7f07004d;
    public static final int delete_iv = 0x7f07004e;
    public static final int disableHome = 0x7f07004f;
    public static final int double_click_iv = 0x7f070050;
    public static final int down_icon = 0x7f070051;
    public static final int down_progress_bar = 0x7f070052;
    public static final int down_tv = 0x7f070053;
    public static final int download_btn = 0x7f070054;
    public static final int edit_query = 0x7f070055;
    public static final int empty_prompt_iv = 0x7f070056;
    public static final int empty_prompt_rl = 0x7f070057;
    public static final int empty_prompt_tv = 0x7f070058;
    public static final int empty_rl = 0x7f070059;
    public static final int empty_tv = 0x7f07005a;
    public static final int end = 0x7f07005b;
    public static final int equity_button_ll = 0x7f07005c;
    public static final int expand_activities_button = 0x7f07005d;
    public static final int expanded_menu = 0x7f07005e;
    public static final int feedback_tv = 0x7f07005f;
    public static final int fill = 0x7f070060;
    public static final int fill_horizontal = 0x7f070061;
    public static final int fill_vertical = 0x7f070062;
    public static final int folder_icon_iv = 0x7f070063;
    public static final int folder_list_fl = 0x7f070064;
    public static final int folder_rl = 0x7f070065;
    public static final int folder_tv = 0x7f070066;
    public static final int forever = 0x7f070067;
    public static final int guide_iv = 0x7f070068;
    public static final int guide_prompt1_tv = 0x7f070069;
    public static final int guide_prompt2_tv = 0x7f07006a;
    public static final int guide_rl = 0x7f07006b;
    public static final int home = 0x7f07006c;
    public static final int homeAsUp = 0x7f07006d;
    public static final int icon = 0x7f07006e;
    public static final int icon_group = 0x7f07006f;
    public static final int icon_iv = 0x7f070070;
    public static final int ifRoom = 0x7f070071;
    public static final int image = 0x7f070072;
    public static final int info = 0x7f070073;
    public static final int into_hi_wallpaper_tv = 0x7f070074;
    public static final int into_wallpaper_iv = 0x7f070075;
    public static final int into_wallpaper_rl = 0x7f070076;
    public static final int into_wallpaper_tv = 0x7f070077;
    public static final int italic = 0x7f070078;
    public static final int item_touch_helper_previous_elevation = 0x7f070079;
    public static final int just_look_at_pic_rb = 0x7f07007a;
    public static final int just_look_at_video_rb = 0x7f07007b;
    public static final int last_iv = 0x7f07007c;
    public static final int left = 0x7f07007d;
    public static final int leftButton = 0x7f07007e;
    public static final int left_margin_view = 0x7f07007f;
    public static final int light_button_ll = 0x7f070080;
    public static final int light_leftButton = 0x7f070081;
    public static final int light_rightButton = 0x7f070082;
    public static final int lighter_ll = 0x7f070083;
    public static final int line1 = 0x7f070084;
    public static final int line3 = 0x7f070085;
    public static final int line_scan_bottom_view = 0x7f070086;
    public static final int listMode = 0x7f070087;
    public static final int list_item = 0x7f070088;
    public static final int list_rv = 0x7f070089;
    public static final int load_more_load_end_view = 0x7f07008a;
    public static final int load_more_load_fail_view = 0x7f07008b;
    public static final int load_more_loading_view = 0x7f07008c;
    public static final int loading_pb = 0x7f07008d;
    public static final int loading_progress = 0x7f07008e;
    public static final int loading_text = 0x7f07008f;
    public static final int lock_screen_fl = 0x7f070090;
    public static final int lock_screen_tv = 0x7f070091;
    public static final int message = 0x7f070092;
    public static final int message_tv = 0x7f070093;
    public static final int middle = 0x7f070094;
    public static final int mode_iv = 0x7f070095;
    public static final int mode_tv = 0x7f070096;
    public static final int multiply = 0x7f070097;
    public static final int name = 0x7f070098;
    public static final int never = 0x7f070099;
    public static final int next_iv = 0x7f07009a;
    public static final int night_mode_ll = 0x7f07009b;
    public static final int none = 0x7f07009c;
    public static final int normal = 0x7f07009d;
    public static final int notification_background = 0x7f07009e;
    public static final int notification_main_column = 0x7f07009f;
    public static final int notification_main_column_container = 0x7f0700a0;
    public static final int pager_vp = 0x7f0700a1;
    public static final int parentPanel = 0x7f0700a2;
    public static final int pic_add_fl = 0x7f0700a3;
    public static final int pic_iv = 0x7f0700a4;
    public static final int pic_shade_view = 0x7f0700a5;
    public static final int policy_setting_tv = 0x7f0700a6;
    public static final int positive_tv = 0x7f0700a7;
    public static final int private_policy_tv = 0x7f0700a8;
    public static final int progressWebLoading = 0x7f0700a9;
    public static final int progress_circular = 0x7f0700aa;
    public static final int progress_horizontal = 0x7f0700ab;
    public static final int prompt_iv = 0x7f0700ac;
    public static final int radio = 0x7f0700ad;
    public static final int recommend_close_iv = 0x7f0700ae;
    public static final int recommend_rl = 0x7f0700af;
    public static final int recommend_rv = 0x7f0700b0;
    public static final int recommend_switch_btn = 0x7f0700b1;
    public static final int recommend_title_tv = 0x7f0700b2;
    public static final int recycler_view = 0x7f0700b3;
    public static final int refuse_btn = 0x7f0700b4;
    public static final int right = 0x7f0700b5;
    public static final int rightButton = 0x7f0700b6;
    public static final int right_icon = 0x7f0700b7;
    public static final int right_margin_view = 0x7f0700b8;
    public static final int right_side = 0x7f0700b9;
    /**
     * The same id may be declared in several layouts. A lookup by id searches one view hierarchy
     * and returns the first view it finds with that id, so a repeated id is only unambiguous
     * within a single layout.
     */
    public static final int root_view = 0x7f0700ba;
    public static final int scan_pb = 0x7f0700bb;
    public static final int scan_rl = 0x7f0700bc;
    public static final int scan_tv = 0x7f0700bd;
    public static final int screen = 0x7f0700be;
    public static final int scrollIndicatorDown = 0x7f0700bf;
    public static final int scrollIndicatorUp = 0x7f0700c0;
    public static final int scrollView = 0x7f0700c1;
    public static final int search_badge = 0x7f0700c2;
    public static final int search_bar = 0x7f0700c3;
    public static final int search_button = 0x7f0700c4;
    public static final int search_close_btn = 0x7f0700c5;
    public static final int search_edit_frame = 0x7f0700c6;
    public static final int search_go_btn = 0x7f0700c7;
    public static final int search_mag_icon = 0x7f0700c8;
    public static final int search_plate = 0x7f0700c9;
    public static final int search_src_text = 0x7f0700ca;
    public static final int search_voice_btn = 0x7f0700cb;
    public static final int select_dialog_listview = 0x7f0700cc;
    public static final int selected_iv = 0x7f0700cd;
    public static final int set_ring_show_iv = 0x7f0700ce;
    public static final int set_up_tv = 0x7f0700cf;
    public static final int setting_desc_tv = 0x7f0700d0;
    public static final int setting_enable_tv = 0x7f0700d1;
    public static final int setting_iv = 0x7f0700d2;
    public static final int setting_name_tv = 0x7f0700d3;
    public static final int setting_rl = 0x7f0700d4;
    public static final int shortcut = 0x7f0700d5;
    public static final int shoufa_img = 0x7f0700d6;
    public static final int showCustom = 0x7f0700d7;
    public static final int showHome = 0x7f0700d8;
    public static final int showTitle = 0x7f0700d9;
    public static final int slide_iv = 0x7f0700da;
    public static final int slide_prompt_tv = 0x7f0700db;
    public static final int spacer = 0x7f0700dc;
    public static final int split_action_bar = 0x7f0700dd;
    public static final int src_atop = 0x7f0700de;
    public static final int src_in = 0x7f0700df;
    public static final int src_over = 0x7f0700e0;
    public static final int start = 0x7f0700e1;
    public static final int submenuarrow = 0x7f0700e2;
    public static final int submit_area = 0x7f0700e3;
    public static final int submit_tv = 0x7f0700e4;
    public static final int suggest_et = 0x7f0700e5;
    public static final int sure_btn = 0x7f0700e6;
    public static final int tabMode = 0x7f0700e7;
    public static final int tab_line_view = 0x7f0700e8;
    public static final int tab_view = 0x7f0700e9;
    public static final int tag_transition_group = 0x7f0700ea;
    public static final int text = 0x7f0700eb;
    public static final int text2 = 0x7f0700ec;
    public static final int textSpacerNoButtons = 0x7f0700ed;
    public static final int textSpacerNoTitle = 0x7f0700ee;
    public static final int text_tv = 0x7f0700ef;
    public static final int texture_view = 0x7f0700f0;
    public static final int time = 0x7f0700f1;
    public static final int time_tv = 0x7f0700f2;
    public static final int title = 0x7f0700f3;
    public static final int titleDividerNoCustom = 0x7f0700f4;
    public static final int title_back_iv = 0x7f0700f5;
    public static final int title_name_tv = 0x7f0700f6;
    public static final int title_rl = 0x7f0700f7;
    public static final int title_template = 0x7f0700f8;
    public static final int title_tv = 0x7f0700f9;
    public static final int title_view = 0x7f0700fa;
    public static final int toast_normal_root_view = 0x7f0700fb;
    public static final int toolbar_control_view = 0x7f0700fc;
    public static final int top = 0x7f0700fd;
    public static final int topPanel = 0x7f0700fe;
    public static final int top_bg_view = 0x7f0700ff;
    public static final int top_iv = 0x7f070100;
    public static final int top_rl = 0x7f070101;
    public static final int torch_title_panel = 0x7f070102;
    public static final int tv_prompt = 0x7f070103;
    public static final int uniform = 0x7f070104;
    public static final int up = 0x7f070105;
    public static final int useLogo = 0x7f070106;
    public static final int video_detail_tv = 0x7f070107;
    public static final int video_icon_iv = 0x7f070108;
    public static final int video_name_tv = 0x7f070109;
    public static final int video_ratio_fl = 0x7f07010a;
    public static final int video_ratio_ll = 0x7f07010b;
    public static final int voice_iv = 0x7f07010c;
    public static final int wallpaper_logo_iv = 0x7f07010d;
    public static final int wallpaperdd_brightness_button_cancel = 0x7f07010e;
    public static final int wallpaperdd_brightness_button_ok = 0x7f07010f;
    public static final int wallpaperdd_brightness_slider = 0x7f070110;
    public static final int wallpaperdd_quit_ad_image = 0x7f070111;
    public static final int wallpaperdd_quit_ad_tips = 0x7f070112;
    public static final int wallpaperdd_quit_ad_view = 0x7f070113;
    public static final int webview_window = 0x7f070114;
    public static final int week_tv = 0x7f070115;
    public static final int withText = 0x7f070116;
    /**
     * This is the last entry: 0x117 is 279, so the class holds 280 ids numbered 0 to 279. The
     * entry field still leaves room up to 0xFFFF.
     */
    public static final int wrap_content = 0x7f070117;
}
