/*
 * Gathers view identifiers under one class: each public static final int field copies the R.id
 * field of the same name, so ViewIds.title and R.id.title yield the same int and either can be
 * compared with a view's id with the same result. There are no methods and no instance state, and
 * nothing here calls anything; other code only reads these fields. Each initializer names just one
 * R.id field, so declaration order has no effect on any value. The declarations follow ordinal
 * (UTF-16 code unit) order of their names, and the comments below use that order to show where an
 * addition belongs.
 */
package com.galbevo.scaffold;

/**
 * Marked final, so it cannot be subclassed. Java still supplies a public no-argument constructor
 * because none is declared, but an instance holds nothing since every member is static, so reads
 * go through the class name. Because each initializer names an R.id field directly, deleting or
 * renaming that field in R.id makes this class fail to compile at the matching line, while a
 * change in its value needs no edit here.
 */
public final class ViewIds {
    /**
     * Upper-case names sort ahead of every lower-case one because capitals have smaller code
     * units. For example, 'T' in TOP_START is 84 and 'a' in accelerate is 97, so TOP_START closes
     * the upper-case run and accelerate opens the lower-case one. These names keep their spelling
     * from R.id instead of being recast, since the same-name rule holds for every field.
     */
    public static final int BOTTOM_END = R.id.BOTTOM_END;
    public static final int BOTTOM_START = R.id.BOTTOM_START;
    /**
     * NO_DEBUG and the three SHOW_ ids fall between BOTTOM_START and TOP_END by a
     * character-by-character comparison. 'B' (66) < 'N' (78) < 'S' (83) < 'T' (84), and SHOW_ALL,
     * SHOW_PATH and SHOW_PROGRESS then split on 'A' < 'P' and on 'A' (65) < 'R' (82).
     */
    public static final int NO_DEBUG = R.id.NO_DEBUG;
    public static final int SHOW_ALL = R.id.SHOW_ALL;
    public static final int SHOW_PATH = R.id.SHOW_PATH;
    public static final int SHOW_PROGRESS = R.id.SHOW_PROGRESS;
    public static final int TOP_END = R.id.TOP_END;
    public static final int TOP_START = R.id.TOP_START;
    public static final int accelerate = R.id.accelerate;
    /**
     * accessibility_action_clickable_span comes before all the custom-action ids because, at the
     * first character where they differ, 'a' of action is smaller than 'c' of custom.
     */
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * The 32 numbered ids, suffixes 0 through 31, follow string order rather than numeric order.
     * _1 is followed by _10 through _19 before _2, because a shorter prefix sorts first and '1'
     * (49) is less than '2' (50). A new _32 would therefore go between _31 and _4, not after _9 at
     * the end of the run.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    /**
     * action0 precedes action_bar because the digit '0' (48) is smaller than the underscore (95).
     * The same comparison later puts line1 and line3 ahead of linear, and text2 ahead of
     * textSpacerNoButtons.
     */
    public static final int action0 = R.id.action0;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int add = R.id.add;
    public static final int alertTitle = R.id.alertTitle;
    public static final int anticipate = R.id.anticipate;
    /**
     * asConfigured sorts before async because 'C' (67) is smaller than 'y' (121). Inside a name,
     * an upper-case letter pulls the name ahead of lower-case letters at the same position,
     * whatever their alphabetical order.
     */
    public static final int asConfigured = R.id.asConfigured;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int backward = R.id.backward;
    /**
     * The five base_dialog_ ids stay adjacent only because they share a prefix, and they are
     * ordered by their next letters, c, c, d, o and s. baseline follows them because '_' (95) is
     * smaller than 'l' (108). A new base_dialog_ id would land inside this run by the same rule.
     */
    public static final int base_dialog_cancel = R.id.base_dialog_cancel;
    public static final int base_dialog_content = R.id.base_dialog_content;
    public static final int base_dialog_description = R.id.base_dialog_description;
    public static final int base_dialog_ok = R.id.base_dialog_ok;
    public static final int base_dialog_single = R.id.base_dialog_single;
    public static final int baseline = R.id.baseline;
    public static final int blocking = R.id.blocking;
    public static final int bottom = R.id.bottom;
    public static final int bottom_navigation_item_bubble = R.id.bottom_navigation_item_bubble;
    public static final int bottom_navigation_item_iv = R.id.bottom_navigation_item_iv;
    public static final int bottom_navigation_item_tv = R.id.bottom_navigation_item_tv;
    public static final int bounce = R.id.bounce;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int cancel_action = R.id.cancel_action;
    public static final int cancel_button = R.id.cancel_button;
    public static final int center = R.id.center;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chip = R.id.chip;
    public static final int chip_group = R.id.chip_group;
    public static final int chooseImgBg = R.id.chooseImgBg;
    public static final int chooseImgFromAlbum = R.id.chooseImgFromAlbum;
    public static final int chooseImgFromCamera = R.id.chooseImgFromCamera;
    public static final int chronometer = R.id.chronometer;
    public static final int clear_text = R.id.clear_text;
    public static final int column = R.id.column;
    public static final int column_reverse = R.id.column_reverse;
    public static final int confirm_button = R.id.confirm_button;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int coordinator = R.id.coordinator;
    public static final int cos = R.id.cos;
    /**
     * Both count_edittext_ ids follow cos because their third characters compare as 'u' (117)
     * against 's' (115). Between the two, _content comes first since 'n' is smaller than 'u' after
     * the shared prefix count_edittext_co.
     */
    public static final int count_edittext_content = R.id.count_edittext_content;
    public static final int count_edittext_count = R.id.count_edittext_count;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int cut = R.id.cut;
    public static final int dataBinding = R.id.dataBinding;
    public static final int date_picker_actions = R.id.date_picker_actions;
    public static final int decelerate = R.id.decelerate;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    /**
     * deltaRelative comes after decelerate, decor_content_parent and default_activity_button
     * because its third character, 'l', is larger than their 'c', 'c' and 'f'. It comes before the
     * design_ ids because 'l' is smaller than 's'.
     */
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int dialog_button = R.id.dialog_button;
    public static final int dragDown = R.id.dragDown;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragUp = R.id.dragUp;
    public static final int dropdown_menu = R.id.dropdown_menu;
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;
    public static final int edit_query = R.id.edit_query;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fade = R.id.fade;
    /**
     * fill comes first as a prefix of fill_parent and filled. fill_parent precedes filled because
     * '_' (95) is smaller than 'e' (101). By the same rule, a hypothetical fill2 would sit between
     * fill and fill_parent, since '2' (50) is smaller than '_'.
     */
    public static final int fill = R.id.fill;
    public static final int fill_parent = R.id.fill_parent;
    public static final int filled = R.id.filled;
    public static final int filter_chip = R.id.filter_chip;
    public static final int fixed = R.id.fixed;
    public static final int flex_end = R.id.flex_end;
    public static final int flex_start = R.id.flex_start;
    public static final int flip = R.id.flip;
    public static final int forever = R.id.forever;
    public static final int forward = R.id.forward;
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int ghost_view = R.id.ghost_view;
    public static final int glide_custom_view_target_tag = R.id.glide_custom_view_target_tag;
    public static final int gone = R.id.gone;
    public static final int group_divider = R.id.group_divider;
    /**
     * The head_ ids come before header_refresh_time_container because, after the shared prefix
     * head, '_' (95) is smaller than 'e' (101). Within the run they are ordered by the letter
     * after head_: a, c, l, p, t.
     */
    public static final int head_arrowImageView = R.id.head_arrowImageView;
    public static final int head_contentLayout = R.id.head_contentLayout;
    public static final int head_lastUpdatedTextView = R.id.head_lastUpdatedTextView;
    public static final int head_progressBar = R.id.head_progressBar;
    public static final int head_tipsTextView = R.id.head_tipsTextView;
    public static final int header_refresh_time_container = R.id.header_refresh_time_container;
    public static final int home = R.id.home;
    public static final int horizontal = R.id.horizontal;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int image = R.id.image;
    public static final int img_preview_back = R.id.img_preview_back;
    public static final int img_preview_back_layout = R.id.img_preview_back_layout;
    public static final int img_preview_index_hint = R.id.img_preview_index_hint;
    public static final int img_preview_item_content = R.id.img_preview_item_content;
    public static final int img_preview_item_loading = R.id.img_preview_item_loading;
    public static final int img_preview_vp = R.id.img_preview_vp;
    public static final int info = R.id.info;
    public static final int invisible = R.id.invisible;
    public static final int italic = R.id.italic;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int jumpToEnd = R.id.jumpToEnd;
    public static final int jumpToStart = R.id.jumpToStart;
    public static final int labeled = R.id.labeled;
    public static final int largeLabel = R.id.largeLabel;
    public static final int last_refresh_time = R.id.last_refresh_time;
    public static final int left = R.id.left;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int linear = R.id.linear;
    /**
     * listMode precedes list_item because 'M' (77) is smaller than '_' (95). After a shared
     * prefix, a capital letter sorts before an underscore and a lower-case letter sorts after it;
     * listview_ follows list_item for exactly that reason.
     */
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int listview_foot_more = R.id.listview_foot_more;
    public static final int listview_foot_progress = R.id.listview_foot_progress;
    public static final int listview_header_arrow = R.id.listview_header_arrow;
    public static final int listview_header_content = R.id.listview_header_content;
    public static final int listview_header_progressbar = R.id.listview_header_progressbar;
    public static final int listview_header_text = R.id.listview_header_text;
    public static final int loadmore_hint = R.id.loadmore_hint;
    public static final int masked = R.id.masked;
    public static final int media_actions = R.id.media_actions;
    public static final int message = R.id.message;
    public static final int mini = R.id.mini;
    public static final int month_grid = R.id.month_grid;
    public static final int month_navigation_bar = R.id.month_navigation_bar;
    public static final int month_navigation_fragment_toggle = R.id.month_navigation_fragment_toggle;
    public static final int month_navigation_next = R.id.month_navigation_next;
    public static final int month_navigation_previous = R.id.month_navigation_previous;
    public static final int month_title = R.id.month_title;
    /**
     * The mtrl_ ids sit after month_title because 'o' is smaller than 't' in the second character.
     * They sit before multiply because 't' is smaller than 'u'. Within the run, calendar ids
     * precede card ids since 'l' (108) is smaller than 'r' (114).
     */
    public static final int mtrl_calendar_day_selector_frame = R.id.mtrl_calendar_day_selector_frame;
    public static final int mtrl_calendar_days_of_week = R.id.mtrl_calendar_days_of_week;
    public static final int mtrl_calendar_frame = R.id.mtrl_calendar_frame;
    public static final int mtrl_calendar_main_pane = R.id.mtrl_calendar_main_pane;
    public static final int mtrl_calendar_months = R.id.mtrl_calendar_months;
    public static final int mtrl_calendar_selection_frame = R.id.mtrl_calendar_selection_frame;
    public static final int mtrl_calendar_text_input_frame = R.id.mtrl_calendar_text_input_frame;
    public static final int mtrl_calendar_year_selector_frame = R.id.mtrl_calendar_year_selector_frame;
    public static final int mtrl_card_checked_layer_id = R.id.mtrl_card_checked_layer_id;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int mtrl_picker_fullscreen = R.id.mtrl_picker_fullscreen;
    public static final int mtrl_picker_header = R.id.mtrl_picker_header;
    public static final int mtrl_picker_header_selection_text = R.id.mtrl_picker_header_selection_text;
    public static final int mtrl_picker_header_title_and_selection = R.id.mtrl_picker_header_title_and_selection;
    public static final int mtrl_picker_header_toggle = R.id.mtrl_picker_header_toggle;
    public static final int mtrl_picker_text_input_date = R.id.mtrl_picker_text_input_date;
    public static final int mtrl_picker_text_input_range_end = R.id.mtrl_picker_text_input_range_end;
    public static final int mtrl_picker_text_input_range_start = R.id.mtrl_picker_text_input_range_start;
    public static final int mtrl_picker_title_text = R.id.mtrl_picker_title_text;
    public static final int multiply = R.id.multiply;
    public static final int navigation_header_container = R.id.navigation_header_container;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int nowrap = R.id.nowrap;
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    public static final int onAttachStateChangeListener = R.id.onAttachStateChangeListener;
    public static final int onDateChanged = R.id.onDateChanged;
    public static final int outline = R.id.outline;
    public static final int packed = R.id.packed;
    public static final int parallax = R.id.parallax;
    /**
     * parent, parentPanel, parentRelative and parent_matrix keep this order because after the
     * shared prefix parent the next characters compare as none, 'P' (80), 'R' (82) and '_' (95).
     * parallax comes before all four since "para" is smaller than "pare".
     */
    public static final int parent = R.id.parent;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parentRelative = R.id.parentRelative;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int password_toggle = R.id.password_toggle;
    public static final int path = R.id.path;
    public static final int pathRelative = R.id.pathRelative;
    public static final int percent = R.id.percent;
    public static final int permission_container = R.id.permission_container;
    public static final int pin = R.id.pin;
    public static final int position = R.id.position;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int rectangles = R.id.rectangles;
    public static final int refresh_status_last_refresh_time_label = R.id.refresh_status_last_refresh_time_label;
    public static final int refresh_status_textview = R.id.refresh_status_textview;
    public static final int reverseSawtooth = R.id.reverseSawtooth;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int rounded = R.id.rounded;
    public static final int row = R.id.row;
    public static final int row_reverse = R.id.row_reverse;
    public static final int save_image_matrix = R.id.save_image_matrix;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_scale_type = R.id.save_scale_type;
    public static final int sawtooth = R.id.sawtooth;
    public static final int scale = R.id.scale;
    /**
     * The scan_ ids are ordered by their suffixes. scan_scan precedes scan_scantorchlayout as its
     * prefix. scan_titlelayout precedes scan_top_shadow ('i' < 'o'), which precedes scan_torch_iv
     * ('p' < 'r'). scale comes before the whole run because 'l' is smaller than 'n'.
     */
    public static final int scan_bottom_shadow = R.id.scan_bottom_shadow;
    public static final int scan_line = R.id.scan_line;
    public static final int scan_mask = R.id.scan_mask;
    public static final int scan_root = R.id.scan_root;
    public static final int scan_scan = R.id.scan_scan;
    public static final int scan_scantorchlayout = R.id.scan_scantorchlayout;
    public static final int scan_titlelayout = R.id.scan_titlelayout;
    public static final int scan_top_shadow = R.id.scan_top_shadow;
    public static final int scan_torch_iv = R.id.scan_torch_iv;
    public static final int scan_torch_tv = R.id.scan_torch_tv;
    public static final int screen = R.id.screen;
    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollable follow the code-unit order
     * 'I' (73) < 'V' (86) < 'a' (97). So the lower-case continuation comes last even though 'a' is
     * first in the alphabet.
     */
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int scrollable = R.id.scrollable;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    /**
     * set_complex_ ids precede every setting_ id because, after "set", '_' (95) is smaller than
     * 't' (116). They follow selected because "sel" is smaller than "set".
     */
    public static final int set_complex_arrow = R.id.set_complex_arrow;
    public static final int set_complex_des = R.id.set_complex_des;
    public static final int set_complex_title = R.id.set_complex_title;
    /**
     * The setting_ ids split into check, item_layout and toggle families, ordered 'c' < 'i' < 't'.
     * Each family is sorted by its last word, so setting_check_box precedes setting_check_des, and
     * the toggle family places sw before title.
     */
    public static final int setting_check_box = R.id.setting_check_box;
    public static final int setting_check_des = R.id.setting_check_des;
    public static final int setting_check_icon = R.id.setting_check_icon;
    public static final int setting_check_title = R.id.setting_check_title;
    public static final int setting_item_layout_arrow = R.id.setting_item_layout_arrow;
    public static final int setting_item_layout_des = R.id.setting_item_layout_des;
    public static final int setting_item_layout_icon = R.id.setting_item_layout_icon;
    public static final int setting_item_layout_title = R.id.setting_item_layout_title;
    public static final int setting_toggle_des = R.id.setting_toggle_des;
    public static final int setting_toggle_icon = R.id.setting_toggle_icon;
    public static final int setting_toggle_sw = R.id.setting_toggle_sw;
    public static final int setting_toggle_title = R.id.setting_toggle_title;
    public static final int shortcut = R.id.shortcut;
    public static final int sin = R.id.sin;
    public static final int slide = R.id.slide;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int space_around = R.id.space_around;
    public static final int space_between = R.id.space_between;
    public static final int space_evenly = R.id.space_evenly;
    public static final int spacer = R.id.spacer;
    public static final int spline = R.id.spline;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int square = R.id.square;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int startHorizontal = R.id.startHorizontal;
    public static final int startVertical = R.id.startVertical;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    /**
     * statusbarutil_ ids follow status_bar_latest_event_content because, after "status", '_' (95)
     * is smaller than 'b' (98). stretch follows them because its third character 'r' is larger
     * than 'a'.
     */
    public static final int statusbarutil_fake_status_bar_view = R.id.statusbarutil_fake_status_bar_view;
    public static final int statusbarutil_translucent_view = R.id.statusbarutil_translucent_view;
    public static final int stretch = R.id.stretch;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int tabMode = R.id.tabMode;
    /**
     * The tag_ ids come after tabMode because 'b' is smaller than 'g'. Within the run they are
     * ordered by the word after tag_: accessibility, screen, transition, unhandled.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int test_checkbox_android_button_tint = R.id.test_checkbox_android_button_tint;
    public static final int test_checkbox_app_button_tint = R.id.test_checkbox_app_button_tint;
    /**
     * The text family shows how a shared prefix is continued. The order is text, then text2,
     * textSpacer, textWatcher, text_input_ and textinput_, because the next characters compare as
     * '2' (50) < 'S' (83) < 'W' (87) < '_' (95) < 'i' (105).
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textWatcher = R.id.textWatcher;
    public static final int text_input_end_icon = R.id.text_input_end_icon;
    public static final int text_input_start_icon = R.id.text_input_start_icon;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int time = R.id.time;
    /**
     * title precedes titleDividerNoCustom as its prefix, and titleDividerNoCustom precedes
     * title_layout_back since 'D' (68) is smaller than '_'. The title_layout_ ids precede
     * title_template because 'l' is smaller than 't'.
     */
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_layout_back = R.id.title_layout_back;
    public static final int title_layout_menu = R.id.title_layout_menu;
    public static final int title_layout_title = R.id.title_layout_title;
    public static final int title_template = R.id.title_template;
    public static final int toggle = R.id.toggle;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int touch_outside = R.id.touch_outside;
    /**
     * transitionToEnd and transitionToStart come before the transition_ ids because 'T' (84) is
     * smaller than '_' (95). The transition_ ids are ordered by the word after the underscore:
     * current, layout, position, scene, transform.
     */
    public static final int transitionToEnd = R.id.transitionToEnd;
    public static final int transitionToStart = R.id.transitionToStart;
    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;
    public static final int triangle = R.id.triangle;
    public static final int txt_txt_below = R.id.txt_txt_below;
    public static final int txt_txt_up = R.id.txt_txt_up;
    /**
     * ultraviewpager_page_container comes before unchecked, uniform and unlabeled because 'l' is
     * smaller than 'n' at the second character. up follows them because 'p' is larger than 'n'.
     */
    public static final int ultraviewpager_page_container = R.id.ultraviewpager_page_container;
    public static final int unchecked = R.id.unchecked;
    public static final int uniform = R.id.uniform;
    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;
    public static final int vertical = R.id.vertical;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int visible = R.id.visible;
    /**
     * visible_removing_fragment_view_tag follows visible, which is its prefix. vertical and
     * view_offset_helper come before both because 'e' < 'i' and then 'e' < 's' at the third
     * character.
     */
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
    public static final int web_back = R.id.web_back;
    public static final int web_content = R.id.web_content;
    /**
     * wrap, wrap_content and wrap_reverse close the list, with the two longer names split by 'c' <
     * 'r'. A new id belongs after wrap_reverse only if it compares greater, for example any name
     * starting with x, y or z, or wrap_ followed by a letter after 'r'.
     */
    public static final int wrap = R.id.wrap;
    public static final int wrap_content = R.id.wrap_content;
    public static final int wrap_reverse = R.id.wrap_reverse;
}
