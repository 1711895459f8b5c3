/*
 * Maps view and layout names to fixed int identifiers as public static final fields, with no
 * methods and no instance state. Fields with an initializer at their declaration are compile-time
 * constants, copied into the classes that read them at compile time. Six fields are blank finals
 * assigned in the static block at the end, so their values are read from this class at run time,
 * and reading them initializes the class. Values rise strictly in declaration order, and that
 * order follows the names' sort order.
 */
package app.res;

/**
 * Every field is static, so callers use the class name. The class is final and declares no
 * constructor, which leaves only Java's implicit one.
 */
public final class ViewIds {
    /**
     * This is the smallest value in the class, 2131361807. Like every initialized field here it is
     * a constant expression, so an edit to it reaches the classes that read it only after those
     * classes are recompiled.
     */
    public static final int accessibility_action_clickable_span = 2131361807;
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
    /**
     * The order is by the text of the name, not by the number in it. _0 is 2131361808 and _1 is
     * 2131361809, then _10 takes 2131361810, and _2 comes only at 2131361820. The action number
     * therefore cannot be turned into an identifier by adding it to a base value.
     */
    public static final int accessibility_custom_action_10 = 2131361810;
    public static final int accessibility_custom_action_11 = 2131361811;
    public static final int accessibility_custom_action_12 = 2131361812;
    public static final int accessibility_custom_action_13 = 2131361813;
    public static final int accessibility_custom_action_14 = 2131361814;
    public static final int accessibility_custom_action_15 = 2131361815;
    public static final int accessibility_custom_action_16 = 2131361816;
    public static final int accessibility_custom_action_17 = 2131361817;
    public static final int accessibility_custom_action_18 = 2131361818;
    public static final int accessibility_custom_action_19 = 2131361819;
    public static final int accessibility_custom_action_2 = 2131361820;
    public static final int accessibility_custom_action_20 = 2131361821;
    public static final int accessibility_custom_action_21 = 2131361822;
    public static final int accessibility_custom_action_22 = 2131361823;
    public static final int accessibility_custom_action_23 = 2131361824;
    public static final int accessibility_custom_action_24 = 2131361825;
    public static final int accessibility_custom_action_25 = 2131361826;
    public static final int accessibility_custom_action_26 = 2131361827;
    public static final int accessibility_custom_action_27 = 2131361828;
    public static final int accessibility_custom_action_28 = 2131361829;
    public static final int accessibility_custom_action_29 = 2131361830;
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    public static final int action0 = 2131361840;
    /**
     * action0 is 2131361840 and action_bar is 2131361842, which skips one value. Gaps like this
     * recur, for example from 2131361851 to 2131361855 just below, so neighboring fields are not
     * guaranteed to differ by one.
     */
    public static final int action_bar = 2131361842;
    public static final int action_bar_activity_content = 2131361843;
    public static final int action_bar_container = 2131361844;
    public static final int action_bar_root = 2131361845;
    public static final int action_bar_spinner = 2131361846;
    public static final int action_bar_subtitle = 2131361847;
    public static final int action_bar_title = 2131361848;
    public static final int action_container = 2131361849;
    public static final int action_context_bar = 2131361850;
    public static final int action_divider = 2131361851;
    public static final int action_image = 2131361855;
    public static final int action_menu_divider = 2131361856;
    public static final int action_menu_presenter = 2131361857;
    public static final int action_mode_bar = 2131361858;
    public static final int action_mode_bar_stub = 2131361859;
    public static final int action_mode_close_button = 2131361860;
    public static final int action_text = 2131361861;
    public static final int actions = 2131361862;
    public static final int activity_chooser_view_content = 2131361864;
    public static final int add = 2131361866;
    public static final int alertTitle = 2131361869;
    public static final int async = 2131361872;
    public static final int blocking = 2131361884;
    public static final int btn_audio_track = 2131361909;
    /**
     * This blank final is assigned 2131361910 in the static block, so it is not a compile-time
     * constant. Other classes read it at run time, the read triggers this class's initialization,
     * and it cannot be a switch case label or an annotation value.
     */
    public static final int btn_back;
    /**
     * This is also a blank final. The static block must assign it exactly once, or compilation
     * fails.
     */
    public static final int btn_compress_expand;
    public static final int btn_fastForward = 2131361918;
    /**
     * This is a blank final like btn_back. Its value, 2131361927, falls between btn_fastForward
     * (2131361918) and btn_rewind (2131361934), which keeps the ascending order.
     */
    public static final int btn_playPause;
    public static final int btn_rewind = 2131361934;
    public static final int btn_subtitle_track = 2131361943;
    public static final int buttonPanel = 2131361947;
    public static final int cancel_action = 2131361949;
    public static final int checkbox = 2131361960;
    public static final int checked = 2131361961;
    public static final int chronometer = 2131361964;
    public static final int content = 2131361986;
    public static final int contentPanel = 2131361987;
    public static final int custom = 2131361999;
    public static final int customPanel = 2131362000;
    /**
     * The value crosses from 2131362000 for customPanel to 2131362004 here. The skip is of four
     * values, so a lookup that walks identifiers by steps of one would miss fields.
     */
    public static final int decor_content_parent = 2131362004;
    public static final int default_activity_button = 2131362005;
    public static final int dialog_button = 2131362024;
    public static final int edit_query = 2131362033;
    public static final int end_padder = 2131362035;
    public static final int exo_artwork = 2131362059;
    public static final int exo_buffering = 2131362060;
    public static final int exo_content_frame = 2131362061;
    public static final int exo_controller = 2131362062;
    public static final int exo_controller_placeholder = 2131362063;
    public static final int exo_duration = 2131362064;
    public static final int exo_error_message = 2131362065;
    public static final int exo_ffwd = 2131362066;
    public static final int exo_next = 2131362067;
    public static final int exo_overlay = 2131362068;
    public static final int exo_pause = 2131362069;
    public static final int exo_play = 2131362070;
    public static final int exo_position = 2131362071;
    public static final int exo_prev = 2131362072;
    public static final int exo_progress = 2131362073;
    public static final int exo_repeat_toggle = 2131362074;
    public static final int exo_rew = 2131362075;
    public static final int exo_shuffle = 2131362076;
    public static final int exo_shutter = 2131362077;
    public static final int exo_subtitles = 2131362078;
    public static final int exo_track_selection_view = 2131362079;
    public static final int expand_activities_button = 2131362080;
    public static final int expanded_menu = 2131362081;
    public static final int fill = 2131362086;
    public static final int fit = 2131362091;
    public static final int fixed_height = 2131362094;
    public static final int fixed_width = 2131362095;
    public static final int forever = 2131362101;
    public static final int group_divider = 2131362111;
    public static final int home = 2131362139;
    public static final int icon = 2131362143;
    public static final int icon_group = 2131362144;
    public static final int image = 2131362147;
    public static final int info = 2131362162;
    public static final int italic = 2131362170;
    public static final int line1 = 2131362212;
    /**
     * line1 and line3 are neighbors in this class, one value apart at 2131362212 and 2131362213.
     * The digit in a name does not index into a sequence of values.
     */
    public static final int line3 = 2131362213;
    public static final int linear_control = 2131362214;
    public static final int linear_seekbar = 2131362215;
    public static final int linear_top_bar = 2131362216;
    public static final int listMode = 2131362217;
    public static final int list_item = 2131362218;
    public static final int media_actions = 2131362247;
    public static final int message = 2131362256;
    public static final int multiply = 2131362287;
    public static final int none = 2131362294;
    public static final int normal = 2131362295;
    public static final int notification_background = 2131362296;
    public static final int notification_main_column = 2131362297;
    public static final int notification_main_column_container = 2131362298;
    public static final int off = 2131362299;
    public static final int on = 2131362300;
    public static final int parentPanel = 2131362314;
    /**
     * This blank final is set in the static block to 2131362329, which falls between parentPanel
     * (2131362314) and progressBar123.
     */
    public static final int player_surface;
    /**
     * This blank final is assigned 2131362333 below, four above player_surface and three below
     * progress_circular.
     */
    public static final int progressBar123;
    public static final int progress_circular = 2131362336;
    public static final int progress_horizontal = 2131362337;
    public static final int radio = 2131362339;
    public static final int right_icon = 2131362347;
    public static final int right_side = 2131362348;
    public static final int screen = 2131362364;
    public static final int scrollIndicatorDown = 2131362366;
    public static final int scrollIndicatorUp = 2131362367;
    public static final int scrollView = 2131362368;
    public static final int search_badge = 2131362370;
    public static final int search_bar = 2131362371;
    public static final int search_button = 2131362372;
    public static final int search_close_btn = 2131362373;
    public static final int search_edit_frame = 2131362374;
    public static final int search_go_btn = 2131362375;
    public static final int search_mag_icon = 2131362377;
    public static final int search_plate = 2131362379;
    public static final int search_src_text = 2131362380;
    public static final int search_voice_btn = 2131362381;
    public static final int seek_duration = 2131362384;
    public static final int seek_position = 2131362385;
    public static final int seeker = 2131362387;
    public static final int select_dialog_listview = 2131362388;
    public static final int shortcut = 2131362392;
    public static final int spacer = 2131362405;
    public static final int split_action_bar = 2131362406;
    public static final int src_atop = 2131362409;
    public static final int src_in = 2131362410;
    public static final int src_over = 2131362411;
    public static final int status_bar_latest_event_content = 2131362414;
    public static final int submenuarrow = 2131362418;
    public static final int submit_area = 2131362419;
    public static final int surface_view = 2131362420;
    public static final int tabMode = 2131362421;
    public static final int tag_accessibility_actions = 2131362422;
    public static final int tag_accessibility_clickable_spans = 2131362423;
    public static final int tag_accessibility_heading = 2131362424;
    public static final int tag_accessibility_pane_title = 2131362425;
    public static final int tag_screen_reader_focusable = 2131362426;
    public static final int tag_transition_group = 2131362427;
    public static final int tag_unhandled_key_event_manager = 2131362428;
    public static final int tag_unhandled_key_listeners = 2131362429;
    public static final int text = 2131362433;
    public static final int text2 = 2131362434;
    public static final int textSpacerNoButtons = 2131362437;
    public static final int textSpacerNoTitle = 2131362438;
    /**
     * This is the last of the six blank finals. It is assigned 2131362447 in the static block,
     * between textSpacerNoTitle (2131362438) and text_media_name (2131362457).
     */
    public static final int text_error;
    public static final int text_media_name = 2131362457;
    public static final int texture_view = 2131362474;
    public static final int time = 2131362476;
    public static final int title = 2131362477;
    public static final int titleDividerNoCustom = 2131362478;
    public static final int title_template = 2131362481;
    public static final int topPanel = 2131362484;
    public static final int unchecked = 2131362505;
    public static final int uniform = 2131362506;
    public static final int up = 2131362509;
    public static final int wrap_content = 2131362520;
    /**
     * zoom holds the largest value in the class, 2131362521, one above wrap_content.
     */
    public static final int zoom = 2131362521;

    static {
        // This block runs once, at class initialization. Each of the six assignments must appear
        // exactly once, and their order here does not matter because none of them reads another
        // field.
        btn_back = 2131361910;
        btn_compress_expand = 2131361915;
        btn_playPause = 2131361927;
        // player_surface gets its value only here. A reader that runs before initialization
        // completes, such as a circular static reference, would still see 0.
        player_surface = 2131362329;
        progressBar123 = 2131362333;
        // Removing this assignment would be a compile error, because a static blank final must be
        // definitely assigned by the end of the class's static initializers.
        text_error = 2131362447;
    }
}
