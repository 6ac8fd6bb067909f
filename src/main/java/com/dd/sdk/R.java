package com.dd.sdk;

/**
 * Resource names the code reaches through this class. Each stands for an app resource of another
 * type, stored under the name in lower snake case (e.g. color.* are layouts, attr.* drawables).
 */
public final class R {
	public static final class attr {
		public static final int goIcon = com.ms.pluto.player.R.drawable.go_icon;
		public static final int height = com.ms.pluto.player.R.drawable.height;
		public static final int hideOnContentScroll = com.ms.pluto.player.R.drawable.hide_on_content_scroll;
		public static final int homeAsUpIndicator = com.ms.pluto.player.R.drawable.home_as_up_indicator;
		public static final int homeLayout = com.ms.pluto.player.R.drawable.home_layout;
		public static final int icon = com.ms.pluto.player.R.drawable.icon;
		public static final int iconTint = com.ms.pluto.player.R.drawable.icon_tint;
		public static final int iconTintMode = com.ms.pluto.player.R.drawable.icon_tint_mode;
		public static final int iconifiedByDefault = com.ms.pluto.player.R.drawable.iconified_by_default;
		public static final int imageButtonStyle = com.ms.pluto.player.R.drawable.image_button_style;
		public static final int indeterminateProgressStyle = com.ms.pluto.player.R.drawable.indeterminate_progress_style;
		public static final int initialActivityCount = com.ms.pluto.player.R.drawable.initial_activity_count;
		public static final int isLightTheme = com.ms.pluto.player.R.drawable.is_light_theme;
		public static final int itemPadding = com.ms.pluto.player.R.drawable.item_padding;
		public static final int layout = com.ms.pluto.player.R.drawable.layout;
		public static final int layout_constraintBaseline_creator = com.ms.pluto.player.R.drawable.layout_constraint_baseline_creator;
		public static final int layout_constraintBaseline_toBaselineOf = com.ms.pluto.player.R.drawable.layout_constraint_baseline_to_baseline_of;
		public static final int layout_constraintBottom_creator = com.ms.pluto.player.R.drawable.layout_constraint_bottom_creator;
		public static final int layout_constraintBottom_toBottomOf = com.ms.pluto.player.R.drawable.layout_constraint_bottom_to_bottom_of;
		public static final int layout_constraintBottom_toTopOf = com.ms.pluto.player.R.drawable.layout_constraint_bottom_to_top_of;
		public static final int layout_constraintGuide_end = com.ms.pluto.player.R.drawable.layout_constraint_guide_end;
		public static final int layout_constraintGuide_percent = com.ms.pluto.player.R.drawable.layout_constraint_guide_percent;
		public static final int layout_constraintHeight_default = com.ms.pluto.player.R.drawable.layout_constraint_height_default;
		public static final int layout_constraintHeight_max = com.ms.pluto.player.R.drawable.layout_constraint_height_max;
		public static final int layout_constraintHorizontal_chainStyle = com.ms.pluto.player.R.drawable.layout_constraint_horizontal_chain_style;
		public static final int layout_constraintHorizontal_weight = com.ms.pluto.player.R.drawable.layout_constraint_horizontal_weight;
		public static final int listItemLayout = com.ms.pluto.player.R.drawable.list_item_layout;
		public static final int listMenuViewStyle = com.ms.pluto.player.R.drawable.list_menu_view_style;
		public static final int listPopupWindowStyle = com.ms.pluto.player.R.drawable.list_popup_window_style;
		public static final int listPreferredItemHeight = com.ms.pluto.player.R.drawable.list_preferred_item_height;
		public static final int listPreferredItemHeightLarge = com.ms.pluto.player.R.drawable.list_preferred_item_height_large;
		public static final int listPreferredItemHeightSmall = com.ms.pluto.player.R.drawable.list_preferred_item_height_small;
		public static final int listPreferredItemPaddingLeft = com.ms.pluto.player.R.drawable.list_preferred_item_padding_left;
		public static final int listPreferredItemPaddingRight = com.ms.pluto.player.R.drawable.list_preferred_item_padding_right;
		public static final int logo = com.ms.pluto.player.R.drawable.logo;
		public static final int logoDescription = com.ms.pluto.player.R.drawable.logo_description;
		public static final int maxButtonHeight = com.ms.pluto.player.R.drawable.max_button_height;
		public static final int measureWithLargestChild = com.ms.pluto.player.R.drawable.measure_with_largest_child;
		public static final int multiChoiceItemLayout = com.ms.pluto.player.R.drawable.multi_choice_item_layout;
		public static final int navigationContentDescription = com.ms.pluto.player.R.drawable.navigation_content_description;
		public static final int navigationIcon = com.ms.pluto.player.R.drawable.navigation_icon;
		public static final int paddingTopNoTitle = com.ms.pluto.player.R.drawable.padding_top_no_title;
		public static final int progressBarStyle = com.ms.pluto.player.R.drawable.progress_bar_style;
		public static final int queryHint = com.ms.pluto.player.R.drawable.query_hint;
		public static final int searchHintIcon = com.ms.pluto.player.R.drawable.search_hint_icon;
		public static final int searchIcon = com.ms.pluto.player.R.drawable.search_icon;
		public static final int searchViewStyle = com.ms.pluto.player.R.drawable.search_view_style;
		public static final int seekBarStyle = com.ms.pluto.player.R.drawable.seek_bar_style;
		public static final int selectableItemBackgroundBorderless = com.ms.pluto.player.R.drawable.selectable_item_background_borderless;
		public static final int showAsAction = com.ms.pluto.player.R.drawable.show_as_action;
		public static final int showDividers = com.ms.pluto.player.R.drawable.show_dividers;
		public static final int showText = com.ms.pluto.player.R.drawable.show_text;
		public static final int showTitle = com.ms.pluto.player.R.drawable.show_title;
		public static final int singleChoiceItemLayout = com.ms.pluto.player.R.drawable.single_choice_item_layout;
		public static final int spinBars = com.ms.pluto.player.R.drawable.spin_bars;
		public static final int spinnerDropDownItemStyle = com.ms.pluto.player.R.drawable.spinner_drop_down_item_style;
		public static final int spinnerStyle = com.ms.pluto.player.R.drawable.spinner_style;
		public static final int srcCompat = com.ms.pluto.player.R.drawable.src_compat;
		public static final int state_above_anchor = com.ms.pluto.player.R.drawable.state_above_anchor;
		public static final int subMenuArrow = com.ms.pluto.player.R.drawable.sub_menu_arrow;
		public static final int submitBackground = com.ms.pluto.player.R.drawable.submit_background;
		public static final int subtitle = com.ms.pluto.player.R.drawable.subtitle;
		public static final int subtitleTextAppearance = com.ms.pluto.player.R.drawable.subtitle_text_appearance;
		public static final int subtitleTextColor = com.ms.pluto.player.R.drawable.subtitle_text_color;
		public static final int subtitleTextStyle = com.ms.pluto.player.R.drawable.subtitle_text_style;
		public static final int suggestionRowLayout = com.ms.pluto.player.R.drawable.suggestion_row_layout;
		public static final int switchMinWidth = com.ms.pluto.player.R.drawable.switch_min_width;
		public static final int switchPadding = com.ms.pluto.player.R.drawable.switch_padding;
		public static final int switchStyle = com.ms.pluto.player.R.drawable.switch_style;
		public static final int switchTextAppearance = com.ms.pluto.player.R.drawable.switch_text_appearance;
		public static final int textAppearanceLargePopupMenu = com.ms.pluto.player.R.drawable.text_appearance_large_popup_menu;
		public static final int textAppearanceListItem = com.ms.pluto.player.R.drawable.text_appearance_list_item;
		public static final int textAppearanceListItemSecondary = com.ms.pluto.player.R.drawable.text_appearance_list_item_secondary;
		public static final int textAppearanceListItemSmall = com.ms.pluto.player.R.drawable.text_appearance_list_item_small;
		public static final int textAppearancePopupMenuHeader = com.ms.pluto.player.R.drawable.text_appearance_popup_menu_header;
		public static final int textAppearanceSearchResultSubtitle = com.ms.pluto.player.R.drawable.text_appearance_search_result_subtitle;
		public static final int textAppearanceSearchResultTitle = com.ms.pluto.player.R.drawable.text_appearance_search_result_title;
		public static final int textColorSearchUrl = com.ms.pluto.player.R.drawable.text_color_search_url;
		public static final int tickMark = com.ms.pluto.player.R.drawable.tick_mark;
		public static final int tickMarkTint = com.ms.pluto.player.R.drawable.tick_mark_tint;
		public static final int tickMarkTintMode = com.ms.pluto.player.R.drawable.tick_mark_tint_mode;
		public static final int titleMarginBottom = com.ms.pluto.player.R.drawable.title_margin_bottom;
		public static final int titleMarginEnd = com.ms.pluto.player.R.drawable.title_margin_end;
		public static final int titleMarginStart = com.ms.pluto.player.R.drawable.title_margin_start;
		public static final int titleMargins = com.ms.pluto.player.R.drawable.title_margins;
		public static final int titleTextAppearance = com.ms.pluto.player.R.drawable.title_text_appearance;
		public static final int tooltipForegroundColor = com.ms.pluto.player.R.drawable.tooltip_foreground_color;
		public static final int trackTint = com.ms.pluto.player.R.drawable.track_tint;
		public static final int windowActionBar = com.ms.pluto.player.R.drawable.window_action_bar;
		public static final int windowActionBarOverlay = com.ms.pluto.player.R.drawable.window_action_bar_overlay;
		public static final int windowActionModeOverlay = com.ms.pluto.player.R.drawable.window_action_mode_overlay;
		public static final int windowFixedHeightMajor = com.ms.pluto.player.R.drawable.window_fixed_height_major;
		public static final int windowFixedHeightMinor = com.ms.pluto.player.R.drawable.window_fixed_height_minor;
		public static final int windowMinWidthMajor = com.ms.pluto.player.R.drawable.window_min_width_major;
		public static final int windowMinWidthMinor = com.ms.pluto.player.R.drawable.window_min_width_minor;
		public static final int windowNoTitle = com.ms.pluto.player.R.drawable.window_no_title;
	}
	public static final class color {
		public static final int background_material_light = com.ms.pluto.player.R.layout.background_material_light;
		public static final int bright_foreground_disabled_material_dark = com.ms.pluto.player.R.layout.bright_foreground_disabled_material_dark;
		public static final int bright_foreground_disabled_material_light = com.ms.pluto.player.R.layout.bright_foreground_disabled_material_light;
		public static final int bright_foreground_inverse_material_dark = com.ms.pluto.player.R.layout.bright_foreground_inverse_material_dark;
		public static final int bright_foreground_inverse_material_light = com.ms.pluto.player.R.layout.bright_foreground_inverse_material_light;
		public static final int bright_foreground_material_dark = com.ms.pluto.player.R.layout.bright_foreground_material_dark;
		public static final int bright_foreground_material_light = com.ms.pluto.player.R.layout.bright_foreground_material_light;
		public static final int button_material_dark = com.ms.pluto.player.R.layout.button_material_dark;
		public static final int button_material_light = com.ms.pluto.player.R.layout.button_material_light;
		public static final int foreground_material_dark = com.ms.pluto.player.R.layout.foreground_material_dark;
		public static final int foreground_material_light = com.ms.pluto.player.R.layout.foreground_material_light;
		public static final int highlighted_text_material_dark = com.ms.pluto.player.R.layout.highlighted_text_material_dark;
		public static final int highlighted_text_material_light = com.ms.pluto.player.R.layout.highlighted_text_material_light;
		public static final int material_blue_grey_800 = com.ms.pluto.player.R.layout.material_blue_grey_800;
		public static final int material_blue_grey_950 = com.ms.pluto.player.R.layout.material_blue_grey_950;
		public static final int material_deep_teal_200 = com.ms.pluto.player.R.layout.material_deep_teal_200;
		public static final int material_deep_teal_500 = com.ms.pluto.player.R.layout.material_deep_teal_500;
		public static final int material_grey_100 = com.ms.pluto.player.R.layout.material_grey_100;
		public static final int material_grey_300 = com.ms.pluto.player.R.layout.material_grey_300;
		public static final int material_grey_50 = com.ms.pluto.player.R.layout.material_grey_50;
		public static final int material_grey_800 = com.ms.pluto.player.R.layout.material_grey_800;
		public static final int material_grey_850 = com.ms.pluto.player.R.layout.material_grey_850;
		public static final int material_grey_900 = com.ms.pluto.player.R.layout.material_grey_900;
		public static final int notification_action_color_filter = com.ms.pluto.player.R.layout.notification_action_color_filter;
		public static final int notification_material_background_media_default_color = com.ms.pluto.player.R.layout.notification_material_background_media_default_color;
		public static final int primary_dark_material_dark = com.ms.pluto.player.R.layout.primary_dark_material_dark;
		public static final int ripple_material_dark = com.ms.pluto.player.R.layout.ripple_material_dark;
	}
	public static final class dimen {
		public static final int abc_action_bar_stacked_max_height = com.ms.pluto.player.R.anim.abc_action_bar_stacked_max_height;
		public static final int abc_action_bar_subtitle_bottom_margin_material = com.ms.pluto.player.R.anim.abc_action_bar_subtitle_bottom_margin_material;
		public static final int abc_control_corner_material = com.ms.pluto.player.R.anim.abc_control_corner_material;
		public static final int abc_dialog_fixed_height_major = com.ms.pluto.player.R.anim.abc_dialog_fixed_height_major;
		public static final int abc_dialog_fixed_width_minor = com.ms.pluto.player.R.anim.abc_dialog_fixed_width_minor;
		public static final int abc_dialog_list_padding_bottom_no_buttons = com.ms.pluto.player.R.anim.abc_dialog_list_padding_bottom_no_buttons;
		public static final int abc_dialog_padding_top_material = com.ms.pluto.player.R.anim.abc_dialog_padding_top_material;
		public static final int abc_dialog_title_divider_material = com.ms.pluto.player.R.anim.abc_dialog_title_divider_material;
		public static final int abc_disabled_alpha_material_light = com.ms.pluto.player.R.anim.abc_disabled_alpha_material_light;
		public static final int abc_dropdownitem_text_padding_right = com.ms.pluto.player.R.anim.abc_dropdownitem_text_padding_right;
		public static final int abc_edit_text_inset_bottom_material = com.ms.pluto.player.R.anim.abc_edit_text_inset_bottom_material;
		public static final int abc_panel_menu_list_width = com.ms.pluto.player.R.anim.abc_panel_menu_list_width;
		public static final int abc_search_view_preferred_height = com.ms.pluto.player.R.anim.abc_search_view_preferred_height;
		public static final int abc_seekbar_track_progress_height_material = com.ms.pluto.player.R.anim.abc_seekbar_track_progress_height_material;
		public static final int abc_select_dialog_padding_start_material = com.ms.pluto.player.R.anim.abc_select_dialog_padding_start_material;
	}
	public static final class integer {
		public static final int abc_config_activityShortDur = com.ms.pluto.player.R.string.abc_config_activity_short_dur;
		public static final int config_tooltipAnimTime = com.ms.pluto.player.R.string.config_tooltip_anim_time;
		public static final int status_bar_notification_info_maxnum = com.ms.pluto.player.R.string.status_bar_notification_info_maxnum;
	}
	public static final class layout {
		public static final int abc_list_menu_item_layout = com.ms.pluto.player.R.array.abc_list_menu_item_layout;
	}
	public static final class style {
		public static final int Animation_AppCompat_DropDownUp = com.ms.pluto.player.R.bool.animation_app_compat_drop_down_up;
	}
}
