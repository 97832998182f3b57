package com.tencent.android.pad;

/**
 * The index constants in the nested attribute class are positions in the arrays beside them. For
 * example, Frame_title = 0 selects Frame[0] and Frame_rootBackground = 10 selects the last of
 * Frame's 11 entries. Reordering an array without updating its indices reads the wrong attribute.
 */
public final class ResourceIds {
	/** Styleable attribute indices and attribute arrays. */
	public static final class GridItemClickListener {
		/** Attribute name = statbarNeeded. */
		public static final int Frame_statbarNeeded = 8;
		/** Attribute name = titleGravity. */
		public static final int Frame_titleGravity = 1;
		/** Attribute name = className. */
		public static final int Favorite_className = 0;
		/** Attribute name = screen. */
		public static final int Favorite_screen = 1;
		/** Attribute name = height. */
		public static final int Favorite_height = 5;
		/** Attribute name = widgetIcon. */
		public static final int Favorite_widgetIcon = 7;
		/** Attribute name = widgetName. */
		public static final int Favorite_widgetName = 6;
		/** Attribute name = titleBackgroundColorEnd. */
		public static final int Frame_titleBackgroundColorEnd = 3;
		/** Attribute name = bottomSpace. */
		public static final int Workspace_bottomSpace = 3;
		/** Attribute name = rootBackground. */
		public static final int Frame_rootBackground = 10;
		/** Attribute name = rightSpace. */
		public static final int Workspace_rightSpace = 2;
		/** Attribute name = x. */
		public static final int Favorite_x = 2;
		/** Attribute name = icon. */
		public static final int Frame_icon = 4;
		/** Attribute name = closeNeeded. */
		public static final int Frame_closeNeeded = 9;
		/** Attribute name = contentColor. */
		public static final int Frame_contentColor = 7;
		/** Attribute name = width. */
		public static final int Favorite_width = 4;
		/** Attribute name = titleTextColor. */
		public static final int Frame_titleTextColor = 5;
		/** Attribute name = y. */
		public static final int Favorite_y = 3;
		/** Attribute name = topSpace. */
		public static final int Workspace_topSpace = 0;
		/** Attribute name = title. */
		public static final int Frame_title = 0;
		/** Attribute name = frameBackgroundColor. */
		public static final int Frame_frameBackgroundColor = 6;
		/** Attribute name = leftSpace. */
		public static final int Workspace_leftSpace = 1;
		/** Attribute name = titleBackgroundColorStart. */
		public static final int Frame_titleBackgroundColorStart = 2;
		/** Attributes that can be used with a Favorite. */
		public static final int[] Favorite = {2130771983,2130771984,2130771985,2130771986,2130771987,2130771988,2130771989,2130771990};
		/** Attributes that can be used with a Frame. */
		public static final int[] Frame = {2130771968,2130771969,2130771970,2130771971,2130771972,2130771973,2130771974,2130771975,2130771976,2130771977,2130771978};
		/** Attributes that can be used with a Workspace. */
		public static final int[] Workspace = {2130771979,2130771980,2130771981,2130771982};
	}
	/** XML resource IDs. */
	public static final class DialogPositiveListener {
		/**
		 * These XML ids run without gaps from 2131034112 (account_preferences) to 2131034123
		 * (toosmall_workspace). Any new or changed id should keep each value distinct within this
		 * class.
		 */
		public static final int authenticator = 2131034113;
		public static final int messagewidget_provider = 2131034116;
		public static final int syncadapter = 2131034121;
		public static final int stock_setting = 2131034120;
		public static final int setting = 2131034118;
		public static final int setting_3 = 2131034119;
		public static final int account_preferences = 2131034112;
		public static final int contacts = 2131034115;
		/**
		 * These four fields are blank finals set in the static block below, so they are not
		 * compile-time constants. Other classes read them when they run instead of copying the
		 * number in at compile time, so changing a value here takes effect without recompiling
		 * those callers.
		 */
		public static final int big_workspace;
		public static final int normal_workspace;
		public static final int toobig_workspace;
		public static final int toosmall_workspace;

		static {
			// Each blank final must be assigned exactly once in this block. If one is left
			// unassigned or assigned twice, the class will not compile.
			big_workspace = 2131034114;
			normal_workspace = 2131034117;
			toobig_workspace = 2131034122;
			toosmall_workspace = 2131034123;
		}
	}
	/** Style resource IDs. */
	public static final class PageChangeListener {
		/**
		 * These style ids run without gaps from 2131492864 (Animation) to 2131492887 (News_Group),
		 * 24 entries in all. The fields are listed out of numeric order, so check the whole list
		 * when looking for a free or duplicate value.
		 */
		public static final int TextViewStyle_finfo = 2131492869;
		public static final int Theme_Preference = 2131492884;
		public static final int FrameTab = 2131492868;
		public static final int TextAppearance_Small = 2131492876;
		public static final int Theme_Widget = 2131492879;
		public static final int Theme_Frame_Slide_Top = 2131492880;
		public static final int TextAppearance_Large = 2131492875;
		public static final int Widget_CompoundButton_QQCheckBox = 2131492874;
		public static final int Animation_Slide_top = 2131492867;
		public static final int Theme_Frame = 2131492878;
		public static final int dialog = 2131492871;
		public static final int configPreference = 2131492873;
		public static final int configCatagory = 2131492872;
		public static final int Animation_Translucent = 2131492865;
		public static final int Animation = 2131492864;
		public static final int Animation_Light = 2131492866;
		public static final int HeadImageStyle = 2131492870;
		public static final int Theme_FullyTranslucent = 2131492882;
		public static final int Theme_White = 2131492883;
		public static final int Theme_HalfTranslucent = 2131492881;
		public static final int Trans_Dialog = 2131492886;
		public static final int Widget_TextView_ListSeparator_White = 2131492877;
		public static final int newProgressStyle1 = 2131492885;
		public static final int News_Group = 2131492887;
	}
}
