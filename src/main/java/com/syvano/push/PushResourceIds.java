/*
 * Holds integer resource identifiers as constants, grouped into four nested holder classes for
 * views, drawables, layouts and strings. Code outside these classes reads a number by its
 * qualified name, such as ViewIds.title. Nothing here runs logic or keeps changing state; the only
 * code that executes is the static blocks, which fill a few blank finals when their class
 * initializes. Within each holder, every value shares the same upper sixteen bits, and values rise
 * strictly in declaration order with no repeats. Because of that, the class owning a constant can
 * be read off its value alone.
 */
package com.syvano.push;

/**
 * The outer class is final and has only static nested classes, so it is never extended. Callers
 * reach every constant through a nested class name, never through an instance.
 */
public final class PushResourceIds {
	/**
	 * Every ViewIds value begins with 0x7f09, and each one is unique within the class. Some names
	 * here also appear in other holders with different numbers. Example: ViewIds.icon is
	 * 0x7f0900b8 while DrawableIds.icon is 0x7f0800ea, so a name must always be qualified by its
	 * holder class.
	 */
	public static final class ViewIds {
		/**
		 * Most fields here have constant initializers, which makes them compile-time constants.
		 * The compiler copies such values into the bytecode of any class that reads them, so
		 * editing one takes effect elsewhere only after those callers are recompiled too.
		 */
		public static final int action0                   = 0x7f09000c;
		public static final int action_bar                = 0x7f09000d;
		public static final int action_bar_activity_content = 0x7f09000e;
		public static final int action_bar_container      = 0x7f09000f;
		public static final int action_bar_root           = 0x7f090010;
		public static final int action_bar_spinner        = 0x7f090011;
		public static final int action_bar_subtitle       = 0x7f090012;
		public static final int action_bar_title          = 0x7f090013;
		public static final int action_container          = 0x7f090014;
		public static final int action_context_bar        = 0x7f090015;
		public static final int action_divider            = 0x7f090016;
		/**
		 * Values climb with the list but leave gaps, so an identifier can't be worked out from a
		 * neighbour's. Example: action_divider is 0x7f090016 and the next entry, action_image, is
		 * 0x7f090019, skipping 0x17 and 0x18.
		 */
		public static final int action_image              = 0x7f090019;
		public static final int action_menu_divider       = 0x7f09001a;
		public static final int action_menu_presenter     = 0x7f09001b;
		public static final int action_mode_bar           = 0x7f09001c;
		public static final int action_mode_bar_stub      = 0x7f09001d;
		public static final int action_mode_close_button  = 0x7f09001e;
		public static final int action_text               = 0x7f090020;
		public static final int actions                   = 0x7f090021;
		public static final int activity_chooser_view_content = 0x7f090022;
		public static final int add                       = 0x7f090023;
		/**
		 * Names mix camelCase and snake_case, as in alertTitle next to action_text, and they must
		 * be used exactly as spelled here.
		 */
		public static final int alertTitle                = 0x7f090024;
		public static final int async                     = 0x7f090028;
		public static final int auto                      = 0x7f09002a;
		public static final int blocking                  = 0x7f09002e;
		public static final int bottom                    = 0x7f090032;
		public static final int buttonPanel               = 0x7f090045;
		public static final int cancel_action             = 0x7f09004a;
		public static final int center                    = 0x7f090053;
		public static final int checkbox                  = 0x7f09005a;
		public static final int chronometer               = 0x7f09005b;
		public static final int confirm_textview          = 0x7f090066;
		public static final int container                 = 0x7f090067;
		public static final int contentPanel              = 0x7f090068;
		public static final int coordinator               = 0x7f09006b;
		public static final int custom                    = 0x7f090077;
		public static final int customPanel               = 0x7f090078;
		public static final int decor_content_parent      = 0x7f090079;
		public static final int default_activity_button   = 0x7f09007a;
		public static final int design_bottom_sheet       = 0x7f09007b;
		public static final int design_menu_item_action_area = 0x7f09007c;
		public static final int design_menu_item_action_area_stub = 0x7f09007d;
		public static final int design_menu_item_text     = 0x7f09007e;
		public static final int design_navigation_view    = 0x7f09007f;
		public static final int edit_query                = 0x7f09008a;
		/**
		 * The holder has names that are Java-legal but read like plain words, such as end, start,
		 * left, right, top and bottom. They are ordinary int fields, not enum members, so the
		 * compiler will not stop a caller from passing one where a different kind of identifier is
		 * expected.
		 */
		public static final int end                       = 0x7f090091;
		public static final int end_padder                = 0x7f090092;
		public static final int expand_activities_button  = 0x7f09009e;
		public static final int expanded_menu             = 0x7f09009f;
		public static final int fill                      = 0x7f0900a0;
		public static final int fixed                     = 0x7f0900a4;
		public static final int forever                   = 0x7f0900a8;
		public static final int ghost_view                = 0x7f0900ae;
		public static final int home                      = 0x7f0900b6;
		/**
		 * ViewIds.icon (0x7f0900b8) and DrawableIds.icon (0x7f0800ea) share a name but not a
		 * value. A static import of both holders would make a bare icon ambiguous.
		 */
		public static final int icon                      = 0x7f0900b8;
		public static final int icon_group                = 0x7f0900b9;
		public static final int image                     = 0x7f0900bc;
		public static final int imageView_back            = 0x7f0900bd;
		public static final int imageView_fore            = 0x7f0900be;
		public static final int info                      = 0x7f0900bf;
		public static final int italic                    = 0x7f0900c2;
		public static final int item_touch_helper_previous_elevation = 0x7f0900c5;
		public static final int iv_big_picture            = 0x7f0900c8;
		public static final int iv_popup_news_image       = 0x7f0900cc;
		public static final int largeLabel                = 0x7f0900d6;
		public static final int left                      = 0x7f0900d7;
		public static final int line1                     = 0x7f0900d8;
		public static final int line3                     = 0x7f0900d9;
		public static final int listMode                  = 0x7f0900da;
		public static final int list_item                 = 0x7f0900db;
		/**
		 * The ascending order holds across the whole class. ll_content_view is 0x7f0900dd and the
		 * next declared value, masked, is 0x7f0900e4.
		 */
		public static final int ll_content_view          = 0x7f0900dd;

		public static final int masked                    = 0x7f0900e4;
		public static final int media_actions             = 0x7f0900e5;
		public static final int message                   = 0x7f0900e8;
		public static final int mini                      = 0x7f0900ea;
		public static final int multiply                  = 0x7f0900f1;
		public static final int navigation_header_container = 0x7f0900f2;
		public static final int network_tips_textView     = 0x7f0900f3;
		public static final int news_content_layout       = 0x7f0900fa;
		/**
		 * A blank final has no initializer, and Java requires every static blank final to be
		 * assigned exactly once in a static initializer before class initialization completes.
		 * Here that happens in the static block at the end of ViewIds, which sets this field to
		 * 0x7f0900fb.
		 */
		public static final int news_imageview;
		/**
		 * This is also a blank final, assigned 0x7f0900fc in the static block. That places it
		 * between news_content_layout (0x7f0900fa) and news_left_layout (0x7f0900fd), so the
		 * ascending order is kept.
		 */
		public static final int news_item_title_tv;
		public static final int news_left_layout          = 0x7f0900fd;
		public static final int news_pic_icon             = 0x7f090100;
		/**
		 * Assigned 0x7f090101 in the static block, which sits right after news_pic_icon at
		 * 0x7f090100. Because this field has no initializer, it is not a compile-time constant, so
		 * it cannot serve as a switch case label.
		 */
		public static final int news_play_icon;
		public static final int none                      = 0x7f090104;
		public static final int normal                    = 0x7f090105;
		public static final int notification_background   = 0x7f090106;
		public static final int notification_main_column  = 0x7f090108;
		public static final int notification_main_column_container = 0x7f090109;

		/**
		 * The gap after notification_main_column_container (0x7f090109) runs to parallax at
		 * 0x7f090114, so the jump between consecutive entries is not fixed.
		 */
		public static final int parallax                  = 0x7f090114;
		public static final int parentPanel               = 0x7f090116;
		public static final int parent_matrix             = 0x7f090117;
		public static final int pin                       = 0x7f09011d;
		public static final int progress_circular         = 0x7f090123;
		public static final int progress_horizontal       = 0x7f090124;
		public static final int radio                     = 0x7f090126;
		public static final int recycler_view             = 0x7f09012e;
		public static final int right                     = 0x7f090132;
		public static final int right_icon                = 0x7f090133;
		public static final int right_side                = 0x7f090134;
		public static final int save_image_matrix         = 0x7f090137;
		public static final int save_non_transition_alpha = 0x7f090138;
		public static final int save_scale_type           = 0x7f090139;
		public static final int screen                    = 0x7f090141;
		public static final int scrollIndicatorDown       = 0x7f090143;
		public static final int scrollIndicatorUp         = 0x7f090144;
		public static final int scrollView                = 0x7f090145;
		public static final int scrollable                = 0x7f090146;
		public static final int search_badge              = 0x7f090148;
		public static final int search_bar                = 0x7f090149;
		public static final int search_button             = 0x7f09014a;
		public static final int search_close_btn          = 0x7f09014c;
		public static final int search_edit_frame         = 0x7f09014e;
		public static final int search_go_btn             = 0x7f09014f;
		public static final int search_mag_icon           = 0x7f090150;
		public static final int search_plate              = 0x7f090151;
		public static final int search_src_text           = 0x7f090153;
		public static final int search_voice_btn          = 0x7f090157;
		public static final int seek_bar                  = 0x7f090158;
		public static final int select_dialog_listview    = 0x7f090159;
		public static final int shortcut                  = 0x7f09015c;
		public static final int smallLabel                = 0x7f090162;
		public static final int snackbar_action           = 0x7f090163;
		public static final int snackbar_text             = 0x7f090164;
		public static final int spacer                    = 0x7f090166;
		public static final int split_action_bar          = 0x7f090168;
		public static final int src_atop                  = 0x7f09016b;
		public static final int src_in                    = 0x7f09016c;

		/**
		 * The three src_ entries take consecutive values: src_atop is 0x7f09016b, src_in is
		 * 0x7f09016c and src_over is 0x7f09016d.
		 */
		public static final int src_over                  = 0x7f09016d;
		public static final int standard                  = 0x7f09016e;
		public static final int start                     = 0x7f09016f;
		public static final int status_bar_latest_event_content = 0x7f090171;
		public static final int submenuarrow              = 0x7f090178;
		public static final int submit_area               = 0x7f090179;
		public static final int tabMode                   = 0x7f090182;
		/**
		 * text (0x7f090191) and text2 (0x7f090192) sit next to each other, but the scheme has no
		 * numeric link between a name and its suffix. text2 is simply the following value.
		 */
		public static final int text                      = 0x7f090191;
		public static final int text2                     = 0x7f090192;
		public static final int textSpacerNoButtons       = 0x7f090193;
		public static final int textSpacerNoTitle         = 0x7f090194;
		public static final int textView                  = 0x7f090195;
		public static final int text_input_password_toggle = 0x7f090197;
		public static final int textinput_counter         = 0x7f090198;
		public static final int textinput_error           = 0x7f090199;
		public static final int time                      = 0x7f09019b;
		public static final int title                     = 0x7f09019c;
		public static final int titleDividerNoCustom      = 0x7f09019d;
		public static final int title_template            = 0x7f09019e;
		/**
		 * title_view (0x7f0901a0) comes after title_template (0x7f09019e) with one value skipped,
		 * which matches the uneven spacing seen elsewhere in this class.
		 */
		public static final int title_view             = 0x7f0901a0;
		public static final int toast_tv             = 0x7f0901a1;
		public static final int toolbar                   = 0x7f0901a2;
		public static final int top                       = 0x7f0901a8;
		public static final int topPanel                  = 0x7f0901a9;
		public static final int touch_outside             = 0x7f0901ab;
		public static final int transition_current_scene  = 0x7f0901ac;
		public static final int transition_layout_save    = 0x7f0901ad;
		public static final int transition_position       = 0x7f0901ae;
		public static final int transition_scene_layoutid_cache = 0x7f0901af;
		/**
		 * The five transition_ constants run from 0x7f0901ac through 0x7f0901b0 with no gaps, one
		 * for each name.
		 */
		public static final int transition_transform       = 0x7f0901b0;

		/**
		 * The tv_ entries skip ahead unevenly. tv_big_title is 0x7f0901b2, then
		 * tv_popup_news_cancel jumps to 0x7f0901c2, and the popup trio runs on consecutively to
		 * 0x7f0901c4.
		 */
		public static final int tv_big_title              = 0x7f0901b2;
		public static final int tv_popup_news_cancel      = 0x7f0901c2;
		public static final int tv_popup_news_confirm     = 0x7f0901c3;
		public static final int tv_popup_news_title       = 0x7f0901c4;

		public static final int uniform                   = 0x7f0901d8;
		public static final int up                        = 0x7f0901d9;
		public static final int view_offset_helper        = 0x7f0901e8;
		public static final int visible                   = 0x7f0901eb;
		/**
		 * wrap_content, at 0x7f0901f2, is the largest value in ViewIds. Any new entry that keeps
		 * the ascending order would have to go after it.
		 */
		public static final int wrap_content              = 0x7f0901f2;

		static {
			// The static block runs once, the first time ViewIds initializes, which happens on the
			// first read of any of these three blank finals. Reading one of the
			// constant-initialized fields does not trigger it, because those values are inlined at
			// the caller. Each blank final must be assigned exactly once here; a second
			// assignment, or none, is a compile error.
			news_imageview = 0x7f0900fb;
			// Kept in the same order as the declarations, though Java only needs each blank final
			// assigned once somewhere in a static initializer of this class.
			news_item_title_tv = 0x7f0900fc;
			// This is the last of the three blank finals in ViewIds. Once it is set, every ViewIds
			// field has its final value.
			news_play_icon = 0x7f090101;
		}
	}


	/**
	 * Every DrawableIds value begins with 0x7f08, which separates it from ViewIds (0x7f09),
	 * LayoutIds (0x7f0b) and StringIds (0x7f0e). The values rise in declaration order, and four of
	 * them are blank finals filled by the static block below.
	 */
	public static final class DrawableIds {
		/**
		 * The long run of abc_-prefixed names takes contiguous values from 0x7f080006 up to
		 * 0x7f080058 (abc_vector_test), one number for each entry.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
		public static final int abc_action_bar_item_background_material = 0x7f080007;
		public static final int abc_btn_borderless_material = 0x7f080008;
		public static final int abc_btn_check_material    = 0x7f080009;
		/**
		 * The suffixes _000 and _015 are part of the identifier, not numbers the code reads. These
		 * two entries take 0x7f08000a and 0x7f08000b in sequence.
		 */
		public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
		public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
		public static final int abc_btn_colored_material  = 0x7f08000c;
		public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
		public static final int abc_btn_radio_material    = 0x7f08000e;
		public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
		public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
		/**
		 * The name suffixes 00001 and 00012 do not line up with the values, which are simply
		 * 0x7f080011 and 0x7f080012, consecutive like their neighbours.
		 */
		public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
		public static final int abc_cab_background_internal_bg = 0x7f080013;
		public static final int abc_cab_background_top_material = 0x7f080014;
		public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
		public static final int abc_control_background_material = 0x7f080016;
		public static final int abc_dialog_material_background = 0x7f080017;
		public static final int abc_edit_text_material    = 0x7f080018;
		public static final int abc_ic_ab_back_material   = 0x7f080019;
		public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
		public static final int abc_ic_clear_material     = 0x7f08001b;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
		public static final int abc_ic_go_search_api_material = 0x7f08001d;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
		public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
		public static final int abc_ic_menu_overflow_material = 0x7f080020;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
		public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
		public static final int abc_ic_search_api_material = 0x7f080024;
		public static final int abc_ic_star_black_16dp    = 0x7f080025;
		public static final int abc_ic_star_black_36dp    = 0x7f080026;
		public static final int abc_ic_star_black_48dp    = 0x7f080027;
		public static final int abc_ic_star_half_black_16dp = 0x7f080028;
		public static final int abc_ic_star_half_black_36dp = 0x7f080029;
		public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
		public static final int abc_ic_voice_search_api_material = 0x7f08002b;
		public static final int abc_item_background_holo_dark = 0x7f08002c;
		public static final int abc_item_background_holo_light = 0x7f08002d;
		public static final int abc_list_divider_mtrl_alpha = 0x7f08002e;
		public static final int abc_list_focused_holo     = 0x7f08002f;
		public static final int abc_list_longpressed_holo = 0x7f080030;
		public static final int abc_list_pressed_holo_dark = 0x7f080031;
		public static final int abc_list_pressed_holo_light = 0x7f080032;
		public static final int abc_list_selector_background_transition_holo_dark = 0x7f080033;
		public static final int abc_list_selector_background_transition_holo_light = 0x7f080034;
		public static final int abc_list_selector_disabled_holo_dark = 0x7f080035;
		public static final int abc_list_selector_disabled_holo_light = 0x7f080036;
		public static final int abc_list_selector_holo_dark = 0x7f080037;
		public static final int abc_list_selector_holo_light = 0x7f080038;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080039;
		public static final int abc_popup_background_mtrl_mult = 0x7f08003a;
		public static final int abc_ratingbar_indicator_material = 0x7f08003b;
		public static final int abc_ratingbar_material    = 0x7f08003c;
		public static final int abc_ratingbar_small_material = 0x7f08003d;
		public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003e;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003f;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080040;
		public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080041;
		public static final int abc_scrubber_track_mtrl_alpha = 0x7f080042;
		public static final int abc_seekbar_thumb_material = 0x7f080043;
		public static final int abc_seekbar_tick_mark_material = 0x7f080044;
		public static final int abc_seekbar_track_material = 0x7f080045;
		public static final int abc_spinner_mtrl_am_alpha = 0x7f080046;
		public static final int abc_spinner_textfield_background_material = 0x7f080047;
		public static final int abc_switch_thumb_material = 0x7f080048;
		public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
		public static final int abc_tab_indicator_material = 0x7f08004a;
		public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
		public static final int abc_text_cursor_material  = 0x7f08004c;
		public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004d;
		public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004e;
		public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08004f;
		public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080050;
		public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080051;
		public static final int abc_text_select_handle_right_mtrl_light = 0x7f080052;
		public static final int abc_textfield_activated_mtrl_alpha = 0x7f080053;
		public static final int abc_textfield_default_mtrl_alpha = 0x7f080054;
		public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080055;
		public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080056;
		public static final int abc_textfield_search_material = 0x7f080057;
		public static final int abc_vector_test           = 0x7f080058;

		/**
		 * The abc_ run stops at 0x7f080058, and this entry begins at 0x7f08005a. The two password
		 * entries are consecutive.
		 */
		public static final int avd_hide_password         = 0x7f08005a;
		public static final int avd_show_password         = 0x7f08005b;

		/**
		 * The next value jumps from avd_show_password (0x7f08005b) to 0x7f08009b. The design_
		 * entries then run consecutively to design_snackbar_background at 0x7f0800a0.
		 */
		public static final int design_bottom_navigation_item_background = 0x7f08009b;
		public static final int design_fab_background     = 0x7f08009c;

		public static final int design_ic_visibility      = 0x7f08009d;
		public static final int design_ic_visibility_off  = 0x7f08009e;

		public static final int design_password_eye       = 0x7f08009f;
		public static final int design_snackbar_background = 0x7f0800a0;
		/**
		 * Blank final, assigned 0x7f0800e2 in the static block below. Like every blank final here,
		 * it is read from the class at run time rather than copied into callers.
		 */
		public static final int ic_play;
		/**
		 * Blank final set to 0x7f0800ea. It shares its name with ViewIds.icon (0x7f0900b8), so the
		 * two never compare equal.
		 */
		public static final int icon;
		/**
		 * Blank final set to 0x7f0800eb, one past DrawableIds.icon. The _21 suffix is just part of
		 * the name.
		 */
		public static final int icon_21;
		public static final int navigation_empty_icon     = 0x7f0800f7;
		public static final int notification_action_background = 0x7f0800fc;
		public static final int notification_bg            = 0x7f0800fd;
		public static final int notification_bg_low        = 0x7f0800fe;
		public static final int notification_bg_low_normal = 0x7f0800ff;
		public static final int notification_bg_low_pressed = 0x7f080100;
		public static final int notification_bg_normal     = 0x7f080101;
		public static final int notification_bg_normal_pressed = 0x7f080102;
		public static final int notification_icon_background = 0x7f080103;
		public static final int notification_template_icon_bg = 0x7f080104;
		public static final int notification_template_icon_low_bg = 0x7f080105;
		public static final int notification_tile_bg       = 0x7f080106;
		/**
		 * Blank final set to 0x7f080107. That places it between notification_tile_bg (0x7f080106)
		 * and notify_panel_notification_icon_bg (0x7f080108).
		 */
		public static final int notify_news_loading;
		public static final int notify_panel_notification_icon_bg = 0x7f080108;
		public static final int push_news_bottom_icon     = 0x7f080112;
		public static final int refresh_circle            = 0x7f080113;
		public static final int refresh_d                 = 0x7f080114;
		public static final int tooltip_frame_dark        = 0x7f080128;
		/**
		 * tooltip_frame_light, at 0x7f080129, is the largest DrawableIds value.
		 */
		public static final int tooltip_frame_light       = 0x7f080129;

		static {
			// The first read of any of these four fields triggers DrawableIds initialization. That
			// runs this block and sets all four before the value is returned.
			ic_play = 0x7f0800e2;
			icon = 0x7f0800ea;
			icon_21 = 0x7f0800eb;
			// The last assignment in the DrawableIds block. The four assignments keep declaration
			// order.
			notify_news_loading = 0x7f080107;
		}
	}

	/**
	 * Every LayoutIds value begins with 0x7f0b. Six of them are blank finals, filled in the static
	 * block at the end of the class.
	 */
	public static final class LayoutIds {
		/**
		 * The abc_ layouts start at 0x7f0b0000, the lowest value in this class, and run
		 * contiguously to abc_select_dialog_material at 0x7f0b001a.
		 */
		public static final int abc_action_bar_title_item = 0x7f0b0000;
		public static final int abc_action_bar_up_container = 0x7f0b0001;
		public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
		public static final int abc_action_menu_item_layout = 0x7f0b0003;
		public static final int abc_action_menu_layout    = 0x7f0b0004;
		public static final int abc_action_mode_bar       = 0x7f0b0005;
		public static final int abc_action_mode_close_item_material = 0x7f0b0006;
		public static final int abc_activity_chooser_view = 0x7f0b0007;
		public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
		public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
		public static final int abc_alert_dialog_material = 0x7f0b000a;
		public static final int abc_alert_dialog_title_material = 0x7f0b000b;
		public static final int abc_dialog_title_material = 0x7f0b000c;
		public static final int abc_expanded_menu_layout  = 0x7f0b000d;
		public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
		public static final int abc_list_menu_item_icon   = 0x7f0b000f;
		public static final int abc_list_menu_item_layout = 0x7f0b0010;
		public static final int abc_list_menu_item_radio  = 0x7f0b0011;
		public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
		public static final int abc_popup_menu_item_layout = 0x7f0b0013;
		public static final int abc_screen_content_include = 0x7f0b0014;
		public static final int abc_screen_simple         = 0x7f0b0015;
		public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
		public static final int abc_screen_toolbar        = 0x7f0b0017;
		public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
		public static final int abc_search_view           = 0x7f0b0019;
		public static final int abc_select_dialog_material = 0x7f0b001a;
		/**
		 * The sequence jumps from 0x7f0b001a to 0x7f0b0036. From there the design_ layouts run
		 * contiguously to 0x7f0b0043.
		 */
		public static final int design_bottom_navigation_item = 0x7f0b0036;
		public static final int design_bottom_sheet_dialog = 0x7f0b0037;
		public static final int design_layout_snackbar    = 0x7f0b0038;
		public static final int design_layout_snackbar_include = 0x7f0b0039;
		public static final int design_layout_tab_icon    = 0x7f0b003a;
		public static final int design_layout_tab_text    = 0x7f0b003b;
		/**
		 * This is the same name as ViewIds.design_menu_item_action_area (0x7f09007c), but here it
		 * holds 0x7f0b0036 plus 6, that is 0x7f0b003c. Only the holder class tells them apart.
		 */
		public static final int design_menu_item_action_area = 0x7f0b003c;
		public static final int design_navigation_item    = 0x7f0b003d;
		public static final int design_navigation_item_header = 0x7f0b003e;
		public static final int design_navigation_item_separator = 0x7f0b003f;
		public static final int design_navigation_item_subheader = 0x7f0b0040;
		public static final int design_navigation_menu    = 0x7f0b0041;
		public static final int design_navigation_menu_item = 0x7f0b0042;
		public static final int design_text_input_password_icon = 0x7f0b0043;
		/**
		 * dialog_push_pop_news (0x7f0b0046) and dialog_request_permission (0x7f0b0047) are
		 * consecutive. fragment_recyclerview then jumps to 0x7f0b004b.
		 */
		public static final int dialog_push_pop_news      = 0x7f0b0046;
		public static final int dialog_request_permission = 0x7f0b0047;
		public static final int fragment_recyclerview     = 0x7f0b004b;
		public static final int belvalin_refresh_header_view = 0x7f0b0070;
		public static final int notification_action       = 0x7f0b0071;
		public static final int notification_action_tombstone = 0x7f0b0072;
		public static final int notification_media_action = 0x7f0b0074;
		public static final int notification_media_cancel_action = 0x7f0b0075;
		/**
		 * The first of six blank finals in LayoutIds, set to 0x7f0b0076. Each of the plain, _bg
		 * and _mi variants takes its own value, so they cannot be used interchangeably.
		 */
		public static final int notification_news_big_item;
		public static final int notification_news_big_item_bg;
		public static final int notification_news_big_item_mi;
		/**
		 * This field has a constant initializer of 0x7f0b0079, and it sits between the blank
		 * finals for big items (0x76 to 0x78) and the ones for regular items (0x7a to 0x7c). So
		 * the ascending order runs through both kinds of field.
		 */
		public static final int notification_news_big_picture = 0x7f0b0079;
		public static final int notification_news_item;
		public static final int notification_news_item_bg;
		public static final int notification_news_item_mi;
		public static final int notification_template_big_media = 0x7f0b007d;
		public static final int notification_template_big_media_custom = 0x7f0b007e;
		public static final int notification_template_big_media_narrow = 0x7f0b007f;
		public static final int notification_template_big_media_narrow_custom = 0x7f0b0080;
		public static final int notification_template_custom_big = 0x7f0b0081;
		public static final int notification_template_icon_group = 0x7f0b0082;
		public static final int notification_template_lines_media = 0x7f0b0083;
		public static final int notification_template_media = 0x7f0b0084;
		public static final int notification_template_media_custom = 0x7f0b0085;
		public static final int notification_template_part_chronometer = 0x7f0b0086;
		public static final int notification_template_part_time = 0x7f0b0087;
		public static final int select_dialog_item_material = 0x7f0b008c;
		public static final int select_dialog_multichoice_material = 0x7f0b008d;
		public static final int select_dialog_singlechoice_material = 0x7f0b008e;
		public static final int support_simple_spinner_dropdown_item = 0x7f0b0093;
		public static final int toast_custom_layout = 0x7f0b0099;
		public static final int toast_news_fetched_layout = 0x7f0b009a;
		/**
		 * tooltip, at 0x7f0b009c, is the largest LayoutIds value.
		 */
		public static final int tooltip = 0x7f0b009c;

		static {
			// Runs once when LayoutIds initializes. The three big-item fields get 0x7f0b0076,
			// 0x7f0b0077 and 0x7f0b0078.
			notification_news_big_item = 0x7f0b0076;
			notification_news_big_item_bg = 0x7f0b0077;
			notification_news_big_item_mi = 0x7f0b0078;
			// The regular-item variants get 0x7f0b007a to 0x7f0b007c, skipping 0x7f0b0079, which
			// is already used by notification_news_big_picture.
			notification_news_item = 0x7f0b007a;
			notification_news_item_bg = 0x7f0b007b;
			// The last blank final in LayoutIds. After this line all six are set, and nothing can
			// reassign them.
			notification_news_item_mi = 0x7f0b007c;
		}
	}

	/**
	 * Every StringIds value begins with 0x7f0e. One field, app_name, is a blank final, filled in
	 * the static block at the end of the class.
	 */
	public static final class StringIds {
		/**
		 * The abc_ strings run contiguously from 0x7f0e0001 to 0x7f0e001f. Within that run, the
		 * font family names take 0x7f0e000b through 0x7f0e0016.
		 */
		public static final int abc_action_bar_home_description = 0x7f0e0001;
		public static final int abc_action_bar_home_description_format = 0x7f0e0002;
		public static final int abc_action_bar_home_subtitle_description_format = 0x7f0e0003;
		public static final int abc_action_bar_up_description = 0x7f0e0004;
		public static final int abc_action_menu_overflow_description = 0x7f0e0005;
		public static final int abc_action_mode_done      = 0x7f0e0006;
		public static final int abc_activity_chooser_view_see_all = 0x7f0e0007;
		public static final int abc_activitychooserview_choose_application = 0x7f0e0008;
		public static final int abc_capital_off           = 0x7f0e0009;
		public static final int abc_capital_on            = 0x7f0e000a;
		public static final int abc_font_family_body_1_material = 0x7f0e000b;
		public static final int abc_font_family_body_2_material = 0x7f0e000c;
		public static final int abc_font_family_button_material = 0x7f0e000d;
		public static final int abc_font_family_caption_material = 0x7f0e000e;
		public static final int abc_font_family_display_1_material = 0x7f0e000f;
		public static final int abc_font_family_display_2_material = 0x7f0e0010;
		public static final int abc_font_family_display_3_material = 0x7f0e0011;
		public static final int abc_font_family_display_4_material = 0x7f0e0012;
		public static final int abc_font_family_headline_material = 0x7f0e0013;
		public static final int abc_font_family_menu_material = 0x7f0e0014;
		public static final int abc_font_family_subhead_material = 0x7f0e0015;
		public static final int abc_font_family_title_material = 0x7f0e0016;
		public static final int abc_search_hint           = 0x7f0e0017;
		public static final int abc_searchview_description_clear = 0x7f0e0018;
		public static final int abc_searchview_description_query = 0x7f0e0019;
		public static final int abc_searchview_description_search = 0x7f0e001a;
		public static final int abc_searchview_description_submit = 0x7f0e001b;
		public static final int abc_searchview_description_voice = 0x7f0e001c;
		public static final int abc_shareactionprovider_share_with = 0x7f0e001d;
		public static final int abc_shareactionprovider_share_with_application = 0x7f0e001e;
		public static final int abc_toolbar_collapse_description = 0x7f0e001f;
		/**
		 * Blank final set to 0x7f0e0023 in the static block. That is below
		 * appbar_scrolling_view_behavior (0x7f0e0024), so the ascending order holds.
		 */
		public static final int app_name;
		public static final int appbar_scrolling_view_behavior = 0x7f0e0024;
		public static final int bottom_sheet_behavior     = 0x7f0e0026;
		public static final int character_counter_pattern = 0x7f0e002c;
		public static final int common_google_play_services_unknown_issue = 0x7f0e0038;
		public static final int exit_comment_error_tip    = 0x7f0e004a;
		public static final int fcm_fallback_notification_channel_label = 0x7f0e004c;
		public static final int just_now                  = 0x7f0e005f;
		public static final int listview_loading          = 0x7f0e0062;
		public static final int loading                   = 0x7f0e0063;
		public static final int no_more_news              = 0x7f0e006b;
		public static final int password_toggle_content_description = 0x7f0e0072;
		public static final int path_password_eye         = 0x7f0e0073;
		public static final int path_password_eye_mask_strike_through = 0x7f0e0074;
		public static final int path_password_eye_mask_visible = 0x7f0e0075;
		public static final int path_password_strike_through = 0x7f0e0076;
		/**
		 * ptr_pulltorefresh and ptr_release_to_refresh are consecutive at 0x7f0e0080 and
		 * 0x7f0e0081. The status_ group later takes 0x7f0e0096 to 0x7f0e009a.
		 */
		public static final int ptr_pulltorefresh         = 0x7f0e0080;
		public static final int ptr_release_to_refresh    = 0x7f0e0081;
		public static final int refreshing                = 0x7f0e0085;
		public static final int search_menu_title         = 0x7f0e008e;
		public static final int status_bar_notification_info_overflow = 0x7f0e0095;
		public static final int status_default            = 0x7f0e0096;
		public static final int status_illegal            = 0x7f0e0097;
		public static final int status_refreshing         = 0x7f0e0098;
		public static final int status_release_to_refresh = 0x7f0e0099;
		public static final int status_swiping_to_refresh = 0x7f0e009a;
		/**
		 * The two push_app entries are the largest StringIds values, at 0x7f0e00ae and 0x7f0e00af.
		 */
		public static final int xiaomi_push_app_id = 0x7f0e00ae;
		public static final int xiaomi_push_app_key = 0x7f0e00af;

		static {
			// The only blank final in StringIds. Reading app_name forces StringIds initialization,
			// which runs this assignment before the value is returned.
			app_name = 0x7f0e0023;
		}
	}
}
