/*
 * Maps drawable names to fixed int identifiers, one public static final field per name, with no
 * methods and no instance state. Most fields have an initializer where they are declared, which
 * makes them compile-time constants that the compiler copies into any class that reads them. Two
 * fields are blank finals set in the static block at the bottom, so readers load those two from
 * this class at run time. Values rise strictly in declaration order, and that order follows the
 * names' sort order.
 */
package app.res;

/**
 * The class is final and declares no constructor, so only Java's implicit constructor exists. An
 * instance would hold nothing, because every member is static, so callers read the fields through
 * the class name.
 */
public final class DrawableIds {
    /**
     * Each identifier is a positive int well below Integer.MAX_VALUE, so storing it as an int
     * loses nothing, and identifiers are compared with == as primitives. The initializer is a
     * constant expression, so a class that reads this field compiles the literal into its own
     * code. Changing the number here therefore has no effect on that class until it is recompiled
     * as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The value does not follow from the digits in the name. _000 is 2131165195 and _015 is
     * 2131165196, one apart rather than fifteen, so code must not compute an identifier from such
     * a suffix.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    public static final int abc_vector_test = 2131165275;
    /**
     * The value jumps here from 2131165275 to 2131165299, skipping 23 values, so identifiers are
     * not contiguous across the class. Adding an offset to one identifier to reach another can
     * produce a number that no field here holds.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165299;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165300;
    public static final int btn_checkbox_unchecked_mtrl = 2131165301;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165302;
    public static final int btn_radio_off_mtrl = 2131165303;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165304;
    public static final int btn_radio_on_mtrl = 2131165305;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165306;
    /**
     * The value jumps again, from 2131165306 to 2131165353. Within this pair the shorter name
     * custom_seekbar sorts first and takes the lower value, 2131165353, and custom_seekbar_thumb
     * takes 2131165354.
     */
    public static final int custom_seekbar = 2131165353;
    public static final int custom_seekbar_thumb = 2131165354;
    /**
     * The exo_controls_ entries run from 2131165366 to 2131165377 without a gap, so within this
     * run each name is exactly one above the name before it.
     */
    public static final int exo_controls_fastforward = 2131165366;
    public static final int exo_controls_fullscreen_enter = 2131165367;
    public static final int exo_controls_fullscreen_exit = 2131165368;
    public static final int exo_controls_next = 2131165369;
    public static final int exo_controls_pause = 2131165370;
    public static final int exo_controls_play = 2131165371;
    public static final int exo_controls_previous = 2131165372;
    public static final int exo_controls_repeat_all = 2131165373;
    public static final int exo_controls_repeat_off = 2131165374;
    public static final int exo_controls_repeat_one = 2131165375;
    public static final int exo_controls_rewind = 2131165376;
    public static final int exo_controls_shuffle = 2131165377;
    public static final int exo_edit_mode_logo = 2131165378;
    public static final int exo_icon_fastforward = 2131165379;
    public static final int exo_icon_next = 2131165380;
    public static final int exo_icon_pause = 2131165381;
    public static final int exo_icon_play = 2131165382;
    public static final int exo_icon_previous = 2131165383;
    public static final int exo_icon_rewind = 2131165384;
    public static final int exo_icon_stop = 2131165385;
    public static final int exo_notification_fastforward = 2131165386;
    public static final int exo_notification_next = 2131165387;
    public static final int exo_notification_pause = 2131165388;
    public static final int exo_notification_play = 2131165389;
    public static final int exo_notification_previous = 2131165390;
    public static final int exo_notification_rewind = 2131165391;
    public static final int exo_notification_small_icon = 2131165392;
    public static final int exo_notification_stop = 2131165393;
    public static final int gradient_background_down_controller = 2131165397;
    public static final int gradient_background_up_controller = 2131165398;
    public static final int ic_arrow_left = 2131165399;
    /**
     * The ascending order also holds across the static block. ic_expand_svg is 2131165424, the two
     * blank finals below take 2131165453 and 2131165455, and ic_shrink_svg resumes at 2131165473.
     */
    public static final int ic_expand_svg = 2131165424;
    /**
     * This is a blank final: it has no initializer here and gets its value in the static block, so
     * it is not a compile-time constant. Another class that reads it loads the field at run time,
     * and that read triggers initialization of this class. It also cannot serve as a switch case
     * label or an annotation element value, which the initialized fields can.
     */
    public static final int ic_pause_svg;
    /**
     * This has the same blank-final form as ic_pause_svg. Java requires the static block to assign
     * it exactly once, so deleting or duplicating the assignment below makes compilation fail.
     */
    public static final int ic_play_svg;
    public static final int ic_shrink_svg = 2131165473;
    /**
     * The notification entries from 2131165556 through 2131165567 form another unbroken run of
     * consecutive values, ending with notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131165556;
    public static final int notification_bg = 2131165557;
    public static final int notification_bg_low = 2131165558;
    public static final int notification_bg_low_normal = 2131165559;
    public static final int notification_bg_low_pressed = 2131165560;
    public static final int notification_bg_normal = 2131165561;
    public static final int notification_bg_normal_pressed = 2131165562;
    public static final int notification_icon_background = 2131165563;
    public static final int notification_template_icon_bg = 2131165564;
    public static final int notification_template_icon_low_bg = 2131165565;
    public static final int notification_tile_bg = 2131165566;
    public static final int notify_panel_notification_icon_bg = 2131165567;
    /**
     * The last two fields hold the highest values in the class, 2131165578 and 2131165579. Java
     * does not enforce the ascending pattern; it holds only because each listed value was written
     * that way.
     */
    public static final int tooltip_frame_dark = 2131165578;
    public static final int tooltip_frame_light = 2131165579;

    static {
        // This block runs once, when the class is initialized. Initialization happens on the first
        // run-time read of one of these two fields, not on reads of the constant fields above,
        // because those are inlined into the reader.
        ic_pause_svg = 2131165453;
        // ic_play_svg is two above ic_pause_svg, 2131165455 against 2131165453, so the pair are
        // not adjacent values.
        ic_play_svg = 2131165455;
    }
}
