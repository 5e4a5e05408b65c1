/*
 * Holds named int identifiers for drawable assets so that other code can refer to each one by name
 * instead of by a raw number. Every field is public, static and final with a literal initializer,
 * which makes each one a compile-time constant. Java inlines such constants into any class that
 * reads them, so a class that uses a field keeps the old number after a value here changes, until
 * that class is recompiled too. The values rise strictly from top to bottom, so no two names share
 * an identifier. The class has no state and no methods, so no call order applies.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. It carries only constants, so callers read a field
 * through the class name, for example DrawableIds.abc_btn_check_material, and never need an
 * instance.
 */
public final class DrawableIds {
	/**
	 * Starts the first unbroken run of values, where each line adds exactly one. For example, the
	 * next field is 2131165217 + 1 = 2131165218.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165217;

	public static final int abc_action_bar_item_background_material = 2131165218;

	public static final int abc_btn_borderless_material = 2131165219;

	public static final int abc_btn_check_material = 2131165220;

	/**
	 * These fields are constant expressions, so they can serve as case labels in a switch. Two
	 * fields with equal values would then clash as duplicate labels and fail to compile. That is
	 * one reason to keep the ascending order with no repeats when adding an entry.
	 */
	public static final int abc_btn_check_material_anim = 2131165221;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165222;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131165223;

	public static final int abc_btn_colored_material = 2131165224;

	public static final int abc_btn_default_mtrl_shape = 2131165225;

	public static final int abc_btn_radio_material = 2131165226;

	public static final int abc_btn_radio_material_anim = 2131165227;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165228;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165229;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165230;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165231;
	public static final int abc_cab_background_internal_bg = 2131165232;
	public static final int abc_cab_background_top_material = 2131165233;
	public static final int abc_cab_background_top_mtrl_alpha = 2131165234;
	public static final int abc_control_background_material = 2131165235;
	public static final int abc_dialog_material_background = 2131165236;
	public static final int abc_edit_text_material = 2131165237;
	public static final int abc_ic_ab_back_material = 2131165238;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165239;

	public static final int abc_ic_clear_material = 2131165240;

	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165241;

	public static final int abc_ic_go_search_api_material = 2131165242;

	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165243;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131165244;

	/**
	 * Each identifier is a plain int compared by value. The class offers no lookup from a number
	 * back to its name, so code that holds only the number cannot recover the name here.
	 */
	public static final int abc_ic_menu_overflow_material = 2131165245;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165246;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165247;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131165248;
	public static final int abc_ic_search_api_material = 2131165249;
	public static final int abc_ic_star_black_16dp = 2131165250;
	public static final int abc_ic_star_black_36dp = 2131165251;
	public static final int abc_ic_star_black_48dp = 2131165252;
	public static final int abc_ic_star_half_black_16dp = 2131165253;
	public static final int abc_ic_star_half_black_36dp = 2131165254;
	public static final int abc_ic_star_half_black_48dp = 2131165255;
	public static final int abc_ic_voice_search_api_material = 2131165256;
	public static final int abc_item_background_holo_dark = 2131165257;
	public static final int abc_item_background_holo_light = 2131165258;

	public static final int abc_list_divider_material = 2131165259;
	public static final int abc_list_divider_mtrl_alpha = 2131165260;
	public static final int abc_list_focused_holo = 2131165261;
	public static final int abc_list_longpressed_holo = 2131165262;

	public static final int abc_list_pressed_holo_dark = 2131165263;
	public static final int abc_list_pressed_holo_light = 2131165264;
	public static final int abc_list_selector_background_transition_holo_dark = 2131165265;
	public static final int abc_list_selector_background_transition_holo_light = 2131165266;
	public static final int abc_list_selector_disabled_holo_dark = 2131165267;

	public static final int abc_list_selector_disabled_holo_light = 2131165268;
	public static final int abc_list_selector_holo_dark = 2131165269;
	public static final int abc_list_selector_holo_light = 2131165270;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165271;
	public static final int abc_popup_background_mtrl_mult = 2131165272;
	public static final int abc_ratingbar_indicator_material = 2131165273;
	public static final int abc_ratingbar_material = 2131165274;
	public static final int abc_ratingbar_small_material = 2131165275;

	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165276;

	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165277;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165278;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131165279;
	public static final int abc_scrubber_track_mtrl_alpha = 2131165280;
	public static final int abc_seekbar_thumb_material = 2131165281;
	public static final int abc_seekbar_tick_mark_material = 2131165282;
	public static final int abc_seekbar_track_material = 2131165283;

	/**
	 * The run is still unbroken here: 2131165283 above is followed by 2131165284.
	 */
	public static final int abc_spinner_mtrl_am_alpha = 2131165284;

	public static final int abc_spinner_textfield_background_material = 2131165285;
	public static final int abc_switch_thumb_material = 2131165286;

	public static final int abc_switch_track_mtrl_alpha = 2131165287;

	public static final int abc_tab_indicator_material = 2131165288;

	public static final int abc_tab_indicator_mtrl_alpha = 2131165289;

	public static final int abc_text_cursor_material = 2131165290;

	public static final int abc_text_select_handle_left_mtrl_dark = 2131165291;

	public static final int abc_text_select_handle_left_mtrl_light = 2131165292;

	public static final int abc_text_select_handle_middle_mtrl_dark = 2131165293;

	public static final int abc_text_select_handle_middle_mtrl_light = 2131165294;

	public static final int abc_text_select_handle_right_mtrl_dark = 2131165295;
	public static final int abc_text_select_handle_right_mtrl_light = 2131165296;
	public static final int abc_textfield_activated_mtrl_alpha = 2131165297;
	public static final int abc_textfield_default_mtrl_alpha = 2131165298;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131165299;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131165300;
	public static final int abc_textfield_search_material = 2131165301;
	/**
	 * Ends the first unbroken run at 2131165302. The next field does not continue with 2131165303.
	 */
	public static final int abc_vector_test = 2131165302;

	/**
	 * Resumes at 2131165305, so 2131165303 and 2131165304 have no name in this class.
	 */
	public static final int avd_hide_password = 2131165305;
	public static final int avd_show_password = 2131165306;
	public static final int btn_checkbox_checked_mtrl = 2131165314;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165315;
	public static final int btn_checkbox_unchecked_mtrl = 2131165316;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165317;
	public static final int btn_radio_off_mtrl = 2131165318;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131165319;
	public static final int btn_radio_on_mtrl = 2131165320;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131165321;
	/**
	 * Jumps from 2131165321 to 2131165348, leaving the 26 values 2131165322 through 2131165347
	 * without a name here.
	 */
	public static final int design_bottom_navigation_item_background = 2131165348;

	public static final int design_fab_background = 2131165349;

	public static final int design_ic_visibility = 2131165350;
	public static final int design_ic_visibility_off = 2131165351;
	public static final int design_password_eye = 2131165352;

	public static final int design_snackbar_background = 2131165353;

	/**
	 * Skips 305 values: 2131165353 above is followed directly by 2131165659.
	 */
	public static final int ic_mtrl_checked_circle = 2131165659;
	public static final int ic_mtrl_chip_checked_black = 2131165660;
	public static final int ic_mtrl_chip_checked_circle = 2131165661;

	public static final int ic_mtrl_chip_close_circle = 2131165662;
	/**
	 * Skips 311 values, going from 2131165662 to 2131165974.
	 */
	public static final int material_ic_calendar_black_24dp = 2131165974;
	public static final int material_ic_clear_black_24dp = 2131165975;
	public static final int material_ic_edit_black_24dp = 2131165976;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165977;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165978;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131165979;

	public static final int material_ic_menu_arrow_up_black_24dp = 2131165980;

	/**
	 * Skips 23 values, going from 2131165980 to 2131166004.
	 */
	public static final int mtrl_dialog_background = 2131166004;

	public static final int mtrl_dropdown_arrow = 2131166005;
	public static final int mtrl_ic_arrow_drop_down = 2131166006;

	public static final int mtrl_ic_arrow_drop_up = 2131166007;

	public static final int mtrl_ic_cancel = 2131166008;

	public static final int mtrl_ic_error = 2131166009;
	public static final int mtrl_popupmenu_background = 2131166010;
	public static final int mtrl_popupmenu_background_dark = 2131166011;

	public static final int mtrl_tabs_default_indicator = 2131166012;

	/**
	 * Follows 2131166012 directly with 2131166013, so there is no gap at this point.
	 */
	public static final int navigation_empty_icon = 2131166013;

	/**
	 * Skips the 3 values 2131166014 through 2131166016.
	 */
	public static final int notification_action_background = 2131166017;
	public static final int notification_bg = 2131166018;

	public static final int notification_bg_low = 2131166019;

	public static final int notification_bg_low_normal = 2131166020;

	public static final int notification_bg_low_pressed = 2131166021;

	public static final int notification_bg_normal = 2131166022;

	public static final int notification_bg_normal_pressed = 2131166023;

	public static final int notification_icon_background = 2131166024;
	public static final int notification_template_icon_bg = 2131166025;
	public static final int notification_template_icon_low_bg = 2131166026;
	/**
	 * Every value in the class lies below Integer.MAX_VALUE, 2147483647, and above zero. Each one
	 * therefore fits an int with no overflow or sign change, and each can be checked against zero
	 * to detect an unset identifier without risk of a clash.
	 */
	public static final int notification_tile_bg = 2131166027;

	public static final int notify_panel_notification_icon_bg = 2131166028;

	/**
	 * Skips the 25 values after 2131166028, resuming at 2131166054.
	 */
	public static final int test_custom_background = 2131166054;
	/**
	 * Leaves out only 2131166055, so this field is 2131166056 and the last field in the class is
	 * 2131166057.
	 */
	public static final int tooltip_frame_dark = 2131166056;
	public static final int tooltip_frame_light = 2131166057;
}
