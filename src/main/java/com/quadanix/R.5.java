package com.quadanix;

/**
 * 类描述  自动生成的资源ID
 */
public final class R {

    public static final class style
    {

        public final static int ActionSheet 					    = 2131492890;
        public final static int ActionSheetAnimation			    = 2131492891;
        public final static int ActionSheetTopAnimation			    = 2131492892;

        public final static int AndroidImageSlider_Attractive_Rect_Blue 		= 2131492903;
        public final static int AndroidImageSlider_Corner_Oval_Orange 		    = 2131492902;
        public final static int AndroidImageSlider_Magnifier_Oval_Black         = 2131492904;

        public final static int AnimationPreview 					= 2131492921;
        public final static int AppBaseTheme 						= 2131492916;
        public final static int AppTheme 							= 2131492917;
        public final static int BaseActivityAnimation 			    = 2131492884;
        public final static int DialogStyleDark 					= 2131492866;
        public final static int DialogStyleLight 					= 2131492867;
        public final static int FlowlayoutTags 				        = 2131492912;
        public final static int FlowlayoutTags_Beauty_Red1 			= 2131492913;
        public final static int FlowlayoutTags_Beauty_Red2 	 	    = 2131492914;
        public final static int GridPasswordView 					= 2131492924;
        public final static int GridPasswordView_Divider 			= 2131492927;
        public final static int GridPasswordView_EditText 			= 2131492926;
        public final static int GridPasswordView_TextView 			= 2131492925;
        public final static int SDL 								= 2131492864;
        public final static int SDL_Button 							= 2131492877;
        public final static int SDL_ButtonSeparator 				= 2131492875;
        public final static int SDL_DatePicker 						= 2131492878;
        public final static int SDL_Dialog 							= 2131492865;
        public final static int SDL_Group 							= 2131492868;
        public final static int SDL_Group_ButtonPanel 				= 2131492869;
        public final static int SDL_Group_Content 					= 2131492870;
        public final static int SDL_Group_Horizontal 				= 2131492871;
        public final static int SDL_Group_Horizontal_ButtonPanel 	= 2131492872;
        public final static int SDL_Group_Wrap 						= 2131492873;
        public final static int SDL_HorizontalSeparator 			= 2131492874;
        public final static int SDL_ListView 						= 2131492879;
        public final static int SDL_Progress 						= 2131492883;
        public final static int SDL_TextView 						= 2131492880;
        public final static int SDL_TextView_Message 				= 2131492881;
        public final static int SDL_TextView_Title 					= 2131492882;
        public final static int SDL_TitleSeparator 					= 2131492876;
        public final static int SwipeBackLayout 					= 2131492915;
        public final static int TagGroup 							= 2131492907;
        public final static int TagGroup_Beauty_Red 				= 2131492910;
        public final static int TagGroup_Beauty_Red_Inverse 		= 2131492911;
        public final static int TagGroup_Large 						= 2131492909;
        public final static int TagGroup_Small 						= 2131492908;
        public final static int TextAppearance_TabPageIndicator 	= 2131492888;
        public final static int Theme_NoDisplay 					= 2131492922;
        public final static int Theme_PageIndicatorDefaults 		= 2131492885;
        public final static int TranslucentTheme 					= 2131492928;
        public final static int Widget 								= 2131492886;
        public final static int Widget_IconPageIndicator 			= 2131492889;
        public final static int Widget_TabPageIndicator 			= 2131492887;
        public final static int custom_dialog						= 2131492920;
        public final static int date_dialog_animstyle 				= 2131492930;
        public final static int dialog 								= 2131492905;
        public final static int navigation_bottom_radio 			= 2131492931;
        public final static int order_dialog 						= 2131492929;
        public final static int sevalo_order_details_style          = 2131492919;
        public final static int sevalo_text_style                  = 2131492923;
        public final static int style0 								= 2131492932;
        public final static int style1 								= 2131492933;
        public final static int style_total 						= 2131492934;
        public final static int style_total1 						= 2131492935;
        public final static int timepopwindow_anim_style 			= 2131492906;
        public final static int widget_checkbox_style 				= 2131492896;
        public final static int widget_form_textview_black_larger_style 	= 2131492897;
        public final static int widget_form_textview_black_style 			= 2131492898;
        public final static int widget_form_textview_gray_style 			= 2131492899;
        public final static int widget_form_textview_white_style 			= 2131492900;
        public final static int widget_listlview_item_style 				= 2131492895;
        public final static int widget_listview_style 				= 2131492893;
        public final static int widget_listview_style_2 				= 2131492894;
        public final static int widget_pulltorefresh_listView_style 	= 2131492918;
        public final static int widget_edit_text_style 	= 2131492901;

    }

    public static final class styleable {

        public final static int StyledDialogs_sdlDialogStyle 								= 0;
        public final static int StyledDialogs_sdlMessageTextStyle 							= 2;
        public final static int StyledDialogs_sdlTitleTextStyle 							= 1;

        public final static int FlowlayoutTags_tag_backgroundColor =0;
        public final static int FlowlayoutTags_tag_checkedBackgroundColor =1;
        public final static int FlowlayoutTags_tag_pressedBackgroundColor =2;
        public final static int FlowlayoutTags_tag_inputHintColor =3;
        public final static int FlowlayoutTags_tag_inputTextColor =4;
        public final static int FlowlayoutTags_tag_horizontalSpacing =5;
        public final static int FlowlayoutTags_tag_verticalSpacing =6;
        public final static int FlowlayoutTags_tag_horizontalPadding =7;
        public final static int FlowlayoutTags_tag_verticalPadding =8;
        public final static int FlowlayoutTags_tag_textColor =9;
        public final static int FlowlayoutTags_tag_checkedTextColor =10;
        public final static int FlowlayoutTags_tag_textSize =11;
        public final static int FlowlayoutTags_tag_radius =12;
        public final static int FlowlayoutTags_tag_bottomLeftRadius =13;
        public final static int FlowlayoutTags_tag_bottomRightRadius =14;
        public final static int FlowlayoutTags_tag_topLeftRadius =15;
        public final static int FlowlayoutTags_tag_topRightRadius =16;
        public final static int FlowlayoutTags_tag_strokeColor =17;
        public final static int FlowlayoutTags_tag_checkedStrokeColor =18;
        public final static int FlowlayoutTags_tag_strokeWidth =19;
        public final static int FlowlayoutTags_tag_multiChooseable =20;
        public final static int FlowlayoutTags_tag_singleLine =21;
        public final static int FlowlayoutTags_tag_width =22;
        public final static int FlowlayoutTags_tag_height =23;
        public final static int FlowlayoutTags_tag_maxEms =24;

        public final static int ConvenientBanner_canLoop =0;

        public final static int DropDownMenu_ddunderlineColor =0;
        public final static int DropDownMenu_dddividerColor =1;
        public final static int DropDownMenu_ddtextSelectedColor =2;
        public final static int DropDownMenu_ddtextUnselectedColor =3;
        public final static int DropDownMenu_ddmenuBackgroundColor =4;
        public final static int DropDownMenu_ddmaskColor =5;
        public final static int DropDownMenu_ddmenuTextSize =6;
        public final static int DropDownMenu_ddmenuSelectedIcon =7;
        public final static int DropDownMenu_ddmenuUnselectedIcon =8;

        public final static int RoundedImageView_android_scaleType = 0;
        public final static int RoundedImageView_riv_corner_radius = 1;
        public final static int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public final static int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public final static int RoundedImageView_riv_corner_radius_top_left = 2;
        public final static int RoundedImageView_riv_corner_radius_top_right = 3;
        public final static int RoundedImageView_riv_border_width = 6;
        public final static int RoundedImageView_riv_border_color = 7;
        public final static int RoundedImageView_riv_mutate_background = 8;
        public final static int RoundedImageView_riv_oval = 9;
        public final static int RoundedImageView_riv_tile_mode = 10;
        public final static int RoundedImageView_riv_tile_mode_x = 11;
        public final static int RoundedImageView_riv_tile_mode_y = 12;

        public final static int LabelView_label_distance = 0;
        public final static int LabelView_label_height = 1;
        public final static int LabelView_label_backgroundColor = 2;
        public final static int LabelView_label_text = 3;
        public final static int LabelView_label_textSize = 4;
        public final static int LabelView_label_textColor = 5;
        public final static int LabelView_label_visual = 6;
        public final static int LabelView_label_orientation = 7;

        public final static int PullToRefresh_ptrRefreshableViewBackground = 0;
        public final static int PullToRefresh_ptrHeaderBackground = 1;
        public final static int PullToRefresh_ptrHeaderTextColor = 2;
        public final static int PullToRefresh_ptrHeaderSubTextColor = 3;
        public final static int PullToRefresh_ptrMode = 4;
        public final static int PullToRefresh_ptrShowIndicator = 5;
        public final static int PullToRefresh_ptrDrawable = 6;
        public final static int PullToRefresh_ptrDrawableStart = 7;
        public final static int PullToRefresh_ptrDrawableEnd = 8;
        public final static int PullToRefresh_ptrOverScroll = 9;
        public final static int PullToRefresh_ptrHeaderTextAppearance = 10;
        public final static int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public final static int PullToRefresh_ptrAnimationStyle = 12;
        public final static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public final static int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public final static int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public final static int PullToRefresh_ptrAdapterViewBackground = 16;
        public final static int PullToRefresh_ptrDrawableTop = 17;
        public final static int PullToRefresh_ptrDrawableBottom = 18;

        public static final int AVLoadingIndicatorView_indicator =0;
        public static final int AVLoadingIndicatorView_indicator_color =1;

        public final static int TagGroup_atg_isAppendMode=0;
        public final static int TagGroup_atg_inputHint=1;
        public final static int TagGroup_atg_borderColor=2;
        public final static int TagGroup_atg_textColor=3;
        public final static int TagGroup_atg_backgroundColor=4;
        public final static int TagGroup_atg_dashBorderColor=5;
        public final static int TagGroup_atg_inputHintColor=6;
        public final static int TagGroup_atg_inputTextColor=7;
        public final static int TagGroup_atg_checkedBorderColor=8;
        public final static int TagGroup_atg_checkedTextColor=9;
        public final static int TagGroup_atg_checkedMarkerColor=10;
        public final static int TagGroup_atg_checkedBackgroundColor=11;
        public final static int TagGroup_atg_pressedBackgroundColor=12;
        public final static int TagGroup_atg_borderStrokeWidth=13;
        public final static int TagGroup_atg_textSize=14;
        public final static int TagGroup_atg_horizontalSpacing=15;
        public final static int TagGroup_atg_verticalSpacing=16;
        public final static int TagGroup_atg_horizontalPadding=17;
        public final static int TagGroup_atg_verticalPadding=18;

        public final static int Themes1_flowlayoutTagsStyle=0;

        public final static int Themes2_tagGroupStyle=0;

        public final static int LinePageIndicator_android_background=0;
        public final static int LinePageIndicator_centered=1;
        public final static int LinePageIndicator_selectedColor=2;
        public final static int LinePageIndicator_strokeWidth=3;
        public final static int LinePageIndicator_unselectedColor=4;
        public final static int LinePageIndicator_lineWidth=5;
        public final static int LinePageIndicator_gapWidth=6;

        public final static int CirclePageIndicator_android_orientation=0;
        public final static int CirclePageIndicator_android_background=1;
        public final static int CirclePageIndicator_centered=2;
        public final static int CirclePageIndicator_strokeWidth=3;
        public final static int CirclePageIndicator_fillColor=4;
        public final static int CirclePageIndicator_pageColor=5;
        public final static int CirclePageIndicator_radius=6;
        public final static int CirclePageIndicator_snap=7;
        public final static int CirclePageIndicator_strokeColor=8;

        public final static int TitlePageIndicator_android_textSize=0;
        public final static int TitlePageIndicator_android_textColor=1;
        public final static int TitlePageIndicator_android_background=2;
        public final static int TitlePageIndicator_clipPadding=4;
        public final static int TitlePageIndicator_footerColor=5;
        public final static int TitlePageIndicator_footerIndicatorStyle=7;
        public final static int TitlePageIndicator_footerIndicatorHeight=8;

        public final static int CircleProgressView_stripeWidth =0;
        public final static int CircleProgressView_smallColor =1;
        public final static int CircleProgressView_percent =2;
        public final static int CircleProgressView_bigColor =3;
        public final static int CircleProgressView_centerTextSize =4;
        public final static int CircleProgressView_circleradius =5;

        public static final int Themes_SliderStyle = 0;

        public final static int Themes_PagerIndicatorStyle = 1;

        public final static int SliderLayout_indicator_visibility =0;
        public final static int SliderLayout_auto_cycle =1;
        public final static int SliderLayout_pager_animation =2;
        public final static int SliderLayout_pager_animation_span =3;

        public final static int PagerIndicator_visibility =0;
        public final static int PagerIndicator_shape =1;
        public final static int PagerIndicator_selected_color =2;
        public final static int PagerIndicator_unselected_color =3;
        public final static int PagerIndicator_selected_drawable =4;
        public final static int PagerIndicator_unselected_drawable =5;
        public final static int PagerIndicator_selected_width =6;
        public final static int PagerIndicator_selected_height =7;
        public final static int PagerIndicator_unselected_width =8;
        public final static int PagerIndicator_unselected_height =9;
        public final static int PagerIndicator_padding_left =10;
        public final static int PagerIndicator_padding_right =11;
        public final static int PagerIndicator_padding_top =12;
        public final static int PagerIndicator_padding_bottom =13;
        public final static int PagerIndicator_selected_padding_left =14;
        public final static int PagerIndicator_selected_padding_right =15;
        public final static int PagerIndicator_selected_padding_top =16;
        public final static int PagerIndicator_selected_padding_bottom =17;
        public final static int PagerIndicator_unselected_padding_left =18;
        public final static int PagerIndicator_unselected_padding_right =19;
        public final static int PagerIndicator_unselected_padding_top =20;
        public final static int PagerIndicator_unselected_padding_bottom =21;

        public static final int FloatingActionButton_fab_colorPressed =0;
        public static final int FloatingActionButton_fab_colorNormal =1;
        public static final int FloatingActionButton_fab_colorRipple =2;
        public static final int FloatingActionButton_fab_colorDisabled =3;
        public static final int FloatingActionButton_fab_shadow =4;
        public static final int FloatingActionButton_fab_type =5;

        public static final int TagCloudLayout_lineSpacing =0;
        public static final int TagCloudLayout_tagSpacing =1;
        public static final int TagCloudLayout_isFixed =2;
        public static final int TagCloudLayout_columnSize =3;

        public static final int SnappingStepper_min =0;
        public static final int SnappingStepper_max =1;
        public static final int SnappingStepper_value =2;
        public static final int SnappingStepper_step =3;
        public static final int SnappingStepper_text =4;
        public static final int SnappingStepper_stepper_mode =5;
        public static final int SnappingStepper_stepper_background =6;
        public static final int SnappingStepper_stepper_buttonBackground =7;
        public static final int SnappingStepper_stepper_contentBackground =8;
        public static final int SnappingStepper_stepper_contentTextColor =9;
        public static final int SnappingStepper_stepper_contentTextSize =10;
        public static final int SnappingStepper_stepper_leftButtonBackground =11;
        public static final int SnappingStepper_stepper_rightButtonBackground =12;
        public static final int SnappingStepper_stepper_leftButtonResources =13;
        public static final int SnappingStepper_stepper_rightButtonResources =14;

        public static final int RatingBar_starImageSize =0;
        public static final int RatingBar_starCount =1;
        public static final int RatingBar_starEmpty =2;
        public static final int RatingBar_starFill =3;
        public static final int RatingBar_starHalf =4;
        public static final int RatingBar_clickable =5;

        public static final int SwipeLayout_drag_edge =0;
        public static final int SwipeLayout_horizontalSwipeOffset =1;
        public static final int SwipeLayout_verticalSwipeOffset =2;
        public static final int SwipeLayout_show_mode =3;

        public static final int StaggeredGridView_column_count =0;
        public static final int StaggeredGridView_column_count_portrait =1;
        public static final int StaggeredGridView_column_count_landscape =2;
        public static final int StaggeredGridView_item_margin =3;
        public static final int StaggeredGridView_grid_paddingLeft =4;
        public static final int StaggeredGridView_grid_paddingRight =5;
        public static final int StaggeredGridView_grid_paddingTop =6;
        public static final int StaggeredGridView_grid_paddingBottom =7;

        public static final int SwipeBackLayout_edge_size =0;
        public static final int SwipeBackLayout_edge_flag =1;
        public static final int SwipeBackLayout_shadow_left =2;
        public static final int SwipeBackLayout_shadow_right =3;
        public static final int SwipeBackLayout_shadow_bottom =4;

        public static final int SlidingMenu_mode =0;
        public static final int SlidingMenu_viewAbove =1;
        public static final int SlidingMenu_viewBehind =2;
        public static final int SlidingMenu_behindOffset =3;
        public static final int SlidingMenu_behindWidth =4;
        public static final int SlidingMenu_behindScrollScale =5;
        public static final int SlidingMenu_touchModeAbove =6;
        public static final int SlidingMenu_touchModeBehind =7;
        public static final int SlidingMenu_shadowDrawable =8;
        public static final int SlidingMenu_shadowWidth =9;
        public static final int SlidingMenu_fadeEnabled =10;
        public static final int SlidingMenu_fadeDegree =11;
        public static final int SlidingMenu_selectorEnabled =12;
        public static final int SlidingMenu_selectorDrawable =13;

        public static final int CircleIndicator_ci_width =0;
        public static final int CircleIndicator_ci_height =1;
        public static final int CircleIndicator_ci_margin =2;
        public static final int CircleIndicator_ci_animator =3;
        public static final int CircleIndicator_ci_animator_reverse =4;
        public static final int CircleIndicator_ci_drawable =5;
        public static final int CircleIndicator_ci_drawable_unselected =6;
        public static final int CircleIndicator_orientation =7;

        public static final int CircleImageView_border_width =0;
        public static final int CircleImageView_border_color =1;

        public static final int CropImageView_imgSrc =0;
        public static final int CropImageView_cropMode =1;
        public static final int CropImageView_backgroundColor =2;
        public static final int CropImageView_overlayColor =3;
        public static final int CropImageView_frameColor =4;
        public static final int CropImageView_handleColor =5;
        public static final int CropImageView_guideColor =6;
        public static final int CropImageView_guideShowMode =7;
        public static final int CropImageView_handleShowMode =8;
        public static final int CropImageView_handleSize =9;
        public static final int CropImageView_touchPadding =10;
        public static final int CropImageView_minFrameSize =11;
        public static final int CropImageView_frameStrokeWeight =12;
        public static final int CropImageView_guideStrokeWeight =13;
        public static final int CropImageView_cropEnabled =14;

        public static final int DialogStyle_dialogBackground =0;
        public static final int DialogStyle_titleTextColor1 =1;
        public static final int DialogStyle_titleSeparatorColor =2;
        public static final int DialogStyle_messageTextColor =3;
        public static final int DialogStyle_buttonTextColor =4;
        public static final int DialogStyle_buttonSeparatorColor =5;
        public static final int DialogStyle_buttonBackgroundColorNormal =6;
        public static final int DialogStyle_buttonBackgroundColorPressed =7;
        public static final int DialogStyle_buttonBackgroundColorFocused =8;

        public static final int ExpandableTextView_maxCollapsedLines =0;
        public static final int ExpandableTextView_animDuration =1;
        public static final int ExpandableTextView_animAlphaStart =2;
        public static final int ExpandableTextView_expandDrawable =3;
        public static final int ExpandableTextView_collapseDrawable =4;

        public static final int DynamicLayout_colunmSpaceing =0;
        public static final int DynamicLayout_rowSpaceing =1;

        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;

        public static final int StickyListHeadersListView_hasStickyHeaders = 21;

        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

    }

}
