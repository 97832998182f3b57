/*
 * Declares the program's integer resource identifiers as public static final fields, grouped by
 * kind into nested final classes: animations, arrays, attributes, drawables, dimensions, colours,
 * views, integers, layouts, raw files, strings, styleable indices, XML files and styles.
 * GridItemClickListener is the exception: its int fields are small positions into its own
 * attribute arrays. Every other class takes its values from its own block of 65536 numbers
 * starting at 0x7fNN0000, with a different NN for each class, so ids of two kinds can never be
 * equal. There are no methods. Most fields are compile-time constants; DrawableIds, ViewIds and
 * DialogPositiveListener also hold blank finals that a static block assigns.
 */
package com.tencent.android.pad;

/*
 * Resource identifiers for animations, arrays, attributes, colors, dimensions and drawables.
 */
public final class ResourceIds {

	/**
	 * The thirteen animation ids run from 0x7f040000 to 0x7f04000c. Their values rise by one with
	 * the alphabetical order of the names, so fade is lowest and translucent_exit_zoom_in highest.
	 * Every field has a literal initializer, which makes it a constant variable: the compiler
	 * copies the number into each class that reads it. A changed value here therefore reaches
	 * those classes only after they are recompiled.
	 */
	public static final class Anim {
		/**
		 * Lowest id of the animation block: its low 16 bits are zero, so it equals 0x7f040000,
		 * which is 2130968576 in decimal, the form a debugger or log prints.
		 */
		public static final int fade = 0x7f040000;
		public static final int fullscreen_tips_in = 0x7f040001;
		/**
		 * The four im_slide_ ids are 0x7f040002 to 0x7f040005 in the order in_left, in_right,
		 * out_left, out_right. An in/out pair for the same side is two apart: in_left is 2 and
		 * out_left is 4 in the low bits.
		 */
		public static final int im_slide_in_left = 0x7f040002;
		public static final int im_slide_in_right = 0x7f040003;
		public static final int im_slide_out_left = 0x7f040004;
		public static final int im_slide_out_right = 0x7f040005;
		public static final int layout_random_fade = 0x7f040006;
		public static final int none = 0x7f040007;
		/**
		 * slide_in_up (0x7f040008, decimal 2130968584) and slide_out_down (0x7f040009, decimal
		 * 2130968585) are adjacent, because no name sorts between them.
		 */
		public static final int slide_in_up = 0x7f040008;
		public static final int slide_out_down = 0x7f040009;
		public static final int translucent_enter_zoom_in = 0x7f04000a;
		public static final int translucent_enter_zoom_out = 0x7f04000b;
		/**
		 * Highest animation id, 0x7f04000c = 2130968588. The translucent_ trio is enter_zoom_in
		 * 0xa, enter_zoom_out 0xb and exit_zoom_in 0xc, so the enter ids both come before the exit
		 * id.
		 */
		public static final int translucent_exit_zoom_in = 0x7f04000c;
	}

	/**
	 * These 22 ids come from the 0x7f07 block, not from the 0x7f0b block that the Strings class
	 * further down uses. A StringRes field and a Strings field with a similar name are therefore
	 * never the same number. The values fill 0x7f070000 to 0x7f070015 with no gap, but the first
	 * five declarations are out of value order: tips is 0, paint_text_size 1, cities 2 and
	 * status_choices 3.
	 */
	public static final class StringRes {
		/**
		 * Declared first but third by value: 0x7f070000 is 2131165184, and adding 2 gives
		 * 2131165186, the decimal form of 0x7f070002.
		 */
		public static final int cities = 0x7f070002;
		/**
		 * Declared second, yet its value sits at slot 0xb, between sync_friend_state_choices (0xa)
		 * and stock_refresh_time_key (0xc) further down. Position in this list says nothing about
		 * the value.
		 */
		public static final int mibao_type = 0x7f07000b;
		/**
		 * 0x7f070001 = 2131165185, one above tips and one below cities.
		 */
		public static final int paint_text_size = 0x7f070001;

		public static final int status_choices = 0x7f070003;
		/**
		 * Lowest value of the class, 0x7f070000 = 2131165184. ViewIds.tips has the same name but a
		 * different value (2131230840), because it comes from the 0x7f08 block. The class name
		 * must always be given when reading one of them.
		 */
		public static final int tips = 0x7f070000;

		/**
		 * From here down to sync_friend_state_choices, the declarations take 0x4 to 0xa in order,
		 * one step per line. The id is one above status_choices (0x3), but no code here links the
		 * two beyond that adjacency.
		 */
		public static final int status_choices_values = 0x7f070004;					// 状态索引
		public static final int gender_choices = 0x7f070005;
		public static final int imwindow_title_choices = 0x7f070006;
		public static final int qqwidget_title_choices = 0x7f070007;
		public static final int protectedlogin_choices = 0x7f070008;
		public static final int sync_friend_choices = 0x7f070009;
		public static final int sync_friend_state_choices = 0x7f07000a;
		/**
		 * stock_refresh_time_key (0xc) and stock_refresh_time_value (0xd) form a key/value pair by
		 * name. Like mask_key/mask_value at 0x14/0x15 below, the value id is the key id plus one
		 * in both pairs of this class.
		 */
		public static final int stock_refresh_time_key = 0x7f07000c;
		public static final int stock_refresh_time_value = 0x7f07000d;

		/**
		 * The last eight entries, app_widget_choices through mask_value, take 0xe to 0x15 in
		 * declaration order. 0xe is the slot right after stock_refresh_time_value.
		 */
		public static final int app_widget_choices = 0x7f07000e;
		public static final int local_app_info = 0x7f07000f;
		public static final int web_app_info = 0x7f070010;
		public static final int stock_refresh_config = 0x7f070011;
		/**
		 * skin (0x7f070012) and font (0x7f070013) are adjacent and come just before the mask pair.
		 */
		public static final int skin = 0x7f070012;
		public static final int font = 0x7f070013;
		/**
		 * 0x7f070014 = 2131165204. With mask_value at 0x7f070015 = 2131165205, it closes the block
		 * at 22 entries (0x00 to 0x15).
		 */
		public static final int mask_key = 0x7f070014;
		public static final int mask_value = 0x7f070015;
	}

	/**
	 * The 23 attribute ids cover 0x7f010000 to 0x7f010016 with no gap. The three int arrays in
	 * GridItemClickListener list them in value order: Frame holds 0x7f010000 to 0x7f01000a,
	 * Workspace 0x7f01000b to 0x7f01000e, and Favorite 0x7f01000f to 0x7f010016. Each of that
	 * class's index constants equals the attribute's distance from the start of its array. Moving
	 * an id here means the matching array element and index constant must move with it.
	 */
	public static final class Attr {
		/**
		 * 0x7f01000e = 2130771982, the last Workspace element. Since 0xe − 0xb = 3, it matches
		 * Workspace_bottomSpace = 3, and Workspace[3] is this same decimal number.
		 */
		public static final int bottomSpace = 0x7f01000e;
		/**
		 * 0x7f01000f = 2130771983 is the first element of the Favorite array, which is why
		 * Favorite_className is 0.
		 */
		public static final int className = 0x7f01000f;
		public static final int closeNeeded = 0x7f010009;
		public static final int contentColor = 0x7f010007;
		/**
		 * Its low bits are 6, and Frame_frameBackgroundColor is also 6. Frame starts at
		 * 0x7f010000, so for Frame alone the index equals the low bits of the attribute id; for
		 * Workspace and Favorite it does not.
		 */
		public static final int frameBackgroundColor = 0x7f010006;
		/**
		 * 0x7f010014 − 0x7f01000f = 5, the Favorite_height index, and Favorite[5] is 2130771988,
		 * this id in decimal.
		 */
		public static final int height = 0x7f010014;
		public static final int icon = 0x7f010004;
		public static final int leftSpace = 0x7f01000c;
		public static final int rightSpace = 0x7f01000d;
		/**
		 * 0x7f01000a is the eleventh and last Frame element: Frame[10] = 2130771978, so the Frame
		 * array holds 11 ids and Frame_rootBackground is 10.
		 */
		public static final int rootBackground = 0x7f01000a;
		public static final int screen = 0x7f010010;
		public static final int statbarNeeded = 0x7f010008;
		/**
		 * The lowest attribute id, 0x7f010000 = 2130771968. It is Frame[0], hence Frame_title = 0.
		 */
		public static final int title = 0x7f010000;
		public static final int titleBackgroundColorEnd = 0x7f010003;
		public static final int titleBackgroundColorStart = 0x7f010002;
		public static final int titleGravity = 0x7f010001;
		public static final int titleTextColor = 0x7f010005;
		/**
		 * 0x7f01000b = 2130771979 opens the Workspace array. Workspace_topSpace = 0, leftSpace =
		 * 1, rightSpace = 2 and bottomSpace = 3 follow the ids 0xb to 0xe in that order.
		 */
		public static final int topSpace = 0x7f01000b;
		public static final int widgetIcon = 0x7f010016;
		public static final int widgetName = 0x7f010015;
		public static final int width = 0x7f010013;
		/**
		 * 0x7f010011 = 2130771985 is Favorite[2], matching Favorite_x = 2; the next id,
		 * 0x7f010012, is Favorite[3] and matches Favorite_y = 3.
		 */
		public static final int x = 0x7f010011;
		public static final int y = 0x7f010012;
	}

    /**
     * The drawable ids run from 0x7f020000 (about_us_feedback_btn) to 0x7f0202b0 (widget_dface).
     * They rise by one per entry in the alphabetical order of the declarations. Three forms
     * produce them: hex literals up to s0_prev_disable, decimal literals from s0_prev_nor on, and
     * blank finals that the static block at the end assigns. All three give plain int values, and
     * each blank final fills exactly the hole its declaration leaves in the sequence.
     */
    public static final class DrawableIds {
        /**
         * The first drawable, 0x7f020000 = 2130837504. Subtracting this base from any drawable id
         * gives the entry's zero-based position in the list; for example, arrow at 0x7f020004 is
         * the fifth entry.
         */
        public static final int about_us_feedback_btn = 0x7f020000;
        public static final int add_acount_next_btn = 0x7f020001;
        public static final int app_map_icon = 0x7f020002;
        public static final int app_wblog_icon = 0x7f020003;
        public static final int arrow = 0x7f020004;
        public static final int bg_about_us = 0x7f020005;
        public static final int bg_about_us_version = 0x7f020006;
        public static final int bg_appwidget_error = 0x7f020007;
        public static final int bg_icon2 = 0x7f020008;
        /**
         * bg_icon_0 to bg_icon_7 take 0x7f020009 to 0x7f020010, so bg_icon_n = bg_icon_0 + n for n
         * from 0 to 7. bg_icon2, at 0x7f020008, sorts before them and is not part of that run.
         */
        public static final int bg_icon_0 = 0x7f020009;
        public static final int bg_icon_1 = 0x7f02000a;
        public static final int bg_icon_2 = 0x7f02000b;
        public static final int bg_icon_3 = 0x7f02000c;
        public static final int bg_icon_4 = 0x7f02000d;
        public static final int bg_icon_5 = 0x7f02000e;
        public static final int bg_icon_6 = 0x7f02000f;
        public static final int bg_icon_7 = 0x7f020010;
        public static final int border = 0x7f020011;
        /**
         * Strings.buddy_authen_readmore_usrinfo has the same name but the value 2131427567. This
         * one is 0x7f020012, so using the wrong class's field yields a number from a different
         * block.
         */
        public static final int buddy_authen_readmore_usrinfo = 0x7f020012;
        public static final int cancel_icon = 0x7f020013;
        public static final int chat_img_fail = 0x7f020014;
        public static final int chat_msg_wait = 0x7f020015;
        public static final int chat_voice_msg_bg = 0x7f020016;
        public static final int chat_voice_msg_bg_anm = 0x7f020017;
        public static final int chat_voice_msg_bg_buddy_light = 0x7f020018;
        public static final int chat_voice_msg_bg_light = 0x7f020019;
        public static final int chat_voice_msg_buddy_bg = 0x7f02001a;
        /**
         * flag_1, flag_2 and flag_3 are 0x7f02001b, 0x7f02001c and 0x7f02001d. Adding n − 1 to
         * flag_1 reaches flag_n for n from 1 to 3.
         */
        public static final int chat_voice_msg_flag_1 = 0x7f02001b;
        public static final int chat_voice_msg_flag_2 = 0x7f02001c;
        public static final int chat_voice_msg_flag_3 = 0x7f02001d;
        public static final int chatmsg_defaultpic = 0x7f02001e;
        public static final int chatpic_big = 0x7f02001f;
        public static final int color_btn_nor = 0x7f020020;
        public static final int color_btn_over = 0x7f020021;
        public static final int comfirm_icon = 0x7f020022;
        public static final int config_complete = 0x7f020023;
        public static final int ddface = 0x7f020024;
        public static final int decrease_icon = 0x7f020025;
        public static final int del_face = 0x7f020026;
        public static final int desktop_icon = 0x7f020027;
        public static final int desktop_icon_notifaction = 0x7f020028;
        public static final int dface = 0x7f020029;
        public static final int dgface = 0x7f02002a;
        public static final int edit_pic_graph = 0x7f02002b;
        public static final int edit_pic_paint = 0x7f02002c;
        public static final int edit_pic_text = 0x7f02002d;
        public static final int edit_pic_undo = 0x7f02002e;
        public static final int face_dialog_bg = 0x7f02002f;
        public static final int face_dialog_border = 0x7f020030;
        public static final int face_page_index = 0x7f020031;
        /**
         * fake_head1 to fake_head5 are 0x7f020032 to 0x7f020036, each one more than the last, so
         * fake_headN = 0x7f020031 + N.
         */
        public static final int fake_head1 = 0x7f020032;
        public static final int fake_head2 = 0x7f020033;
        public static final int fake_head3 = 0x7f020034;
        public static final int fake_head4 = 0x7f020035;
        public static final int fake_head5 = 0x7f020036;
        public static final int fav_btn = 0x7f020037;
        public static final int fav_btn_bg = 0x7f020038;
        public static final int fav_btn_bg_normal = 0x7f020039;
        public static final int fav_btn_bg_press = 0x7f02003a;
        public static final int file_msg_receive_icon = 0x7f02003b;
        public static final int file_msg_reject_icon = 0x7f02003c;
        public static final int file_msg_send_icon = 0x7f02003d;
        public static final int file_send_img_icon = 0x7f02003e;
        public static final int file_send_music_icon = 0x7f02003f;
        public static final int file_send_other_icon = 0x7f020040;
        public static final int file_transfer_dialog_bg = 0x7f020041;
        public static final int file_transfer_item_btn_press = 0x7f020042;
        public static final int file_transfer_item_btn_selector_bg = 0x7f020043;
        public static final int file_transfer_item_btn_unpress = 0x7f020044;
        public static final int file_transfer_item_selector = 0x7f020045;
        public static final int file_transfer_item_sended = 0x7f020046;
        public static final int file_transfer_item_sended_shape = 0x7f020047;
        public static final int file_transfer_item_sending = 0x7f020048;
        public static final int file_transfer_item_success_folder_icon = 0x7f020049;
        public static final int file_transfer_item_success_icon = 0x7f02004a;
        public static final int file_transfer_mgr_btn = 0x7f02004b;
        public static final int file_transfer_receive_icon = 0x7f02004c;
        public static final int file_transfer_sending_cancle_icon = 0x7f02004d;
        public static final int file_transfer_sending_icon = 0x7f02004e;
        public static final int file_transfer_sending_separator_icon = 0x7f02004f;
        public static final int file_transfer_upload_icon = 0x7f020050;
        public static final int finfo_table_bgd = 0x7f020051;
        public static final int flow_friend_head_bg = 0x7f020052;
        public static final int friendsearch_clear_btn = 0x7f020053;
        public static final int group_icon_mask = 0x7f020054;
        public static final int head_icon_busy = 0x7f020055;
        public static final int head_icon_busy_s = 0x7f020056;
        public static final int head_icon_hidden = 0x7f020057;
        public static final int head_icon_hidden_s = 0x7f020058;
        public static final int head_icon_offline_s = 0x7f020059;
        public static final int head_icon_online_s = 0x7f02005a;
        public static final int head_icon_pad = 0x7f02005b;
        public static final int head_icon_phone = 0x7f02005c;
        public static final int head_icon_web = 0x7f02005d;
        public static final int history_icon_normal = 0x7f02005e;
        public static final int history_icon_over = 0x7f02005f;
        public static final int history_info_icon = 0x7f020060;
        /**
         * The ten ic_menu_ ids are 0x7f020061 to 0x7f02006a, one per entry from ic_menu_about to
         * ic_menu_sys_config. The next id, icon, follows at 0x7f02006b.
         */
        public static final int ic_menu_about = 0x7f020061;
        public static final int ic_menu_add = 0x7f020062;
        public static final int ic_menu_chagne_user = 0x7f020063;
        public static final int ic_menu_change_skin = 0x7f020064;
        public static final int ic_menu_change_text = 0x7f020065;
        public static final int ic_menu_delete_history = 0x7f020066;
        public static final int ic_menu_group_mask = 0x7f020067;
        public static final int ic_menu_group_receive = 0x7f020068;
        public static final int ic_menu_quit = 0x7f020069;
        public static final int ic_menu_sys_config = 0x7f02006a;
        public static final int icon = 0x7f02006b;
        public static final int increase_icon = 0x7f02006c;
        public static final int login_loading = 0x7f02006d;
        public static final int mail_content_delete_btn = 0x7f02006e;
        public static final int mail_content_reply_btn = 0x7f02006f;
        public static final int mail_cut_off_rule = 0x7f020070;
        public static final int mail_widget_image_btn = 0x7f020071;
        public static final int mail_widget_image_btn_delete = 0x7f020072;
        public static final int mail_widget_image_btn_reply = 0x7f020073;
        public static final int mail_widget_list_divider = 0x7f020074;
        public static final int message_av_btn = 0x7f020075;
        public static final int message_chat_btn = 0x7f020076;
        public static final int message_notify = 0x7f020077;
        public static final int message_widget_bg = 0x7f020078;
        /**
         * Two plain/press/selector triples sit close together: message_widget_config_btn 0x79,
         * _press 0x7a and _selector 0x7b, then message_widget_refresh_btn 0x7e, _press 0x7f and
         * _selector 0x80. In both triples the selector id is the plain id plus 2.
         */
        public static final int message_widget_config_btn = 0x7f020079;
        public static final int message_widget_config_btn_press = 0x7f02007a;
        public static final int message_widget_config_btn_selector = 0x7f02007b;
        public static final int message_widget_head_bg = 0x7f02007c;
        public static final int message_widget_nick_bg = 0x7f02007d;
        public static final int message_widget_refresh_btn = 0x7f02007e;
        public static final int message_widget_refresh_btn_press = 0x7f02007f;
        public static final int message_widget_refresh_btn_selector = 0x7f020080;
        public static final int message_widget_status_away = 0x7f020081;
        public static final int message_widget_status_offline = 0x7f020082;
        public static final int message_widget_status_online = 0x7f020083;
        public static final int message_widget_title_bg = 0x7f020084;
        public static final int message_widget_titlebg_bg = 0x7f020085;
        public static final int message_widget_unread_bg = 0x7f020086;
        public static final int msg_fail = 0x7f020087;
        public static final int new_function_tip = 0x7f020088;
        /**
         * pagenation_off is 0x89 and pagenation_on is 0x8a, because off sorts before on; the
         * numbers carry no on/off meaning.
         */
        public static final int pagenation_off = 0x7f020089;
        public static final int pagenation_on = 0x7f02008a;
        public static final int press_to_record_btn_bg = 0x7f02008b;
        public static final int preview_bar_bg = 0x7f02008c;
        public static final int preview_head = 0x7f02008d;
        public static final int qqwidgetbuttonbar = 0x7f02008e;
        public static final int qqwidgetheadimgselectbar = 0x7f02008f;
        public static final int qqwidgetinput_bg = 0x7f020090;
        public static final int qqwidgetsettingframe = 0x7f020091;
        public static final int record_volumn_bg = 0x7f020092;
        public static final int record_volumn_jj = 0x7f020093;
        public static final int record_volumn_rang = 0x7f020094;
        /**
         * From here every name carries the s0_ prefix until s0_widget_friend_item_selector at
         * 0x7f02026b. The s1_bg to s7_bg entries that follow it take 0x7f02026c to 0x7f020272.
         */
        public static final int s0_account_lisg_bg = 0x7f020095;
        public static final int s0_account_list_item_close = 0x7f020096;
        public static final int s0_account_list_item_close_press = 0x7f020097;
        public static final int s0_account_list_item_delete_selector = 0x7f020098;
        public static final int s0_account_list_item_layout_selector = 0x7f020099;
        public static final int s0_account_list_item_press = 0x7f02009a;
        public static final int s0_activity_button = 0x7f02009b;
        public static final int s0_activity_button_nor = 0x7f02009c;
        public static final int s0_activity_button_over = 0x7f02009d;
        public static final int s0_add_custom_bg_icon = 0x7f02009e;
		public static final int s0_add_discuss_button_qqwideget = 0x7f02009f;
		public static final int s0_add_discuss_button_qqwideget_touch = 0x7f0200a0;
		public static final int s0_add_friend_button = 0x7f0200a1;
		public static final int s0_add_friend_button_qqwideget = 0x7f0200a2;
		public static final int s0_add_friend_button_qqwideget_touch = 0x7f0200a3;
		public static final int s0_appmarket_main_frame_bg = 0x7f0200a4;
		public static final int s0_back = 0x7f0200a5;
		/**
		 * s0_bar_collapse has six forms at 0xa6 to 0xab: plain, _nor, _nor_v, _over, _over_v and
		 * _v. _nor_v is _nor plus one and _over_v is _over plus one, but plain and _v are five
		 * apart, so no fixed offset maps a name to its _v form.
		 */
		public static final int s0_bar_collapse = 0x7f0200a6;
		public static final int s0_bar_collapse_nor = 0x7f0200a7;
		public static final int s0_bar_collapse_nor_v = 0x7f0200a8;
		public static final int s0_bar_collapse_over = 0x7f0200a9;
		public static final int s0_bar_collapse_over_v = 0x7f0200aa;
		public static final int s0_bar_collapse_v = 0x7f0200ab;
		public static final int s0_bar_cut_off = 0x7f0200ac;
		public static final int s0_bar_cut_off_land = 0x7f0200ad;
		/**
		 * From s0_bar_mail at 0xae to 0xc2, seven names each take three consecutive ids in the
		 * order plain, _nor, _over, so _nor = plain + 1 and _over = plain + 2 throughout that
		 * stretch: 21 values, 7 × 3.
		 */
		public static final int s0_bar_mail = 0x7f0200ae;
		public static final int s0_bar_mail_nor = 0x7f0200af;
		public static final int s0_bar_mail_over = 0x7f0200b0;
		public static final int s0_bar_minimize = 0x7f0200b1;
		public static final int s0_bar_minimize_nor = 0x7f0200b2;
		public static final int s0_bar_minimize_over = 0x7f0200b3;
		public static final int s0_bar_more = 0x7f0200b4;
		public static final int s0_bar_more_nor = 0x7f0200b5;
		public static final int s0_bar_more_over = 0x7f0200b6;
		public static final int s0_bar_news = 0x7f0200b7;
		public static final int s0_bar_news_nor = 0x7f0200b8;
		public static final int s0_bar_news_over = 0x7f0200b9;
		public static final int s0_bar_qzone = 0x7f0200ba;
		public static final int s0_bar_qzone_nor = 0x7f0200bb;
		public static final int s0_bar_qzone_over = 0x7f0200bc;
		public static final int s0_bar_set = 0x7f0200bd;
		public static final int s0_bar_set_nor = 0x7f0200be;
		public static final int s0_bar_set_over = 0x7f0200bf;
		public static final int s0_bar_wblog = 0x7f0200c0;
		public static final int s0_bar_wblog_nor = 0x7f0200c1;
		public static final int s0_bar_wblog_over = 0x7f0200c2;
		/**
		 * Declared without an initializer, so the compiler requires the static block below to
		 * assign it exactly once. It gets 2130837699 there, and 2130837699 − 2130837504 = 195 =
		 * 0xc3: the slot between the last s0_bar_ entry (0xc2) and s0_box (0xc4).
		 */
		public static final int s0_bg;
		public static final int s0_box = 0x7f0200c4;
		public static final int s0_browser_load_bg = 0x7f0200c5;
		/**
		 * A blank final like s0_bg. The static block gives it 2130837702 (0x7f0200c6) and
		 * s0_browser_textfield2 2130837703 (0x7f0200c7), filling the two slots between
		 * s0_browser_load_bg (0xc5) and s0_browser_textfield_loading (0xc8).
		 */
		public static final int s0_browser_textfield;
		public static final int s0_browser_textfield2;
		public static final int s0_browser_textfield_loading = 0x7f0200c8;
		/**
		 * Assigned 2130837705 = 0x7f0200c9 in the static block. Unlike its hex-literal neighbours
		 * it is not a constant variable, so it cannot serve as a switch case label or annotation
		 * value. Code in another class that reads it also causes DrawableIds to be initialized
		 * first.
		 */
		public static final int s0_browser_url_progress;
		public static final int s0_btn_gray = 0x7f0200ca;
		public static final int s0_btn_gray_touch = 0x7f0200cb;
		public static final int s0_btn_login_selector = 0x7f0200cc;
		public static final int s0_btn_topic_selector = 0x7f0200cd;
		public static final int s0_btn_wblog_login = 0x7f0200ce;
		public static final int s0_btn_wblog_login_highlight = 0x7f0200cf;
		public static final int s0_btn_wblog_login_selector = 0x7f0200d0;
		public static final int s0_buddy_add_detail_bg = 0x7f0200d1;
		public static final int s0_buddy_add_detail_bottom = 0x7f0200d2;
		public static final int s0_button_add_discuss = 0x7f0200d3;
		public static final int s0_button_add_friend = 0x7f0200d4;
		public static final int s0_button_blue = 0x7f0200d5;
		/**
		 * s0_button_fullscreen_to_larger and _to_smaller get 0x7f0200d6 and 0x7f0200d7 (2130837718
		 * and 2130837719) in the static block. They differ from s0_fullscreen_to_larger and
		 * s0_fullscreen_to_smaller, literals at 0x7f020166 and 0x7f020168; only the field chosen
		 * decides which drawable is meant.
		 */
		public static final int s0_button_fullscreen_to_larger;
		public static final int s0_button_fullscreen_to_smaller;
		public static final int s0_button_gray = 0x7f0200d8;
		/**
		 * s0_button_group_bg and its _v variant become 0x7f0200d9 and 0x7f0200da in the static
		 * block. s0_button_gray (0xd8) precedes them and s0_cam_bg (0xdb) follows.
		 */
		public static final int s0_button_group_bg;
		public static final int s0_button_group_bg_v;
		public static final int s0_cam_bg = 0x7f0200db;
		public static final int s0_cam_botom_bg = 0x7f0200dc;
		public static final int s0_cam_button_nor = 0x7f0200dd;
		public static final int s0_cam_button_over = 0x7f0200de;
		public static final int s0_cam_cancel = 0x7f0200df;
		public static final int s0_cam_left = 0x7f0200e0;
		/**
		 * Assigned 0x7f0200e1 (2130837729) later. With s0_cam_left at 0xe0 and s0_cam_left1 at
		 * 0xe2, the three left ids are consecutive, and the right ids repeat the pattern at 0xe3
		 * to 0xe5 with s0_cam_right0 set in the static block.
		 */
		public static final int s0_cam_left0;
		public static final int s0_cam_left1 = 0x7f0200e2;
		public static final int s0_cam_right = 0x7f0200e3;
		public static final int s0_cam_right0;
		public static final int s0_cam_right1 = 0x7f0200e5;
		public static final int s0_cam_rotate_left = 0x7f0200e6;
		public static final int s0_cam_rotate_right = 0x7f0200e7;
		public static final int s0_cam_send = 0x7f0200e8;
		public static final int s0_cam_send0 = 0x7f0200e9;
		public static final int s0_cam_send1 = 0x7f0200ea;
		public static final int s0_cancel = 0x7f0200eb;
		/**
		 * s0_cancelshot_button0 is 0xec and s0_cancelshot_button1 is 0xed, so the suffix digit
		 * here equals the offset from button0.
		 */
		public static final int s0_cancelshot_button0 = 0x7f0200ec;
		public static final int s0_cancelshot_button1 = 0x7f0200ed;
		/**
		 * plain, _nor and _over at 0xee, 0xef and 0xf0: the same triple layout as the s0_bar_
		 * names, so _over = plain + 2 here too.
		 */
		public static final int s0_chat_shortcuts = 0x7f0200ee;
		public static final int s0_chat_shortcuts_nor = 0x7f0200ef;
		public static final int s0_chat_shortcuts_over = 0x7f0200f0;
		public static final int s0_chat_tab = 0x7f0200f1;
		public static final int s0_chatwin_button_bar_bg = 0x7f0200f2;
		/**
		 * s0_chatwin_camera, s0_chatwin_camera_big and s0_chatwin_clear are blank finals set to
		 * 0x7f0200f3, 0x7f0200f4 and 0x7f0200f5 (decimal 2130837747 to 2130837749), directly after
		 * s0_chatwin_button_bar_bg at 0xf2.
		 */
		public static final int s0_chatwin_camera;
		public static final int s0_chatwin_camera_big;
		public static final int s0_chatwin_clear;
		public static final int s0_chatwin_discuss_into_img_press = 0x7f0200f6;
		public static final int s0_chatwin_discuss_into_img_unpress = 0x7f0200f7;
		public static final int s0_chatwin_face = 0x7f0200f8;
		/**
		 * Set to 2130837753 = 0x7f0200f9 in the static block, between s0_chatwin_face (0xf8) and
		 * s0_chatwin_finfo_into_btn_press (0xfa).
		 */
		public static final int s0_chatwin_file;
		public static final int s0_chatwin_finfo_into_btn_press = 0x7f0200fa;
		public static final int s0_chatwin_finfo_into_btn_unpress = 0x7f0200fb;
		public static final int s0_chatwin_finfo_into_img_selector = 0x7f0200fc;
		public static final int s0_chatwin_finfo_qzone_entrance = 0x7f0200fd;
		public static final int s0_chatwin_friend_select_into_img_selector = 0x7f0200fe;
		public static final int s0_chatwin_history_into_img = 0x7f0200ff;
		public static final int s0_chatwin_history_into_img_dis = 0x7f020100;
		public static final int s0_chatwin_history_into_img_press = 0x7f020101;
		public static final int s0_chatwin_history_into_img_selector = 0x7f020102;
		public static final int s0_chatwin_history_into_img_unpress = 0x7f020103;
		public static final int s0_chatwin_keyboard = 0x7f020104;
		public static final int s0_chatwin_more = 0x7f020105;
		public static final int s0_chatwin_page_switcher_left_selector = 0x7f020106;
		public static final int s0_chatwin_page_switcher_right_selector = 0x7f020107;
		/**
		 * The page-switcher ids: left_press 0x108, left_unpress 0x109, right_press 0x10a and
		 * right_unpress 0x10b, with the two selectors just before them at 0x106 (left) and 0x107
		 * (right).
		 */
		public static final int s0_chatwin_pageswitcher_left_press = 0x7f020108;
		public static final int s0_chatwin_pageswitcher_left_unpress = 0x7f020109;
		public static final int s0_chatwin_pageswitcher_right_press = 0x7f02010a;
		public static final int s0_chatwin_pageswitcher_right_unpress = 0x7f02010b;
		/**
		 * The picture, video and voice entries are assigned 0x7f02010c to 0x7f02010e. The hex
		 * literals continue around them, so s0_checkbox_selected at 0x7f02010f marks the slot
		 * after s0_chatwin_voice without consulting the static block.
		 */
		public static final int s0_chatwin_picture;
		public static final int s0_chatwin_video;
		public static final int s0_chatwin_voice;
		public static final int s0_checkbox_selected = 0x7f02010f;
		public static final int s0_checkbox_selector_apple_style = 0x7f020110;
		public static final int s0_checkbox_unselected = 0x7f020111;
		public static final int s0_checked = 0x7f020112;
		/**
		 * Gets 0x7f020113 (2130837779) in the static block, while s0_choice_account_btn_selector2
		 * on the next line is the literal 0x7f020114. The two forms sit side by side and still
		 * hold consecutive values.
		 */
		public static final int s0_choice_account_btn_selector;
		public static final int s0_choice_account_btn_selector2 = 0x7f020114;
		public static final int s0_city_selector_back_nor = 0x7f020115;
		public static final int s0_city_selector_back_over = 0x7f020116;
		public static final int s0_city_selector_bg = 0x7f020117;
		public static final int s0_city_selector_button_nor = 0x7f020118;
		public static final int s0_city_selector_button_over = 0x7f020119;
		public static final int s0_city_selector_divider = 0x7f02011a;
		public static final int s0_city_selector_history_changs_bg = 0x7f02011b;
		public static final int s0_city_selector_inner_bg = 0x7f02011c;
		public static final int s0_close_button = 0x7f02011d;
		public static final int s0_close_button_nor = 0x7f02011e;
		public static final int s0_close_button_over = 0x7f02011f;
		/**
		 * Assigned 2130837792 later: 2130837792 − 2130837504 = 288 = 0x120, the slot after
		 * s0_close_button_over (0x11f) and before s0_color_btn (0x121).
		 */
		public static final int s0_close_tab;
		public static final int s0_color_btn = 0x7f020121;
		public static final int s0_config_page_setting_bg = 0x7f020122;
		public static final int s0_configwin_line = 0x7f020123;
		public static final int s0_contact_item_selector = 0x7f020124;
		/**
		 * Assigned 2130837797: subtracting the base 2130837504 leaves 293 = 0x125, between
		 * s0_contact_item_selector (0x124) and s0_decrease_btn_bg (0x126).
		 */
		public static final int s0_cross;
		public static final int s0_decrease_btn_bg = 0x7f020126;
		public static final int s0_del = 0x7f020127;
		public static final int s0_del_bg = 0x7f020128;
		public static final int s0_del_bg_normal = 0x7f020129;
		public static final int s0_del_bg_press = 0x7f02012a;
		public static final int s0_delete_zone_selector = 0x7f02012b;
		public static final int s0_discuss = 0x7f02012c;
		public static final int s0_discuss_nor = 0x7f02012d;
		public static final int s0_discuss_over = 0x7f02012e;
		public static final int s0_dividing_line_01 = 0x7f02012f;
		public static final int s0_face_bar_bg = 0x7f020130;
		public static final int s0_face_item_nor = 0x7f020131;
		public static final int s0_face_item_presssed = 0x7f020132;
		public static final int s0_face_item_selector = 0x7f020133;
		public static final int s0_face_preview_bg = 0x7f020134;
		public static final int s0_face_preview_bg_sharp = 0x7f020135;
		/**
		 * All eleven s0_face_tab_ fields are blank finals. The static block sets them to
		 * 2130837814 through 2130837824 in declaration order, which is 0x7f020136 through
		 * 0x7f020140. s0_face_preview_bg_sharp before them is 0x135 and s0_favorites after them is
		 * 0x141.
		 */
		public static final int s0_face_tab_checked;
		public static final int s0_face_tab_dadatu;
		public static final int s0_face_tab_default;
		public static final int s0_face_tab_divider;
		public static final int s0_face_tab_emoticons;
		public static final int s0_face_tab_fav;
		public static final int s0_face_tab_lengtu;
		public static final int s0_face_tab_nor;
		public static final int s0_face_tab_pressed;
		public static final int s0_face_tab_recent;
		public static final int s0_face_tab_xiaoji;
		public static final int s0_favorites = 0x7f020141;
		public static final int s0_file_browser = 0x7f020142;
		/**
		 * The _g and _w selectors become 0x7f020143 and 0x7f020144, the two slots after
		 * s0_file_browser (0x142) and before s0_floatwindow_bg (0x145).
		 */
		public static final int s0_file_item_selector_g;
		public static final int s0_file_item_selector_w;
		public static final int s0_floatwindow_bg = 0x7f020145;
		public static final int s0_frame2_bg = 0x7f020146;
		public static final int s0_frame_000 = 0x7f020147;
		public static final int s0_frame_001 = 0x7f020148;
		public static final int s0_frame_002 = 0x7f020149;
		public static final int s0_frame_003 = 0x7f02014a;
		/**
		 * A blank final set to 2130837835 = 0x7f02014b, between s0_frame_003 (0x14a) and
		 * s0_frame_activity_inner (0x14c). The literals s0_frame_000 to _003 above sit at 0x147 to
		 * 0x14a, so s0_frame_00n = 0x7f020147 + n for n from 0 to 3.
		 */
		public static final int s0_frame_activity;
		public static final int s0_frame_activity_inner = 0x7f02014c;
		public static final int s0_frame_bg = 0x7f02014d;
		public static final int s0_frame_statline = 0x7f02014e;
		public static final int s0_frame_tab = 0x7f02014f;
		public static final int s0_frame_tab_highlight = 0x7f020150;
		public static final int s0_frame_tab_nor = 0x7f020151;
		public static final int s0_frame_tab_selected = 0x7f020152;
		public static final int s0_frame_title_light = 0x7f020153;
		public static final int s0_friend_avata = 0x7f020154;
		public static final int s0_friend_cutoff = 0x7f020155;
		/**
		 * The three s0_friend_group_ blank finals get 0x7f020156 to 0x7f020158: bg, then isexpand
		 * at 0x157 and unexpand at 0x158, following alphabetical order only.
		 */
		public static final int s0_friend_group_bg;
		public static final int s0_friend_group_isexpand;
		public static final int s0_friend_group_unexpand;
		public static final int s0_friend_icon = 0x7f020159;
		public static final int s0_friend_item_selector = 0x7f02015a;
		public static final int s0_friend_list = 0x7f02015b;
		public static final int s0_friend_list_divider = 0x7f02015c;
		public static final int s0_friend_list_nor = 0x7f02015d;
		public static final int s0_friend_list_over = 0x7f02015e;
		public static final int s0_friend_search_bg = 0x7f02015f;
		public static final int s0_friend_search_bg1 = 0x7f020160;
		public static final int s0_friend_search_btn = 0x7f020161;
		public static final int s0_friend_search_edit_bg = 0x7f020162;
		public static final int s0_fullscreen_tips_bg = 0x7f020163;
		public static final int s0_fullscreen_tips_to_larger = 0x7f020164;
		public static final int s0_fullscreen_tips_to_smaller = 0x7f020165;
		public static final int s0_fullscreen_to_larger = 0x7f020166;
		public static final int s0_fullscreen_to_larger_touch = 0x7f020167;
		public static final int s0_fullscreen_to_smaller = 0x7f020168;
		public static final int s0_fullscreen_to_smaller_touch = 0x7f020169;
		/**
		 * busy 0x16a, offline 0x16b and online 0x16c follow the alphabet, so a status cannot be
		 * turned into one of these ids by arithmetic.
		 */
		public static final int s0_gmemberlist_item_status_busy = 0x7f02016a;
		public static final int s0_gmemberlist_item_status_offline = 0x7f02016b;
		public static final int s0_gmemberlist_item_status_online = 0x7f02016c;
		/**
		 * Assigned 2130837869 = 0x7f02016d in the static block, right after the three status
		 * entries at 0x16a to 0x16c and before s0_gradient_background (0x16e).
		 */
		public static final int s0_go;
		public static final int s0_gradient_background = 0x7f02016e;
		public static final int s0_group = 0x7f02016f;
		public static final int s0_group_nor = 0x7f020170;
		public static final int s0_group_over = 0x7f020171;
		public static final int s0_groupmember_status = 0x7f020172;
		public static final int s0_icon_mail = 0x7f020173;
		/**
		 * Assigned 0x7f020174 (2130837876), between s0_icon_mail at 0x173 and the next literal at
		 * 0x175.
		 */
		public static final int s0_icon_ok;
		public static final int s0_icon_qzone = 0x7f020175;
		public static final int s0_icon_to_left = 0x7f020176;
		public static final int s0_icon_to_right = 0x7f020177;
		public static final int s0_icon_weibo = 0x7f020178;
		public static final int s0_icu_bottom = 0x7f020179;
		public static final int s0_icu_chat_bottom_bg_land_nor = 0x7f02017a;
		public static final int s0_icu_chat_bottom_bg_land_over = 0x7f02017b;
		public static final int s0_icu_chat_bottom_bg_nor = 0x7f02017c;
		public static final int s0_icu_chat_bottom_bg_over = 0x7f02017d;
		public static final int s0_icu_chat_bottom_handup_bg_over = 0x7f02017e;
		/**
		 * s0_icu_chat_close_audio and s0_icu_chat_close_video_p take 0x7f02017f and 0x7f020180.
		 * The open_audio / open_video_p pair below takes 0x7f020185 and 0x7f020186, so each open
		 * id is the matching close id plus 6.
		 */
		public static final int s0_icu_chat_close_audio;
		public static final int s0_icu_chat_close_video_p;
		public static final int s0_icu_chat_hangup = 0x7f020181;
		public static final int s0_icu_chat_more = 0x7f020182;
		public static final int s0_icu_chat_more_p_popupwindow = 0x7f020183;
		public static final int s0_icu_chat_more_popupwindow = 0x7f020184;
		/**
		 * Between s0_icu_chat_more_popupwindow (0x184) and s0_icu_connect (0x187), the static
		 * block supplies both empty slots: 0x185 here and 0x186 for s0_icu_chat_open_video_p.
		 */
		public static final int s0_icu_chat_open_audio;
		public static final int s0_icu_chat_open_video_p;
		public static final int s0_icu_connect = 0x7f020187;
		public static final int s0_icu_time_count = 0x7f020188;
		public static final int s0_icu_video_bg = 0x7f020189;
		public static final int s0_icu_video_pause = 0x7f02018a;
		public static final int s0_icu_voice_chat_bg = 0x7f02018b;
		public static final int s0_image_button = 0x7f02018c;
		public static final int s0_image_button_over = 0x7f02018d;
		public static final int s0_image_crop = 0x7f02018e;
		public static final int s0_image_edit = 0x7f02018f;
		public static final int s0_image_preview_button = 0x7f020190;
		public static final int s0_image_preview_crop_button = 0x7f020191;
		public static final int s0_image_preview_pressed = 0x7f020192;
		public static final int s0_image_preview_size_button = 0x7f020193;
		public static final int s0_image_save = 0x7f020194;
		public static final int s0_image_share = 0x7f020195;
		public static final int s0_increase_btn_bg = 0x7f020196;
		public static final int s0_list_item_blue_selector = 0x7f020197;
		public static final int s0_list_item_selector = 0x7f020198;
		public static final int s0_local_video_bg = 0x7f020199;
		public static final int s0_login_bg = 0x7f02019a;
		public static final int s0_login_btn_selector = 0x7f02019b;
		public static final int s0_login_button = 0x7f02019c;
		public static final int s0_login_button_press = 0x7f02019d;
		/**
		 * Assigned 2130837918 = 0x7f02019e, while its sibling s0_login_close_list_btn2 is the
		 * literal 0x19f right after it.
		 */
		public static final int s0_login_close_list_btn;
		public static final int s0_login_close_list_btn2 = 0x7f02019f;
		public static final int s0_login_line = 0x7f0201a0;
		public static final int s0_login_line2 = 0x7f0201a1;
		/**
		 * The twenty s0_login_loading_NN entries run from 0x7f0201a2 (00) to 0x7f0201b5 (19), so
		 * s0_login_loading_NN = 0x7f0201a2 + NN. For 12 that is 0x1a2 + 12 = 0x1ae, which the _12
		 * declaration confirms.
		 */
		public static final int s0_login_loading_00 = 0x7f0201a2;
		public static final int s0_login_loading_01 = 0x7f0201a3;
		public static final int s0_login_loading_02 = 0x7f0201a4;
		public static final int s0_login_loading_03 = 0x7f0201a5;
		public static final int s0_login_loading_04 = 0x7f0201a6;
		public static final int s0_login_loading_05 = 0x7f0201a7;
		public static final int s0_login_loading_06 = 0x7f0201a8;
		public static final int s0_login_loading_07 = 0x7f0201a9;
		public static final int s0_login_loading_08 = 0x7f0201aa;
		public static final int s0_login_loading_09 = 0x7f0201ab;
		public static final int s0_login_loading_10 = 0x7f0201ac;
		public static final int s0_login_loading_11 = 0x7f0201ad;
		public static final int s0_login_loading_12 = 0x7f0201ae;
		public static final int s0_login_loading_13 = 0x7f0201af;
		public static final int s0_login_loading_14 = 0x7f0201b0;
		public static final int s0_login_loading_15 = 0x7f0201b1;
		public static final int s0_login_loading_16 = 0x7f0201b2;
		public static final int s0_login_loading_17 = 0x7f0201b3;
		public static final int s0_login_loading_18 = 0x7f0201b4;
		public static final int s0_login_loading_19 = 0x7f0201b5;
		public static final int s0_login_show_list_press = 0x7f0201b6;
		public static final int s0_login_show_list_unpress = 0x7f0201b7;
		public static final int s0_login_user_input_text_bg = 0x7f0201b8;
		public static final int s0_message_box_inner_bg = 0x7f0201b9;
		public static final int s0_message_box_out_bg = 0x7f0201ba;
		public static final int s0_message_tips_bg = 0x7f0201bb;
		/**
		 * s0_message_tips_friend, _group and _system are blank finals given 0x7f0201bc to
		 * 0x7f0201be in that order, right after s0_message_tips_bg (0x1bb) and before
		 * s0_messagebox_icon (0x1bf).
		 */
		public static final int s0_message_tips_friend;
		public static final int s0_message_tips_group;
		public static final int s0_message_tips_system;
		public static final int s0_messagebox_icon = 0x7f0201bf;
		public static final int s0_mibao_error_icon = 0x7f0201c0;
		public static final int s0_mibao_info_icon = 0x7f0201c1;
		/**
		 * s0_msg_box and s0_msg_box_hasmsg get 0x7f0201c2 and 0x7f0201c3 from the static block.
		 * The _nor, _nor_hasmsg and _over forms stay literals at 0x1c4 to 0x1c6.
		 */
		public static final int s0_msg_box;
		public static final int s0_msg_box_hasmsg;
		public static final int s0_msg_box_nor = 0x7f0201c4;
		public static final int s0_msg_box_nor_hasmsg = 0x7f0201c5;
		public static final int s0_msg_box_over = 0x7f0201c6;
		/**
		 * Assigned 2130837959 = 0x7f0201c7, one below s0_msgbox_count_bg (0x1c8). The two names
		 * differ in spelling and have separate ids.
		 */
		public static final int s0_msg_num_bg;
		public static final int s0_msgbox_count_bg = 0x7f0201c8;
		public static final int s0_msgbox_item_selector = 0x7f0201c9;
		public static final int s0_music_albumn_default = 0x7f0201ca;
		public static final int s0_music_albumn_pic = 0x7f0201cb;
		public static final int s0_music_bg = 0x7f0201cc;
		public static final int s0_music_btn_not_select = 0x7f0201cd;
		public static final int s0_music_btn_select = 0x7f0201ce;
		public static final int s0_music_favourite_bg = 0x7f0201cf;
		public static final int s0_music_item_bg1 = 0x7f0201d0;
		public static final int s0_music_item_bg2 = 0x7f0201d1;
		public static final int s0_music_list_bg = 0x7f0201d2;
		public static final int s0_music_myfav_no_login = 0x7f0201d3;
		/**
		 * The music buttons come as base, _check and _drawable for next (0x1d4 to 0x1d6) and stop
		 * (0x1eb to 0x1ed). Play has button 0x1d9 and button_check 0x1da, but its third id is
		 * s0_music_play_toggle_drawable at 0x1db.
		 */
		public static final int s0_music_next_button = 0x7f0201d4;
		public static final int s0_music_next_button_check = 0x7f0201d5;
		public static final int s0_music_next_button_drawable = 0x7f0201d6;
		public static final int s0_music_pause = 0x7f0201d7;
		public static final int s0_music_pause_check = 0x7f0201d8;
		public static final int s0_music_play_button = 0x7f0201d9;
		public static final int s0_music_play_button_check = 0x7f0201da;
		public static final int s0_music_play_toggle_drawable = 0x7f0201db;
		public static final int s0_music_pre_button_drawable = 0x7f0201dc;
		public static final int s0_music_previous_button = 0x7f0201dd;
		public static final int s0_music_previous_button_check = 0x7f0201de;
		public static final int s0_music_progress_bar_drawable = 0x7f0201df;
		public static final int s0_music_progress_bg = 0x7f0201e0;
		public static final int s0_music_seek_thumb_drawable = 0x7f0201e1;
		public static final int s0_music_seek_thumb_normal = 0x7f0201e2;
		public static final int s0_music_seek_thumb_pressed = 0x7f0201e3;
		public static final int s0_music_seek_thumb_selected = 0x7f0201e4;
		public static final int s0_music_seekbar_bg = 0x7f0201e5;
		public static final int s0_music_seekbar_handler = 0x7f0201e6;
		public static final int s0_music_select_pause = 0x7f0201e7;
		public static final int s0_music_select_play = 0x7f0201e8;
		public static final int s0_music_selected_bg = 0x7f0201e9;
		public static final int s0_music_stat_button_more = 0x7f0201ea;
		public static final int s0_music_stop_button = 0x7f0201eb;
		public static final int s0_music_stop_button_check = 0x7f0201ec;
		public static final int s0_music_stop_button_drawable = 0x7f0201ed;
		public static final int s0_music_widget_bg = 0x7f0201ee;
		public static final int s0_music_widget_more = 0x7f0201ef;
		public static final int s0_music_widget_next = 0x7f0201f0;
		public static final int s0_music_widget_pause = 0x7f0201f1;
		public static final int s0_music_widget_play = 0x7f0201f2;
		public static final int s0_music_widget_pre = 0x7f0201f3;
		public static final int s0_news_icon = 0x7f0201f4;
		public static final int s0_news_split_01 = 0x7f0201f5;
		public static final int s0_news_split_02 = 0x7f0201f6;
		public static final int s0_news_split_03 = 0x7f0201f7;
		public static final int s0_next = 0x7f0201f8;
		public static final int s0_next_disable = 0x7f0201f9;
		public static final int s0_next_nor = 0x7f0201fa;
		public static final int s0_ok = 0x7f0201fb;
		/**
		 * s0_pad_camera and s0_page_index are assigned 0x7f0201fc and 0x7f0201fd, between s0_ok
		 * (0x1fb) and s0_page_index_focus (0x1fe).
		 */
		public static final int s0_pad_camera;
		public static final int s0_page_index;
		public static final int s0_page_index_focus = 0x7f0201fe;
		public static final int s0_page_index_normal = 0x7f0201ff;
		public static final int s0_photo_add = 0x7f020200;
		public static final int s0_photo_button_pressed = 0x7f020201;
		public static final int s0_photo_uploading = 0x7f020202;
		/**
		 * Assigned 0x7f020203 = 2130838019 in the static block. It is the only blank final between
		 * s0_photo_uploading (0x202) and s0_picfolder (0x204).
		 */
		public static final int s0_pic_loading_fail;
		public static final int s0_picfolder = 0x7f020204;
		public static final int s0_popup_window_button1 = 0x7f020205;
		public static final int s0_popup_window_button2 = 0x7f020206;
		public static final int s0_prefenerce_more = 0x7f020207;
		public static final int s0_prev = 0x7f020208;
		public static final int s0_prev_disable = 0x7f020209;
		/**
		 * From here on the literals switch from hex to decimal without breaking the sequence:
		 * 2130838026 − 2130837504 = 522 = 0x20a, exactly one more than s0_prev_disable at
		 * 0x7f020209. Both notations give the same kind of int constant.
		 */
		public static final int s0_prev_nor = 2130838026;
		public static final int s0_preview_discuss = 2130838027;
		public static final int s0_preview_friend_icon = 2130838028;
		public static final int s0_preview_friend_list = 2130838029;
		public static final int s0_preview_friend_list_divider = 2130838030;
		public static final int s0_preview_friend_search_bg1 = 2130838031;
		public static final int s0_preview_friend_search_btn = 2130838032;
		public static final int s0_preview_group = 2130838033;
		public static final int s0_preview_msg_box = 2130838034;
		public static final int s0_qmail_unregist_icon = 2130838035;
		public static final int s0_qqwidget_more = 2130838036;
		public static final int s0_qqwidget_set = 2130838037;
		public static final int s0_qzone_empty_icon = 2130838038;
		public static final int s0_ratio_selecter_bg = 2130838039;
		public static final int s0_recv_icon = 2130838040;
		/**
		 * A blank final set to 2130838041 (0x7f020219), one above s0_recv_icon (2130838040) and
		 * one below s0_refresh_news (2130838042).
		 */
		public static final int s0_refresh;
		public static final int s0_refresh_news = 2130838042;
		public static final int s0_screenshot = 2130838043;
		public static final int s0_search = 2130838044;
		public static final int s0_search_bg = 2130838045;
		public static final int s0_search_icon_01 = 2130838046;
		public static final int s0_search_icon_02 = 2130838047;
		public static final int s0_search_pop_item_selector = 2130838048;
		public static final int s0_select_friend_group_bg = 2130838049;
		/**
		 * s0_select_friend_group_bg1, s0_selector_nor and s0_selector_over are set to 2130838050
		 * through 2130838052 later, continuing from s0_select_friend_group_bg at 2130838049.
		 */
		public static final int s0_select_friend_group_bg1;
		public static final int s0_selector_nor;
		public static final int s0_selector_over;
		public static final int s0_send_icon = 2130838053;
		public static final int s0_share_close_inner = 2130838054;
		/**
		 * The deep and light share-item selectors take 2130838055 and 2130838056, the slots right
		 * after s0_share_close_inner (2130838054).
		 */
		public static final int s0_share_item_selector_deep;
		public static final int s0_share_item_selector_light;
		/**
		 * Six s0_shoot_icon_ blank finals, file through photo, get 2130838057 to 2130838062 in
		 * declaration order. s0_shoot_icon_raw, a literal, completes the run at 2130838063
		 * (0x7f02022f).
		 */
		public static final int s0_shoot_icon_file;
		public static final int s0_shoot_icon_folder;
		public static final int s0_shoot_icon_installer;
		public static final int s0_shoot_icon_movie;
		public static final int s0_shoot_icon_music;
		public static final int s0_shoot_icon_photo;
		public static final int s0_shoot_icon_raw = 2130838063;
		public static final int s0_soso_bg = 2130838064;
		public static final int s0_soso_button = 2130838065;
		public static final int s0_soso_text = 2130838066;
		public static final int s0_splash_logo = 2130838067;
		public static final int s0_splash_tencent = 2130838068;
		public static final int s0_stat_button_more = 2130838069;
		public static final int s0_stock_add = 2130838070;
		public static final int s0_system_info_monitor = 2130838071;
		/**
		 * s0_tab_selected and s0_tab_unselected are assigned 2130838072 and 2130838073, which are
		 * 0x7f020238 and 0x7f020239.
		 */
		public static final int s0_tab_selected;
		public static final int s0_tab_unselected;
		public static final int s0_tips_icon = 2130838074;
		public static final int s0_tips_widget = 2130838075;
		public static final int s0_tips_widget_normal = 2130838076;
		public static final int s0_tips_widget_over = 2130838077;
		public static final int s0_topic = 2130838078;
		public static final int s0_topic_pressed = 2130838079;
		public static final int s0_trashcan = 2130838080;
		public static final int s0_trashcan_hover = 2130838081;
		public static final int s0_tt_icon = 2130838082;
		public static final int s0_unreadcount_bg = 2130838083;
		/**
		 * Assigned 2130838084 = 0x7f020244, between s0_unreadcount_bg (2130838083) and
		 * s0_user_widget_pop_bg (2130838085).
		 */
		public static final int s0_up_dir;
		public static final int s0_user_widget_pop_bg = 2130838085;
		public static final int s0_user_widget_pop_button = 2130838086;
		public static final int s0_user_widget_pop_button_press = 2130838087;
		public static final int s0_user_widget_pop_button_selector = 2130838088;
		public static final int s0_user_widget_pop_online_gou = 2130838089;
		public static final int s0_user_widget_pop_table_click = 2130838090;
		public static final int s0_user_widget_table_row_selector = 2130838091;
		public static final int s0_userwidget_pop_array = 2130838092;
		public static final int s0_version_info_expend_icon = 2130838093;
		public static final int s0_video_btn = 2130838094;
		public static final int s0_video_btn_nor = 2130838095;
		public static final int s0_video_btn_over = 2130838096;
		public static final int s0_video_chat_btn = 2130838097;
		public static final int s0_video_chat_btn_handup = 2130838098;
		public static final int s0_video_chat_land_btn = 2130838099;
		public static final int s0_video_chat_popupwindow_btn = 2130838100;
		/**
		 * s0_video_sig_bg 2130838101, full 2130838102, none 2130838103 and total_none 2130838104
		 * are separate from the _clip forms near the end: video_sig_full_clip 2130838180,
		 * video_sig_none_clip 2130838182 and video_sig_total_none_clip 2130838183, with
		 * video_sig_layer at 2130838181 between them.
		 */
		public static final int s0_video_sig_bg = 2130838101;
		public static final int s0_video_sig_full = 2130838102;
		public static final int s0_video_sig_none = 2130838103;
		public static final int s0_video_sig_total_none = 2130838104;
		public static final int s0_video_slient = 2130838105;
		public static final int s0_video_user_background = 2130838106;
		public static final int s0_wblog_auth = 2130838107;
		public static final int s0_wblog_back_btn = 2130838108;
		public static final int s0_wblog_empty_icon = 2130838109;
		public static final int s0_wblog_home_page_pic = 2130838110;
		public static final int s0_wblog_input_btn = 2130838111;
		public static final int s0_wblog_rebroadcast = 2130838112;
		public static final int s0_wblog_response = 2130838113;
		public static final int s0_wblog_unregist_icon = 2130838114;
		public static final int s0_webapp_background = 2130838115;
		public static final int s0_weibo_default_avata = 2130838116;
		public static final int s0_widget_button = 2130838117;
		public static final int s0_widget_button_center = 2130838118;
		public static final int s0_widget_button_left = 2130838119;
		public static final int s0_widget_button_nor = 2130838120;
		public static final int s0_widget_button_over = 2130838121;
		public static final int s0_widget_button_right = 2130838122;
		public static final int s0_widget_friend_item_selector = 2130838123;
		/**
		 * s1_bg to s7_bg hold 2130838124 to 2130838130, so sN_bg = 2130838123 + N for N from 1 to
		 * 7. s0_bg does not fit this formula: it sits at 2130837699, near the start of the s0_
		 * entries.
		 */
		public static final int s1_bg = 2130838124;
		public static final int s2_bg = 2130838125;
		public static final int s3_bg = 2130838126;
		public static final int s4_bg = 2130838127;
		public static final int s5_bg = 2130838128;
		public static final int s6_bg = 2130838129;
		public static final int s7_bg = 2130838130;
		public static final int save_pop_bg = 2130838131;
		public static final int search_share_inputbox_bg = 2130838132;
		public static final int selection = 2130838133;
		public static final int send_button = 2130838134;
		public static final int send_button_bg = 2130838135;
		public static final int send_button_nor = 2130838136;
		public static final int send_button_over = 2130838137;
		public static final int send_camra = 2130838138;
		public static final int send_camra_over = 2130838139;
		public static final int send_file = 2130838140;
		public static final int send_file_file_btn = 2130838141;
		public static final int send_file_hover = 2130838142;
		public static final int send_file_picfolder_btn = 2130838143;
		public static final int send_file_pop = 2130838144;
		public static final int send_file_pop_back = 2130838145;
		public static final int send_file_pop_onmouseover = 2130838146;
		public static final int send_file_screen_btn = 2130838147;
		public static final int send_pic = 2130838148;
		public static final int send_pic_over = 2130838149;
		public static final int share_bg = 2130838150;
		public static final int share_closebutton_bg = 2130838151;
		public static final int stock_add = 2130838152;
		public static final int stock_config = 2130838153;
		public static final int stock_cut_off = 2130838154;
		public static final int stock_delete = 2130838155;
		public static final int stock_list_parent = 2130838156;
		public static final int stock_refresh = 2130838157;
		public static final int stranger_search_bg2 = 2130838158;
		public static final int stranger_search_img2 = 2130838159;
		public static final int sync_config_btn = 2130838160;
		public static final int sync_icon = 2130838161;
		/**
		 * A blank final assigned 2130838162 = 0x7f020292 in the static block.
		 */
		public static final int system_message_icon;
		public static final int t = 2130838163;
		public static final int text_size_decrease_nor = 2130838164;
		public static final int text_size_decrease_over = 2130838165;
		public static final int text_size_increase_nor = 2130838166;
		public static final int text_size_increase_over = 2130838167;
		/**
		 * textsize_icon_0 to textsize_icon_2 take 2130838168 to 2130838170, so textsize_icon_n =
		 * 2130838168 + n. The text_size_* entries just above are separate ids.
		 */
		public static final int textsize_icon_0 = 2130838168;
		public static final int textsize_icon_1 = 2130838169;
		public static final int textsize_icon_2 = 2130838170;
		public static final int total_unread_count_bg = 2130838171;
		public static final int transpant = 2130838172;
		/**
		 * unloginface, url_image_failed and url_image_loading get 2130838173 to 2130838175 from
		 * the static block. Those are 0x7f02029d to 0x7f02029f, just after the literal transpant
		 * (0x29c) and before the literal user_icon_normal (0x2a0).
		 */
		public static final int unloginface;
		public static final int url_image_failed;
		public static final int url_image_loading;
		public static final int user_icon_normal = 2130838176;
		public static final int user_icon_over = 2130838177;
		public static final int user_info_icon = 2130838178;
		public static final int userwidget_selector = 2130838179;
		public static final int video_sig_full_clip = 2130838180;
		public static final int video_sig_layer = 2130838181;
		public static final int video_sig_none_clip = 2130838182;
		public static final int video_sig_total_none_clip = 2130838183;
		public static final int voice_msg_paly = 2130838184;
		public static final int web_browser_icon = 2130838185;
		public static final int web_mail_icon = 2130838186;
		public static final int web_qq_icon = 2130838187;
		public static final int web_qzone_icon = 2130838188;
		/**
		 * A blank final set to 2130838189 = 0x7f0202ad, after web_qzone_icon at 2130838188.
		 */
		public static final int weibo_face;
		public static final int wether = 2130838190;
		/**
		 * wether_cloud and widget_dface are the last two blank finals and hold the two highest
		 * drawable ids: 2130838191 (0x7f0202af) and 2130838192 (0x7f0202b0).
		 */
		public static final int wether_cloud;
		public static final int widget_dface;

		static {
			// Runs once when DrawableIds is initialized, giving every blank final declared above
			// its only value. The assignments follow the same alphabetical order as the
			// declarations, so the values rise line by line. A new blank final needs both a
			// declaration and one assignment here, or the class does not compile.
			s0_bg = 2130837699;
			s0_browser_textfield = 2130837702;
			s0_browser_textfield2 = 2130837703;
			s0_browser_url_progress = 2130837705;
			s0_button_fullscreen_to_larger = 2130837718;
			s0_button_fullscreen_to_smaller = 2130837719;
			s0_button_group_bg = 2130837721;
			s0_button_group_bg_v = 2130837722;
			// s0_cam_left0 (2130837729) and s0_cam_right0 (2130837732) differ by 3, the same gap
			// as the literals s0_cam_left1 (0xe2) and s0_cam_right1 (0xe5).
			s0_cam_left0 = 2130837729;
			s0_cam_right0 = 2130837732;
			s0_chatwin_camera = 2130837747;
			s0_chatwin_camera_big = 2130837748;
			s0_chatwin_clear = 2130837749;
			s0_chatwin_file = 2130837753;
			s0_chatwin_picture = 2130837772;
			s0_chatwin_video = 2130837773;
			s0_chatwin_voice = 2130837774;
			s0_choice_account_btn_selector = 2130837779;
			s0_close_tab = 2130837792;
			s0_cross = 2130837797;
			// These eleven assignments step by one from 2130837814 to 2130837824. The next
			// integer, 2130837825, already belongs to s0_favorites (0x7f020141), so no value
			// remains between them.
			s0_face_tab_checked = 2130837814;
			s0_face_tab_dadatu = 2130837815;
			s0_face_tab_default = 2130837816;
			s0_face_tab_divider = 2130837817;
			s0_face_tab_emoticons = 2130837818;
			s0_face_tab_fav = 2130837819;
			s0_face_tab_lengtu = 2130837820;
			s0_face_tab_nor = 2130837821;
			s0_face_tab_pressed = 2130837822;
			s0_face_tab_recent = 2130837823;
			s0_face_tab_xiaoji = 2130837824;
			s0_file_item_selector_g = 2130837827;
			s0_file_item_selector_w = 2130837828;
			s0_frame_activity = 2130837835;
			s0_friend_group_bg = 2130837846;
			s0_friend_group_isexpand = 2130837847;
			s0_friend_group_unexpand = 2130837848;
			s0_go = 2130837869;
			s0_icon_ok = 2130837876;
			s0_icu_chat_close_audio = 2130837887;
			s0_icu_chat_close_video_p = 2130837888;
			s0_icu_chat_open_audio = 2130837893;
			s0_icu_chat_open_video_p = 2130837894;
			s0_login_close_list_btn = 2130837918;
			s0_message_tips_friend = 2130837948;
			s0_message_tips_group = 2130837949;
			s0_message_tips_system = 2130837950;
			s0_msg_box = 2130837954;
			s0_msg_box_hasmsg = 2130837955;
			s0_msg_num_bg = 2130837959;
			// 2130838012 − 2130837504 = 508 = 0x1fc for s0_pad_camera, and s0_page_index is one
			// more. These are the first assignments here above 0x7f020200's neighbourhood of
			// decimal literals.
			s0_pad_camera = 2130838012;
			s0_page_index = 2130838013;
			s0_pic_loading_fail = 2130838019;
			s0_refresh = 2130838041;
			s0_select_friend_group_bg1 = 2130838050;
			s0_selector_nor = 2130838051;
			s0_selector_over = 2130838052;
			s0_share_item_selector_deep = 2130838055;
			s0_share_item_selector_light = 2130838056;
			s0_shoot_icon_file = 2130838057;
			s0_shoot_icon_folder = 2130838058;
			s0_shoot_icon_installer = 2130838059;
			s0_shoot_icon_movie = 2130838060;
			s0_shoot_icon_music = 2130838061;
			s0_shoot_icon_photo = 2130838062;
			s0_tab_selected = 2130838072;
			s0_tab_unselected = 2130838073;
			s0_up_dir = 2130838084;
			system_message_icon = 2130838162;
			unloginface = 2130838173;
			url_image_failed = 2130838174;
			url_image_loading = 2130838175;
			weibo_face = 2130838189;
			wether_cloud = 2130838191;
			// The last assignment and the largest drawable id. With the lowest at 2130837504, the
			// block spans 2130838192 − 2130837504 + 1 = 689 values, one for each drawable field
			// declared.
			widget_dface = 2130838192;
		}
    }

    /**
     * Three families of 17 dimension ids, t0_, t1_ and t2_, each naming the sizes 7 to 16, 18, 20,
     * 22, 23, 24, 26 and 30. Within a family the id falls as the number in the name rises.
     * Declaration sorts the names as text, so _10 through _30 are listed before _7, _8 and _9.
     */
    public static final class Dimen {
        /**
         * The t0_ family takes 0x7f0d0011 to 0x7f0d0021, after the whole t1_ family.
         * t0_text_size_10 is 0x7f0d001e = 2131558430.
         */
        public static final int t0_text_size_10 = 0x7f0d001e;
        public static final int t0_text_size_11 = 0x7f0d001d;
        public static final int t0_text_size_12 = 0x7f0d001c;
        public static final int t0_text_size_13 = 0x7f0d001b;
        public static final int t0_text_size_14 = 0x7f0d001a;
        public static final int t0_text_size_15 = 0x7f0d0019;
        public static final int t0_text_size_16 = 0x7f0d0018;
        public static final int t0_text_size_18 = 0x7f0d0017;
        public static final int t0_text_size_20 = 0x7f0d0016;
        public static final int t0_text_size_22 = 0x7f0d0015;
        public static final int t0_text_size_23 = 0x7f0d0014;
        public static final int t0_text_size_24 = 0x7f0d0013;
        public static final int t0_text_size_26 = 0x7f0d0012;
        public static final int t0_text_size_30 = 0x7f0d0011;
        /**
         * Highest t0_ id, 0x7f0d0021, one below the first t2_ id (t2_text_size_30 at 0x7f0d0022).
         * The three families are contiguous: t1_ from 0x0 to 0x10, t0_ from 0x11 to 0x21, and t2_
         * from 0x22 to 0x32.
         */
        public static final int t0_text_size_7 = 0x7f0d0021;
        public static final int t0_text_size_8 = 0x7f0d0020;
        public static final int t0_text_size_9 = 0x7f0d001f;
        /**
         * The same size in two families differs by a fixed step: a t0_ id is the t1_ id plus 0x11
         * (17). For example, t1_text_size_14 is 0x7f0d0009 and t0_text_size_14 is 0x7f0d001a.
         */
        public static final int t1_text_size_10 = 0x7f0d000d;
        public static final int t1_text_size_11 = 0x7f0d000c;
        public static final int t1_text_size_12 = 0x7f0d000b;
        public static final int t1_text_size_13 = 0x7f0d000a;
        public static final int t1_text_size_14 = 0x7f0d0009;
        public static final int t1_text_size_15 = 0x7f0d0008;
        public static final int t1_text_size_16 = 0x7f0d0007;
        public static final int t1_text_size_18 = 0x7f0d0006;
        public static final int t1_text_size_20 = 0x7f0d0005;
        public static final int t1_text_size_22 = 0x7f0d0004;
        public static final int t1_text_size_23 = 0x7f0d0003;
        public static final int t1_text_size_24 = 0x7f0d0002;
        public static final int t1_text_size_26 = 0x7f0d0001;
        /**
         * 0x7f0d0000 = 2131558400, the first dimension id. Within each family the largest named
         * size, 30, gets the lowest value.
         */
        public static final int t1_text_size_30 = 0x7f0d0000;
        public static final int t1_text_size_7 = 0x7f0d0010;
        public static final int t1_text_size_8 = 0x7f0d000f;
        public static final int t1_text_size_9 = 0x7f0d000e;
        /**
         * A t2_ id is the t1_ id plus 0x22 (34): t1_text_size_14 at 0x9 maps to t2_text_size_14 at
         * 0x2b, and t1_text_size_7 at 0x10 to t2_text_size_7 at 0x32.
         */
        public static final int t2_text_size_10 = 0x7f0d002f;
        public static final int t2_text_size_11 = 0x7f0d002e;
        public static final int t2_text_size_12 = 0x7f0d002d;
        public static final int t2_text_size_13 = 0x7f0d002c;
        public static final int t2_text_size_14 = 0x7f0d002b;
        public static final int t2_text_size_15 = 0x7f0d002a;
        public static final int t2_text_size_16 = 0x7f0d0029;
        public static final int t2_text_size_18 = 0x7f0d0028;
        public static final int t2_text_size_20 = 0x7f0d0027;
        public static final int t2_text_size_22 = 0x7f0d0026;
        public static final int t2_text_size_23 = 0x7f0d0025;
        public static final int t2_text_size_24 = 0x7f0d0024;
        public static final int t2_text_size_26 = 0x7f0d0023;
        public static final int t2_text_size_30 = 0x7f0d0022;
        public static final int t2_text_size_7 = 0x7f0d0032;
        public static final int t2_text_size_8 = 0x7f0d0031;
        public static final int t2_text_size_9 = 0x7f0d0030;
    }

	/**
	 * The colour ids fill 0x7f090000 to 0x7f090072, but declaration order and value order
	 * disagree. fully_transparent holds 0x7f090000 yet appears mid-list, and
	 * IM_CONTENT_BG_half_transparent, first by name, is 0x7f090050. Look a colour up by its field,
	 * never by its position in this list.
	 */
	public static final class Color {
		/**
		 * 0x7f090050 = 2131296336. It is the only name here that starts with upper-case letters,
		 * which is what places it first in the sorted declarations.
		 */
		public static final int IM_CONTENT_BG_half_transparent = 0x7f090050;
		public static final int about_us_about = 0x7f09000f;
		public static final int about_us_copyright_cn = 0x7f090012;
		public static final int about_us_copyright_en = 0x7f090013;
		public static final int about_us_feedback = 0x7f090014;
		public static final int about_us_feedback_channel = 0x7f090016;
		public static final int about_us_feedback_titil = 0x7f090015;
		public static final int about_us_version = 0x7f090010;
		public static final int about_us_version_detail = 0x7f090011;
		/**
		 * 0x7f090002 is the third colour id, after fully_transparent (0) and half_transparent (1).
		 */
		public static final int appwidget_error_color = 0x7f090002;
		/**
		 * The bright_ group holds 0x1e, 0x1f and 0x20 in the order plain, inverse, disabled,
		 * though the declarations list disabled before inverse. The dim_ group that follows runs
		 * 0x21 to 0x24 as plain, disabled, inverse, inverse_disabled.
		 */
		public static final int bright_foreground_light = 0x7f09001e;
		public static final int bright_foreground_light_disabled = 0x7f090020;
		public static final int bright_foreground_light_inverse = 0x7f09001f;
		public static final int chat_header_btn_bgd = 0x7f09002c;
		public static final int chat_log_date_color = 0x7f09004e;
		public static final int config_info_color = 0x7f09006e;
		public static final int dim_foreground_light = 0x7f090021;
		public static final int dim_foreground_light_disabled = 0x7f090022;
		public static final int dim_foreground_light_inverse = 0x7f090023;
		public static final int dim_foreground_light_inverse_disabled = 0x7f090024;
		public static final int file_transfer_item_selcect_color = 0x7f090052;
		public static final int frame_tab_color = 0x7f09006f;
		public static final int fully_transparent = 0x7f090000;
		public static final int half_transparent = 0x7f090001;
		public static final int image_preview_button_pressed = 0x7f090026;
		public static final int link_blue = 0x7f090017;
		/**
		 * list_item_transparent, press, gray, white and blue take 0x7f09000a to 0x7f09000e in that
		 * order. blue is highest even though it is declared first.
		 */
		public static final int list_item_blue = 0x7f09000e;
		public static final int list_item_gray = 0x7f09000c;
		public static final int list_item_press = 0x7f09000b;
		public static final int list_item_transparent = 0x7f09000a;
		public static final int list_item_white = 0x7f09000d;
		public static final int mail_content_content_text_color = 0x7f090069;
		public static final int mail_content_from_text_color = 0x7f090065;
		public static final int mail_content_text_color = 0x7f090063;
		public static final int mail_content_time_text_color = 0x7f090066;
		public static final int mail_content_title_text_color = 0x7f090068;
		public static final int mail_content_to_text_color = 0x7f090067;
		public static final int mail_content_topic_text_color = 0x7f090064;
		public static final int mail_copy_reciever_text_color = 0x7f090061;
		public static final int mail_reciever_text_color = 0x7f090060;
		public static final int mail_title_text_color = 0x7f090062;
		public static final int mail_topic_text_color = 0x7f09005f;
		/**
		 * The mail_widget_ colours span 0x7f090056 to 0x7f09005e and the other mail_ colours
		 * 0x7f09005f to 0x7f090069. Every colour whose name starts with mail lies in the single
		 * run 0x56 to 0x69.
		 */
		public static final int mail_widget_content_content_text_color = 0x7f09005e;
		public static final int mail_widget_content_sender_text_color = 0x7f09005b;
		public static final int mail_widget_content_text_color = 0x7f090059;
		public static final int mail_widget_content_time_text_color = 0x7f09005c;
		public static final int mail_widget_content_title_text_color = 0x7f09005a;
		public static final int mail_widget_content_to_text_color = 0x7f09005d;
		public static final int mail_widget_sender_text_color = 0x7f090056;
		public static final int mail_widget_time_text_color = 0x7f090057;
		public static final int mail_widget_title_text_color = 0x7f090058;
		public static final int new_info_color = 0x7f090070;
		public static final int password_edit = 0x7f09001b;
		public static final int password_text = 0x7f09001a;
		public static final int primary_text_light = 0x7f090071;
		public static final int search_pop_item_color = 0x7f09004f;

		public static final int soso_suggestion = 0x7f09002b;
		/**
		 * The s0_ to s9_ user-widget colours come in threes: for the digit N after s, not_login is
		 * 0x7f09002d + 3N, sig is one more and nick two more. For N = 5: 0x2d + 15 = 0x3c for
		 * s5_user_widget_not_login_color, 0x3d for sig and 0x3e for nick.
		 */
		public static final int s0_user_widget_nick_color = 0x7f09002f;
		public static final int s0_user_widget_not_login_color = 0x7f09002d;
		public static final int s0_user_widget_sig_color = 0x7f09002e;
		/**
		 * pressed is 0x54 and unpressed is 0x53, so unpressed comes first by value although it is
		 * declared second.
		 */
		public static final int s0_video_chat_popupwindow_btn_pressed = 0x7f090054;
		public static final int s0_video_chat_popupwindow_btn_unpressed = 0x7f090053;
		public static final int s1_user_widget_nick_color = 0x7f090032;
		public static final int s1_user_widget_not_login_color = 0x7f090030;
		public static final int s1_user_widget_sig_color = 0x7f090031;
		public static final int s2_user_widget_nick_color = 0x7f090035;
		public static final int s2_user_widget_not_login_color = 0x7f090033;
		public static final int s2_user_widget_sig_color = 0x7f090034;
		public static final int s3_user_widget_nick_color = 0x7f090038;
		public static final int s3_user_widget_not_login_color = 0x7f090036;
		public static final int s3_user_widget_sig_color = 0x7f090037;
		public static final int s4_user_widget_nick_color = 0x7f09003b;
		public static final int s4_user_widget_not_login_color = 0x7f090039;
		public static final int s4_user_widget_sig_color = 0x7f09003a;
		public static final int s5_user_widget_nick_color = 0x7f09003e;
		public static final int s5_user_widget_not_login_color = 0x7f09003c;
		public static final int s5_user_widget_sig_color = 0x7f09003d;
		public static final int s6_user_widget_nick_color = 0x7f090041;
		public static final int s6_user_widget_not_login_color = 0x7f09003f;
		public static final int s6_user_widget_sig_color = 0x7f090040;
		public static final int s7_user_widget_nick_color = 0x7f090044;
		public static final int s7_user_widget_not_login_color = 0x7f090042;
		public static final int s7_user_widget_sig_color = 0x7f090043;
		/**
		 * s8_ at 0x45 to 0x47 and s9_ at 0x48 to 0x4a end the three-colour pattern: 0x2d + 3 × 9 =
		 * 0x48. user_widget_pop_title_color follows at 0x4b.
		 */
		public static final int s8_user_widget_nick_color = 0x7f090047;
		public static final int s8_user_widget_not_login_color = 0x7f090045;
		public static final int s8_user_widget_sig_color = 0x7f090046;
		public static final int s9_user_widget_nick_color = 0x7f09004a;
		public static final int s9_user_widget_not_login_color = 0x7f090048;
		public static final int s9_user_widget_sig_color = 0x7f090049;

		/**
		 * 0x7f090072 = 2131296370 is the highest colour id; primary_text_light sits just below it
		 * at 0x71.
		 */
		public static final int secondary_text_light = 0x7f090072;
		public static final int send_message_textcolor = 0x7f090025;
		public static final int share_item_color1 = 0x7f090027;
		public static final int share_item_color2 = 0x7f090028;
		public static final int ssl_text_label = 0x7f09001c;
		public static final int ssl_text_value = 0x7f09001d;
		public static final int stock_custom_layout_bg_color = 0x7f09006a;
		public static final int stock_search_item_bg_color = 0x7f09006c;
		public static final int stock_search_layout_bg_color = 0x7f09006b;
		public static final int stock_textcolor_gray = 0x7f09006d;
		/**
		 * textcolor_common_ black, black_gray, gray, white_gray, white and blue take 0x03 to 0x08
		 * in that order, and textcolor_message_blue continues at 0x09. textcolor_friendlist_gray
		 * lies apart at 0x51.
		 */
		public static final int textcolor_common_black = 0x7f090003;
		public static final int textcolor_common_black_gray = 0x7f090004;
		public static final int textcolor_common_blue = 0x7f090008;
		public static final int textcolor_common_gray = 0x7f090005;
		public static final int textcolor_common_white_gray = 0x7f090006;
		public static final int textcolor_common_white = 0x7f090007;
		public static final int textcolor_friendlist_gray = 0x7f090051;
		public static final int textcolor_message_blue = 0x7f090009;
		public static final int user_widget_gray = 0x7f090055;
		public static final int user_widget_nick_color = 0x7f09002a;
		public static final int user_widget_pop_content_color = 0x7f09004c;
		public static final int user_widget_pop_title_color = 0x7f09004b;
		public static final int user_widget_sig_color = 0x7f090029;
		/**
		 * username_text 0x18, username_edit 0x19, password_text 0x1a and password_edit 0x1b: text
		 * comes before edit in both pairs, so the edit colour is the text colour plus one.
		 */
		public static final int username_edit = 0x7f090019;
		public static final int username_text = 0x7f090018;
		public static final int widget_bg_color = 0x7f09004d;
	}


	/**
	 * 视图id
	 */
	public static final class ViewIds {
		/**
		 * View ids start at 2131230720 (0x7f080000) and are written in decimal. Unlike the
		 * drawables, they do not follow the alphabetical declarations: neighbouring numbers belong
		 * to names scattered across the class. Many fields are blank finals assigned in the static
		 * block at the end. This field is 2131231439 − 2131230720 = 719 = 0x2cf into the block.
		 */
		public static final int AlbumLinearLayout        = 2131231439;
		/**
		 * The article ids form one run: ScrollView01 2131231370, Article_Container 371,
		 * Artical_head 372, Article_Title 373, Time_And_Source 374, News_Time 375, Article_Pic
		 * 376, Article_Pic_Exp 377 and Article_Content 378 (last three digits after the first).
		 */
		public static final int Artical_head			 = 2131231372;
		public static final int Article_Container        = 2131231371;
		public static final int Article_Content			 = 2131231378;
		public static final int Article_Pic				 = 2131231376;
		public static final int Article_Pic_Exp          = 2131231377;
		public static final int Article_Title            = 2131231373;
		/**
		 * A blank final; the static block sets it to 2131230778. It sits in a run from 2131230769
		 * (fullBrowser) to 2131230781 (loading_view). In that run Previous, Next, Favorite,
		 * Url_Container, URL_Editor, Refresh, Back, WebView, Glass and loading_view are
		 * static-block values, while fullBrowser, Browser and Url_Bar are literals.
		 */
		public static final int Back;
		public static final int Bcmt_Container           = 2131231386;
		public static final int Browser					 = 2131230770;
		public static final int CheckBox01			     = 2131231180;
		public static final int Comment_Container        = 2131231379;
		public static final int Comment_Tab				 = 2131231380;
		public static final int Comment_Tab_Container    = 2131231384;
		/**
		 * Container_News is 2131231398, then Finance 399, Tech 400, Sports 401 and Ent 402. The
		 * Group_ fields with the same suffixes are 391 to 395, so each Container_X is its Group_X
		 * plus 7.
		 */
		public static final int Container_Ent			 = 2131231402;
		public static final int Container_Finance 		 = 2131231399;
		public static final int Container_News			 = 2131231398;
		public static final int Container_Sports		 = 2131231401;
		public static final int Container_Tech			 = 2131231400;
		public static final int DeleteZone;
		public static final int Error_Layout_Refresh	 = 2131231194;
		public static final int Error_Layout_info		 = 2131231193;
		public static final int FavNoLogin				 = 2131231454;
		public static final int Favorite;
		public static final int FrameLayout01            = 2131230864;
		public static final int FrameLayout02			 = 2131231052;
		public static final int Glass;
		/**
		 * Group_TSub 2131231381, Group_Bcmt 382 and Group_MCmt 383 pair with TSub_Container 385,
		 * Bcmt_Container 386 and MCmt_Container 387: the container is the group plus 4 in all
		 * three.
		 */
		public static final int Group_Bcmt				 = 2131231382;
		public static final int Group_Ent				 = 2131231395;
		public static final int Group_Finance			 = 2131231392;
		public static final int Group_MCmt 				 = 2131231383;
		public static final int Group_News 				 = 2131231391;
		public static final int Group_Sports			 = 2131231394;
		public static final int Group_TSub				 = 2131231381;
		public static final int Group_Tech				 = 2131231393;
		/**
		 * Group_accept_add 2131230822, Group_accept 2131230823 and Group_reject 2131230824 all
		 * come from the static block and follow actionTab at 2131230821. add precedes accept by
		 * value even though it sorts after it.
		 */
		public static final int Group_accept;
		public static final int Group_accept_add;
		public static final int Group_news_data			 = 2131231388;
		public static final int Group_reject;
		public static final int Groups_Spliter			 = 2131231396;
		public static final int Groups_Tab				 = 2131231390;
		/**
		 * ICU_remain_time is 2131231153 and ICU_hang_up is 2131231154, both set in the static
		 * block, right after icu_remain_time_layout (2131231152). icu_wait (2131231151) and
		 * icu_connect (2131231155) bracket the group.
		 */
		public static final int ICU_hang_up;
		public static final int ICU_remain_time;
		public static final int ImageButton01			 = 2131231029;
		public static final int ImageButton02			 = 2131231583;
        public static final int ImageView00 = 2131231184;
        public static final int ImageView01 = 2131231000;
        public static final int ImageView02 = 2131231187;
        public static final int ImageView03 = 2131231590;
        public static final int ImageView04 = 2131231594;
        public static final int Image_Split = 2131231405;
        /**
         * The LinearLayout0n numbers are not a run. LinearLayout01 to 07 interleave with the
         * about_us_ ids between 2131230736 and 2131230747 (01 at 736, about_us_about 737, 02 at
         * 738, about_us_version 739, and so on). 08 to 13 lie elsewhere, so the suffix says
         * nothing about the value.
         */
        public static final int LinearLayout01 = 2131230736;
        public static final int LinearLayout02 = 2131230738;
        public static final int LinearLayout03 = 2131230740;
        public static final int LinearLayout04 = 2131230741;
        public static final int LinearLayout05 = 2131230743;
        public static final int LinearLayout06 = 2131230745;
        public static final int LinearLayout07 = 2131230747;
        public static final int LinearLayout08 = 2131231219;
        public static final int LinearLayout09 = 2131231202;
        public static final int LinearLayout10 = 2131231203;
        public static final int LinearLayout11 = 2131231205;
        public static final int LinearLayout12 = 2131231254;
        public static final int LinearLayout13 = 2131231255;
        public static final int LinearLayoutMusicList = 2131231452;
        public static final int ListView01 = 2131231453;
        /**
         * Load_Error 2131231192, Error_Layout_info 2131231193 and Error_Layout_Refresh 2131231194
         * are consecutive literals.
         */
        public static final int Load_Error = 2131231192;
        public static final int MCmt_Container = 2131231387;
        public static final int News_Content = 2131231025;
        public static final int News_Frame = 2131231413;
        public static final int News_Image_Container = 2131231406;
        public static final int News_Image_Title = 2131231404;
        public static final int News_Time = 2131231375;
        public static final int News_image = 2131231023;
        public static final int News_title = 2131231024;
        /**
         * Next, Next_Screen, Previous and Previous_Screen all come from the static block. Previous
         * (2131230772) and Next (2131230773) are adjacent, as are Previous_Screen (2131231042) and
         * Next_Screen (2131231043); in both pairs Previous is one below Next.
         */
        public static final int Next;
        public static final int Next_Screen;
        public static final int Pack = 2131231536;
        public static final int Previous;
        public static final int Previous_Screen;
        public static final int ProgressBar01 = 2131230783;
        public static final int Refresh;
        public static final int RelativeLayout01 = 2131230782;
        public static final int RelativeLayout03 = 2131231212;
        public static final int ScrollView01 = 2131231370;
        /**
         * A static-block value of 2131231514, between user_widget_nick_layout (2131231513) and
         * user_widget_ImageView01 (2131231515).
         */
        public static final int ScrollerNotificator;
        public static final int SearchButton = 2131231539;
        public static final int SearchValue = 2131231538;
        public static final int TSub_Container = 2131231385;
        public static final int Tab_Container = 2131231397;
        public static final int TableLayout01 = 2131231575;
        public static final int TableLayout02 = 2131231572;
        public static final int TableRow01 = 2131231424;
        public static final int TableRow02 = 2131231431;
        /**
         * Different from the lower-case text field further down: Java names are case-sensitive, so
         * Text (2131231535) and text (2131231064) are two separate ids, and which one is read
         * depends only on the exact spelling.
         */
        public static final int Text;
        public static final int TextView01 = 2131230784;
        public static final int TextView02 = 2131231213;
        public static final int TextView03 = 2131231214;
        public static final int TextView04 = 2131231579;
        public static final int TextView05 = 2131231216;
        public static final int TextView06 = 2131231217;
        public static final int TextView07 = 2131231218;
        public static final int TextView08 = 2131231208;
        public static final int TextView09 = 2131231204;
        public static final int Time_And_Source = 2131231374;
        public static final int Top_News = 2131231407;
        public static final int Top_News_Data = 2131231389;
        public static final int Top_news_container = 2131231409;
        public static final int Top_news_head_line = 2131231408;
        public static final int URL_Editor;
        public static final int Url_Bar = 2131230771;
        public static final int Url_Container;
        public static final int View01 = 2131231582;
        public static final int WebView;
        /**
         * about_us_layout 2131230734 and about_us 2131230735 come from the static block;
         * about_us_about, about_us_version and about_us_version_detail follow at 737, 739 and 742
         * with LinearLayout ids between. LayoutIds.about_us shares the name but is 2130903040, a
         * number in the layout block.
         */
        public static final int about_us;
        public static final int about_us_about = 2131230737;
        public static final int about_us_copyright_cn = 2131230744;
        public static final int about_us_copyright_en = 2131230746;
        public static final int about_us_feedback = 2131230749;
        public static final int about_us_feedback_btn;
        public static final int about_us_layout;
        public static final int about_us_version = 2131230739;
        public static final int about_us_version_detail;
        public static final int accept_btn;
        public static final int account_item_delete;
        public static final int account_item_uin;
        public static final int account_list_view;
        public static final int actionTab;
        public static final int actionbar = 2131231033;
        public static final int addFriendButton = 2131231526;
        public static final int add_custom_skin;
        public static final int add_stock_layout = 2131231551;
        public static final int add_text = 2131231190;
        public static final int add_to_discuss = 2131230889;
        /**
         * The appmarket_ region, as last three digits of 2131230xxx: drag_frame 754, full_frame
         * 755 (static block), page_root1 756, page_root 757, main_frame 758, t_toptext 759,
         * localAppsChangePageIndex 760, localAppsGridPageFlipper 761, buttom_frame 762, then
         * app_icon 763 to app_icon_frame 768.
         */
        public static final int appmarket_app_icon = 2131230763;
        public static final int appmarket_app_icon_frame = 2131230768;
        public static final int appmarket_app_name = 2131230764;
        public static final int appmarket_app_name_edit = 2131230765;
        public static final int appmarket_app_url = 2131230766;
        public static final int appmarket_app_url_edit = 2131230767;
        public static final int appmarket_buttom_frame = 2131230762;
        public static final int appmarket_drag_frame = 2131230754;
        public static final int appmarket_full_frame;
        public static final int appmarket_main_frame = 2131230758;
        public static final int appmarket_page_root = 2131230757;
        public static final int appmarket_page_root1 = 2131230756;
        public static final int attention_friend_layout = 2131231693;
        public static final int authen_moreinfo_layout;
        public static final int bg_icon;
        public static final int bg_view;
        public static final int black_color;
        public static final int blue_color;
        /**
         * The first twelve view ids are top 2131230720, bottom 721, left 722, right 723,
         * center_vertical 724, fill_vertical 725, center_horizontal 726, fill_horizontal 727,
         * center 728, fill 729, clip_vertical 730 and clip_horizontal 731. tag_face_holder and
         * tag_face_info follow at 732 and 733.
         */
        public static final int bottom = 2131230721;
        /**
         * The four bottom_btn_ ids come from the static block as friend 2131231468, group 469,
         * discuss 470 and contact 471, an order that differs from the alphabetical declarations.
         */
        public static final int bottom_btn_contact_list;
        public static final int bottom_btn_discuss_list;
        public static final int bottom_btn_friend_list;
        public static final int bottom_btn_group_list;
        public static final int bt_numberchar = 2131231659;
        public static final int btn_buddy__detail_add;
        public static final int btn_buddy_stranger_add;
        public static final int btn_chat_with_write;
        /**
         * btn_draw_rect 2131231074, btn_draw_cricle 075 and btn_draw_arrow 076 are followed by
         * btn_edit_paint 077 from the static block; draw_graph (073) comes just before the three.
         */
        public static final int btn_draw_arrow = 2131231076;
        public static final int btn_draw_cricle = 2131231075;
        public static final int btn_draw_rect = 2131231074;
        public static final int btn_edit_done = 2131231071;
        public static final int btn_edit_graph = 2131231068;
        public static final int btn_edit_paint;
        public static final int btn_edit_text = 2131231069;
        public static final int btn_edit_undo = 2131231070;
        public static final int btn_login;
        public static final int btn_more_action;
        public static final int btn_open_face_selector;
        public static final int btn_other = 2131231657;
        public static final int btn_picfolder = 2131230989;
        public static final int btn_press_to_record;
        public static final int btn_reg;
        public static final int btn_screenshot = 2131230988;
        public static final int btn_send;
        public static final int btn_send_file = 2131230990;
        public static final int btn_send_layout = 2131231656;
        public static final int btn_uploadshot;
        public static final int btn_vcode_reget;
        public static final int buddySearchListTextView01;
        public static final int buddySearchListTextView02;
        public static final int buddySearch_list_item_ImageView01;
        /**
         * buddy_add_baseinfo 2131230790 and buddy_add_baseinfo2 2131230946 differ by 156, while
         * buddy_add_moreinfo 799 and buddy_add_moreinfo2 956 differ by 157. No single offset maps
         * a name to its 2-suffixed form.
         */
        public static final int buddy_add_baseinfo = 2131230790;
        public static final int buddy_add_baseinfo2 = 2131230946;
        public static final int buddy_add_btn;
        public static final int buddy_add_detail_imageView;
        public static final int buddy_add_detail_nick;
        public static final int buddy_add_detail_uin;
        public static final int buddy_add_moreinfo = 2131230799;
        public static final int buddy_add_moreinfo2 = 2131230956;
        public static final int buddy_authen_radiogroup;
        public static final int buddy_authen_readmore_icon = 2131230827;
        public static final int buddy_icon;
        public static final int buddy_name;
        public static final int buddy_readmore_userinfo = 2131230826;
        public static final int buddy_search_ListItem = 2131230852;
        public static final int buddy_search_bottom;
        public static final int buddy_search_layout = 2131230841;
        public static final int buddy_search_layout2 = 2131230844;
        public static final int buddy_search_layout3 = 2131230847;
        public static final int buddy_search_layout4 = 2131230850;
        public static final int buddy_search_listView;
        public static final int buddy_search_top;
        public static final int button_add_to_face;
        public static final int button_back;
        public static final int button_cancel;
        public static final int button_home_search;
        public static final int button_hot_search;
        public static final int button_input = 2131231275;
        public static final int button_more = 2131230994;
        public static final int button_reload = 2131231411;
        public static final int button_search = 2131231006;
        public static final int c_box_autoLogin;
        public static final int c_box_rememberPW;
        /**
         * The camera region, as 2131230xxx: camera_layout 861, camera_title_layout 862,
         * camera_title 863, FrameLayout01 864, camera_bottom_layout 865, camera_view 866,
         * camera_processbar 867, rotate_left 868, rotate_right 869, ly_uploadshot 870,
         * btn_uploadshot 871 and msg_send 872. Literals and static-block values are mixed in it.
         */
        public static final int camera_bottom_layout = 2131230865;
        public static final int camera_btn_cancelshot;
        public static final int camera_layout = 2131230861;
        public static final int camera_processbar = 2131230867;
        public static final int camera_title;
        public static final int camera_title_layout = 2131230862;
        public static final int camera_view;
        public static final int center = 2131230728;
        public static final int center_horizontal = 2131230726;
        public static final int center_vertical = 2131230724;
        public static final int chat_back;
        public static final int chat_log_date_text;
        public static final int chat_win_discuss_name_et;
        public static final int chat_win_finfo_title_text;
        public static final int chat_win_null_et = 2131230894;
        public static final int chat_win_title;
        public static final int chatlog_ListView;
        public static final int chatlog_history_ListView;
        public static final int chatlog_item_date;
        public static final int chatmsgContent;
        public static final int chatmsgTitle;
        public static final int chatmsg_item_ImageView01;
        public static final int chatwin_chat_explain_info_tv;
        public static final int chatwin_chat_main_content_layout = 2131230885;
        public static final int chatwin_chat_select_friends_layout = 2131230981;
        public static final int chatwin_chat_title_discuss_frame;
        public static final int chatwin_chat_title_frame;
        public static final int chatwin_chat_title_frame_btn_ll = 2131230927;
        public static final int chatwin_chat_title_frame_header = 2131230926;
        public static final int chatwin_chat_title_frame_rl = 2131230887;
        public static final int chatwin_delhistory_content_ly = 2131230975;
        public static final int chatwin_discuss_quit;
        public static final int chatwin_discuss_quit1 = 2131230966;
        public static final int chatwin_discussmember_GridView;
        public static final int chatwin_et_content_ly = 2131230886;
        public static final int chatwin_finfo_avata_img;
        public static final int chatwin_finfo_back_btn;
        public static final int chatwin_finfo_back_frame = 2131230933;
        public static final int chatwin_finfo_into_btn;
        public static final int chatwin_finfo_into_layout;
        public static final int chatwin_finfo_qzone_img;
        public static final int chatwin_finfo_qzone_img_div = 2131230941;
        public static final int chatwin_finfo_title_ly = 2131230937;
        public static final int chatwin_frame_vf;
        public static final int chatwin_friend_select_into_btn = 2131230893;
        public static final int chatwin_gdinfo_title_ly = 2131230964;
        public static final int chatwin_groupmember_GridView;
        public static final int chatwin_history_back_btn;
        public static final int chatwin_history_into_btn;
        public static final int chatwin_history_into_layout;
        public static final int chatwin_history_title_frame;
        public static final int chatwin_select_friend_list;
        public static final int chatwin_select_friend_title_divider_top = 2131230986;
        public static final int chatwin_select_friends_title_frame = 2131230982;
        public static final int chatwin_title_divider_top = 2131230895;
        public static final int chatwin_title_divider_top2;
        public static final int checkbox;
        public static final int choice_account_btn;
        public static final int choice_account_btn_vf;
        public static final int cityTxt;
        public static final int city_selector_top_bar = 2131230993;
        public static final int city_selector_vf;
        public static final int clear_msg_box;
        public static final int clear_search_friend;
        public static final int clip_horizontal = 2131230731;
        public static final int clip_vertical = 2131230730;
        public static final int close_button;
        public static final int color_layout = 2131231012;
        public static final int config_back = 2131231026;
        public static final int config_next = 2131231201;
        public static final int config_next1 = 2131231206;
        public static final int config_next2 = 2131231211;
        public static final int config_next3 = 2131231220;
        public static final int contact_ListView;
        public static final int contact_vs;
        public static final int content;
        public static final int crop;
        public static final int crop_bar;
        public static final int crop_cancel;
        public static final int crop_confim;
        public static final int crop_icon;
        public static final int crop_rect;
        public static final int current_time = 2131231549;
        public static final int defProgressbar;
        public static final int del_btn;
        public static final int del_text = 2131231087;
        public static final int desktop;
        public static final int desktopBg = 2131231039;
        public static final int discusslistItemInfoLayout = 2131231462;
        public static final int discusslistItemLayout = 2131231460;
        public static final int discusslist_item_ImageView01;
        public static final int discusslist_item_discussName;
        public static final int discusslist_popupwin;
        public static final int discussmemberlistItemLayout = 2131231057;
        public static final int display_text;
        public static final int dividing_line = 2131230878;
        public static final int dmemberlist_item_avatar;
        public static final int dmemberlist_nick;
        public static final int down_pb;
        public static final int down_tv;
        public static final int drag_icon;
        public static final int draw_graph;
        public static final int draw_img;
        public static final int draw_tool;
        public static final int e_password;
        public static final int e_status;
        public static final int e_username;
        public static final int e_vcode;
        public static final int e_vpassword;
        public static final int edit;
        public static final int editText_answer;
        public static final int editText_verify;
        public static final int edit_graph_bar = 2131231066;
        public static final int et_chat_text;
        public static final int et_content;
        public static final int et_content_ly02;
        public static final int et_content_ly02x = 2131230914;
        public static final int et_rebroadcast_content = 2131231655;
        public static final int et_search_city;
        public static final int et_search_city_ly = 2131231008;
        public static final int et_search_friend;
        public static final int extra_info;
        public static final int faceGridPageLayout;
        public static final int faceGrid_frame = 2131231079;
        public static final int face_item_image;
        public static final int face_item_text;
        public static final int face_preview_content;
        public static final int face_preview_layout;
        public static final int face_preview_sharp;
        public static final int face_tab_divider = 2131231083;
        public static final int face_tab_image = 2131231082;
        public static final int face_tab_layout;
        public static final int face_tips;
        public static final int fav_grid;
        public static final int feedback = 2131230748;
        public static final int feedback_channel = 2131230751;
        public static final int feedback_title = 2131230750;
        public static final int file_browser_close;
        public static final int file_browser_currdir;
        public static final int file_browser_expandicon;
        public static final int file_browser_itemicon;
        public static final int file_browser_itemname;
        public static final int file_browser_listview;
        public static final int file_browser_title_foot_ly = 2131231056;
        public static final int file_browser_title_head_ly = 2131231055;
        public static final int file_recv_msg;
        public static final int file_transfer_mgr_btn;
        public static final int fill = 2131230729;
        public static final int fill_horizontal = 2131230727;
        public static final int fill_vertical = 2131230725;
        public static final int filter_friend_lsit;
        public static final int finish_btn;
        public static final int finish_layout = 2131231696;
        public static final int fixedSize;
        public static final int flipper_layout = 2131231529;
        public static final int float_content;
        public static final int float_count;
        public static final int float_drag_img;
        public static final int frameLayout1 = 2131231031;
        public static final int frame_layout = 2131231198;
        public static final int frend_list = 2131231297;
        public static final int friend_bottom_btns_ly = 2131231467;
        public static final int friend_group = 2131231119;
        public static final int friend_group_image;
        public static final int friend_group_text;
        public static final int friend_list_filllayout = 2131231361;
        public static final int friend_list_mainlayout = 2131231464;
        public static final int friend_search_ly = 2131231465;
        public static final int friend_select_list_check;
        public static final int friend_select_list_item_ImageView01;
        public static final int friend_select_list_nick;
        public static final int friend_select_list_uin;
        public static final int friendlistItemLayout = 2131231125;
        public static final int friendlistTextView01;
        public static final int friendlistTextView02;
        public static final int friendlistTextView03;
        public static final int friendlist_item_ImageView01;
        public static final int friendlist_popupwin;
        public static final int friendsearch_clear_btn;
        public static final int friendselectlistItemLayout = 2131230970;
        public static final int fullBrowser = 2131230769;
        public static final int fullScreenButton;
        public static final int fullscreen_tips_layout;
        public static final int fullscreen_tipsimageview1 = 2131231131;
        public static final int fullscreen_tipsimageview2 = 2131231132;
        public static final int gmemberlist_item_avatar;
        public static final int gmemberlist_nick;
        public static final int green_color;
        public static final int grey_color;
        public static final int group_list;
        public static final int grouplistItemLayout = 2131231133;
        public static final int grouplistTextView01;
        public static final int grouplist_item_ImageView01;
        public static final int grouplist_popupwin;
        public static final int groupmemberlistItemLayout = 2131231136;
        public static final int head_info = 2131230830;
        public static final int history_city_list;
        public static final int hot_city_list;
        public static final int icon;
        public static final int icon_loading;
        public static final int icu_close_sound_ib;
        public static final int icu_close_video_ib;
        public static final int icu_connect = 2131231155;
        public static final int icu_create = 2131231149;
        public static final int icu_end_chat_ib;
        public static final int icu_layout_wait = 2131231150;
        public static final int icu_more;
        public static final int icu_remain_time_layout = 2131231152;
        public static final int icu_sig_imageview;
        public static final int icu_sig_pop_content;
        public static final int icu_sig_pop_text;
        public static final int icu_user_image;
        public static final int icu_user_nickname;
        public static final int icu_video_chat;
        public static final int icu_video_chat_gen;
        public static final int icu_video_close_img;
        public static final int icu_wait = 2131231151;
        public static final int image;
        public static final int imageView1 = 2131231147;
        public static final int image_bar;
        public static final int image_edit_bar = 2131231065;
        public static final int image_portait;
        public static final int img;
        public static final int imgPlayState = 2131231433;
        public static final int imgShowList = 2131231448;
        public static final int img_vcode;
        public static final int info_isgroup_content_vs;
        public static final int info_isgroup_title_vs;
        public static final int layout_1;
        /**
         * layout_1 (2131230809), layout_1_1 (810), layout_2 (815), layout_3 (829) and layout_4
         * (836): the digits in the names are not offsets. Only layout_1_1 is a literal; the other
         * four come from the static block.
         */
        public static final int layout_1_1 = 2131230810;
        public static final int layout_2;
        public static final int layout_3;
        public static final int layout_4;
        public static final int layout_answer_and_add = 2131230828;
        public static final int layout_answer_and_add3 = 2131230831;
        public static final int layout_buddy_add = 2131230785;
        public static final int layout_buddy_add2 = 2131230789;
        public static final int layout_buddy_add_baseinfo = 2131230791;
        public static final int layout_buddy_add_baseinfo2 = 2131230947;
        public static final int layout_buddy_add_moreinfo = 2131230800;
        public static final int layout_buddy_add_moreinfo2 = 2131230957;
        public static final int layout_discuss_quit = 2131230969;
        public static final int left = 2131230722;
        public static final int line_01 = 2131231646;
        public static final int linearLayout1 = 2131231166;
        public static final int linearLayout2 = 2131231159;
        public static final int listView;
        public static final int list_flipper;
        public static final int list_view_searchfriend;
        public static final int loading_view;
        public static final int localAppsChangePageIndex = 2131230760;
        public static final int localAppsGridPageFlipper = 2131230761;
        public static final int local_view_background_layout;
        public static final int local_view_background_layout_i9000;
        public static final int local_view_close;
        public static final int local_view_layout;
        public static final int local_view_layout_i9000;
        public static final int login_TextView01 = 2131231028;
        public static final int login_frame_space;
        public static final int login_loading;
        public static final int login_scrollview01;
        public static final int login_user_input_text = 2131231225;
        public static final int logindialog_view_switcher;
        public static final int ly_uploadshot = 2131230870;
        /**
         * The mail_content_ region runs 2131231241 to 257 as mail_return1, topic, mail_return,
         * from_const, from, time_const, time, to_const, to, cc_layout, cc_const, cc, content,
         * LinearLayout12, LinearLayout13, reply and delete. Each _const id is one below its value
         * field.
         */
        public static final int mail_content_cc = 2131231252;
        public static final int mail_content_cc_const = 2131231251;
        public static final int mail_content_cc_layout = 2131231250;
        public static final int mail_content_content = 2131231253;
        public static final int mail_content_delete = 2131231257;
        public static final int mail_content_from = 2131231245;
        public static final int mail_content_from_const = 2131231244;
        public static final int mail_content_reply = 2131231256;
        public static final int mail_content_time = 2131231247;
        public static final int mail_content_time_const = 2131231246;
        public static final int mail_content_to = 2131231249;
        public static final int mail_content_to_const = 2131231248;
        public static final int mail_content_topic = 2131231242;
        public static final int mail_copy_reciever = 2131231260;
        public static final int mail_create_content = 2131231262;
        public static final int mail_create_submit = 2131231263;
        public static final int mail_create_title = 2131231261;
        public static final int mail_get_more = 2131231265;
        public static final int mail_reciever = 2131231259;
        public static final int mail_refresh = 2131231270;
        public static final int mail_reply_content = 2131231272;
        public static final int mail_reply_submit = 2131231273;
        public static final int mail_reply_title = 2131231271;
        public static final int mail_return = 2131231243;
        public static final int mail_return1 = 2131231241;
        public static final int mail_topic = 2131231258;
        public static final int mail_unregistered = 2131231276;
        public static final int mail_widget_content_text = 2131231269;
        public static final int mail_widget_maillist_list = 2131231264;
        public static final int mail_widget_sender_text = 2131231268;
        public static final int mail_widget_time_text = 2131231267;
        public static final int mail_widget_title_text = 2131231266;
        public static final int market_name = 2131231548;
        public static final int message_box;
        public static final int message_box_content;

        /**
         * message_widget 2131231298, title 299 and myface_layout 300 are literals. myface 301,
         * nick 302, refresh 303 and config 304 come from the static block, and table 305 and row0
         * 306 are literals again. The per-slot fields start at 307.
         */
        public static final int message_widget = 2131231298;
        public static final int message_widget_config;
        public static final int message_widget_counter;
        public static final int message_widget_counter_frame;
        /**
         * For slot k from 0 to 5, the frame, f, nick and s ids are four consecutive values: slot 0
         * is 2131231307 to 310, slot 1 is 311 to 314 and slot 2 is 315 to 318. message_widget_row1
         * then takes 319, and slots 3, 4 and 5 start at 320, 324 and 328. So f, nick and s are
         * frame plus 1, 2 and 3 in every slot, but frame_k is frame_0 + 4k only up to slot 2.
         */
        public static final int message_widget_f0;
        public static final int message_widget_f1;
        public static final int message_widget_f2;
        public static final int message_widget_f3;
        public static final int message_widget_f4;
        public static final int message_widget_f5;
        public static final int message_widget_frame0;
        public static final int message_widget_frame1;
        public static final int message_widget_frame2;
        public static final int message_widget_frame3;
        public static final int message_widget_frame4;
        public static final int message_widget_frame5;
        public static final int message_widget_myface;
        public static final int message_widget_myface_layout = 2131231300;
        public static final int message_widget_nick;
        public static final int message_widget_nick0;
        public static final int message_widget_nick1;
        public static final int message_widget_nick2;
        public static final int message_widget_nick3;
        public static final int message_widget_nick4;
        public static final int message_widget_nick5;
        public static final int message_widget_refresh;
        public static final int message_widget_row0 = 2131231306;
        public static final int message_widget_row1 = 2131231319;
        public static final int message_widget_s0;
        public static final int message_widget_s1;
        public static final int message_widget_s2;
        public static final int message_widget_s3;
        public static final int message_widget_s4;
        public static final int message_widget_s5;
        public static final int message_widget_table = 2131231305;
        public static final int message_widget_title = 2131231299;
        /**
         * mibao_card_no (2131231344) and mibao_card_1 to _3 (345 to 347) are static-block values.
         * mibao_card_no_text (343) is a literal, and mibao_card_no_input_layout (342) is another
         * static-block value.
         */
        public static final int mibao_card_1;
        public static final int mibao_card_2;
        public static final int mibao_card_3;
        public static final int mibao_card_no;
        public static final int mibao_card_no_input_layout;
        public static final int mibao_card_no_text = 2131231343;
        public static final int mibao_error_main = 2131231350;
        public static final int mibao_error_message;
        public static final int mibao_error_message_other;
        public static final int mibao_main;
        public static final int mibao_mid_note = 2131231341;
        public static final int mibao_mobile_token;
        public static final int mibao_selector;
        public static final int mibao_show_item_01;
        public static final int mibao_show_item_02;
        public static final int mibao_sms;
        public static final int mibao_token;
        /**
         * The mibao_ ids run from mibao_main 2131231334 to mibao_error_message_other 2131231352
         * with no other field in between, 19 values in the order main, top_note, selector,
         * view_flipper, show_item_01, show_item_02, sms, mid_note, card_no_input_layout,
         * card_no_text, card_no, card_1 to card_3, mobile_token, token, error_main, error_message,
         * error_message_other.
         */
        public static final int mibao_top_note = 2131231335;
        public static final int mibao_view_flipper;
        public static final int more_action_item_image;
        public static final int more_action_item_text;
        public static final int more_action_layout;
        /**
         * The mp_ ids follow music_root (2131231438) and AlbumLinearLayout (439): musicPhoto 440,
         * title 441, progress_text 442, progress_bar 443, btnPreSong 444, btnPlayToggle 445,
         * btnNextSong 446 and btnShowList 447.
         */
        public static final int mp_btnNextSong = 2131231446;
        public static final int mp_btnPlayToggle = 2131231445;
        public static final int mp_btnPreSong = 2131231444;
        public static final int mp_btnShowList = 2131231447;
        public static final int mp_musicPhoto = 2131231440;
        public static final int mp_progress_bar = 2131231443;
        public static final int mp_progress_text = 2131231442;
        public static final int mp_title = 2131231441;
        public static final int msg_box_list;
        public static final int msg_notification_mainlayout = 2131231286;
        public static final int msg_send = 2131230872;
        public static final int msgbox_ListView = 2131231368;
        public static final int msgbox_bottom_btns_ly = 2131231366;
        public static final int msgbox_counter;
        public static final int msgbox_item_ly = 2131231355;
        public static final int msgbox_list_mainlayout = 2131231362;
        public static final int msgbox_login_btn = 2131231369;
        public static final int msgbox_title_ly = 2131231363;
        public static final int msgbox_vs = 2131231367;
        public static final int msgboxlist = 2131231365;
        public static final int msgboxlistItemLayout = 2131231358;
        public static final int msgboxlistTextView01;
        public static final int msgboxlistTextView02;
        public static final int msgboxlist_content = 2131231364;
        public static final int msgboxlist_item_ImageView01;
        /**
         * imgShowList 2131231448, musicListLayout 449, txtRandomList 450, txtFavouriteList 451,
         * LinearLayoutMusicList 452, ListView01 453, FavNoLogin 454, musicListLayout_transparent
         * 455 and musicRootView 456 form one run of literals.
         */
        public static final int musicListLayout = 2131231449;
        public static final int musicListLayout_transparent = 2131231455;
        public static final int musicRootView = 2131231456;
        public static final int music_content_view = 2131231437;
        public static final int music_root = 2131231438;
        public static final int name;
        public static final int navigationBar;
        public static final int navigationBar2;
        public static final int new_qq_account_title2 = 2131231207;
        public static final int nextstep_button;
        public static final int nick_clienttype = 2131231477;
        public static final int no_match_layout = 2131231558;
        public static final int no_result_view;
        public static final int openfolder;
        public static final int pagestitle;
        public static final int password_edit;
        public static final int password_view = 2131231141;
        public static final int peerview_layout;
        public static final int pic_uploading_vs = 2131231658;
        public static final int picview_filllayout = 2131231420;
        public static final int picview_image = 2131231421;
        public static final int pink_color;
        /**
         * pluginSkinChangePageIndex is 2131231532 and pluginSkinChangePageFlipper 533. Just before
         * them, skinChangePageIndex (530) and skinChangePageFlipper (531) come from the static
         * block. In both pairs Index is one below Flipper.
         */
        public static final int pluginSkinChangePageFlipper = 2131231533;
        public static final int pluginSkinChangePageIndex = 2131231532;
        public static final int popupwin_vf;
        public static final int preview_bar;
        public static final int preview_confim;
        public static final int preview_im_frame;
        public static final int preview_layout = 2131231013;
        public static final int progressBar;
        public static final int progressbarContainer = 2131231097;
        public static final int qqwidget_adddiscuss;
        public static final int qqwidget_addfriend;
        public static final int qqwidget_back = 2131231457;
        public static final int qzone_home_page_item_avata = 2131231484;
        public static final int qzone_home_page_item_ly01 = 2131231485;
        public static final int qzone_home_page_item_ly02 = 2131231486;
        public static final int qzone_home_page_item_main_ly = 2131231483;
        public static final int qzone_home_page_item_nick = 2131231488;
        public static final int qzone_home_page_item_summary = 2131231490;
        public static final int qzone_home_page_item_time = 2131231487;
        public static final int qzone_home_page_item_title = 2131231489;
        public static final int qzone_home_page_listview = 2131231481;
        public static final int qzone_widget_vf = 2131231480;
        public static final int radioGroup1 = 2131231067;
        /**
         * The static-block ratios are 16_to_9 2131231491, 4_to_3 492, 3_to_4 493, 1_to_1 495 and
         * custom 496, with the literal tableRow2 taking 494 between them. The ratio in a name is
         * not encoded in its id.
         */
        public static final int ratio_16_to_9;
        public static final int ratio_1_to_1;
        public static final int ratio_3_to_4;
        public static final int ratio_4_to_3;
        public static final int ratio_custom;
        public static final int receive_icon;
        public static final int record_djs_number;
        public static final int record_ing_jj_volumn;
        public static final int record_tips;
        public static final int record_volumn_jj = 2131230899;
        public static final int record_volumn_jj_bg = 2131230898;
        /**
         * record_volumn_rang_1 to _5 are numbered in reverse: rang_1 is 2131230905 and rang_5 is
         * 2131230901, so rang_n = 2131230906 − n. record_volumn_rang_parent sits one below rang_5,
         * at 2131230900.
         */
        public static final int record_volumn_rang_1;
        public static final int record_volumn_rang_2;
        public static final int record_volumn_rang_3;
        public static final int record_volumn_rang_4;
        public static final int record_volumn_rang_5;
        public static final int record_volumn_rang_parent = 2131230900;
        public static final int rectangleProgressBar;
        public static final int recv_view;
        public static final int red_color;
        public static final int reject_btn;
        public static final int request_video_head_img;
        public static final int request_video_text;
        public static final int right = 2131230723;
        public static final int root_pane;
        public static final int root_view;
        public static final int rotate_left;
        public static final int rotate_right;
        public static final int s0_qqicon_login = 2131231224;
        public static final int save;
        public static final int search_back_layout = 2131231555;
        public static final int search_by_nick_btn;
        public static final int search_by_nick_edit;
        public static final int search_by_uin_btn;
        public static final int search_by_uin_edit;
        public static final int search_city_list;
        public static final int search_friend_autocomplete;
        public static final int search_friend_autocomplete_layout = 2131231687;
        public static final int search_pop_textview;
        public static final int search_share_item_avatar;
        public static final int search_share_item_nick;
        public static final int search_share_layout;
        public static final int search_share_space;
        public static final int search_stock_layout = 2131231556;
        public static final int selectMusicItem = 2131231430;
        public static final int selectMusicItemL = 2131231429;
        public static final int select_friend_group = 2131231507;
        public static final int select_friend_group_image;
        public static final int select_friend_group_text;
        public static final int select_friends_cancel_btn = 2131230983;
        public static final int select_friends_ok_btn = 2131230984;
        public static final int selector_page_main;
        public static final int selector_page_root;
        public static final int sendDesc;
        public static final int sendOperation;
        public static final int sendPercent;
        /**
         * The transfer-row region, as 2131231xxx: sendStatuFlag 100, separator 101, sendDesc 102,
         * sendPercent 103, sendOperation 104, recv_view 105, receive_icon 106, file_recv_msg 107,
         * reject_btn 108 and accept_btn 109. Only separator is a literal.
         */
        public static final int sendStatuFlag;
        public static final int separator = 2131231101;
        public static final int share;
        public static final int show_stock_layout = 2131231552;
        /**
         * size_small 2131231417, size_middle 418 and size_big 419: the value order small, middle,
         * big is the reverse of the alphabetical declarations. text_size_increase (414), text_size
         * (415) and text_size_decrease (416) come just before them.
         */
        public static final int size_big;
        public static final int size_middle;
        public static final int size_small;
        public static final int skinChangePageFlipper;
        public static final int skinChangePageIndex;
        public static final int skin_preview;
        public static final int soso_bar = 2131231537;
        public static final int splash_logo = 2131231540;
        public static final int splash_tencent = 2131231541;
        public static final int split_03 = 2131231403;
        public static final int startAudio;
        public static final int startVideo;
        public static final int stat_progress = 2131231412;
        public static final int status_bar;
        public static final int step1_tip = 2131231709;
        /**
         * stock_list_layout 2131231542, stock_list 543, stock_name 544, stock_price 545,
         * stock_amount 546, stock_range 547, market_name 548, current_time 549 and
         * stock_manage_layout 550 form one run of literals.
         */
        public static final int stock_amount = 2131231546;
        public static final int stock_code = 2131231560;
        public static final int stock_config_btn = 2131231563;
        public static final int stock_custom_list = 2131231553;
        public static final int stock_delete_btn = 2131231554;
        public static final int stock_for_short = 2131231561;
        public static final int stock_list = 2131231543;
        public static final int stock_list_layout = 2131231542;
        public static final int stock_manage_layout = 2131231550;
        public static final int stock_market = 2131231562;
        public static final int stock_name = 2131231544;
        public static final int stock_price = 2131231545;
        public static final int stock_range = 2131231547;
        public static final int stock_refresh_btn = 2131231564;
        public static final int stock_search_input = 2131231557;
        public static final int stock_search_layout = 2131231559;
        public static final int stranger_info;
        public static final int stranger_search_imageView = 2131230842;
        public static final int stranger_search_textView = 2131230843;
        public static final int switch_camera = 2131231179;
        public static final int switch_chat_item;
        public static final int sync_config_vf = 2131231200;
        public static final int sync_friend = 2131231209;
        public static final int sync_friend_state = 2131231210;
        public static final int sync_syncing = 2131231215;
        public static final int system_message_dialog_main = 2131231565;
        public static final int t_account;
        public static final int t_change_city = 2131230996;
        public static final int t_chatwin_finfo_nick_uin;
        public static final int t_chatwin_finfo_sign;
        public static final int t_finfo_nick;
        public static final int t_group_nick = 2131231122;
        public static final int t_group_online_num = 2131231123;
        public static final int t_history_title;
        public static final int t_hot_city;
        public static final int t_hot_city_ly = 2131230998;
        public static final int t_myqqnick = 2131231282;
        public static final int t_newmessage;
        public static final int t_newmessage_content;
        public static final int t_newmessage_icon;
        /**
         * t_newmessage_nick 2131231287, ly 288, icon_type 289, icon_friend 290, icon_group 291 and
         * icon_system 292 are literals. t_newmessage (2131231278), t_newmessage_icon (279) and
         * t_newmessage_content (280) come from the static block and sit apart from them.
         */
        public static final int t_newmessage_icon_friend = 2131231290;
        public static final int t_newmessage_icon_group = 2131231291;
        public static final int t_newmessage_icon_system = 2131231292;
        public static final int t_newmessage_icon_type = 2131231289;
        public static final int t_newmessage_ly = 2131231288;
        public static final int t_newmessage_nick = 2131231287;
        /**
         * For username, password, status and vcode, the e_ field is the t_ field plus one (for
         * example t_password 2131231232, e_password 233). For vpassword the gap is 2, because
         * t_account takes 2131231619 between t_vpassword (618) and e_vpassword (620).
         */
        public static final int t_password = 2131231232;
        public static final int t_right = 2131231124;
        public static final int t_select_friends_title = 2131230985;
        public static final int t_status = 2131231234;
        public static final int t_toptext = 2131230759;
        public static final int t_unread_msg_count;
        public static final int t_username = 2131231229;
        public static final int t_vcode = 2131231613;
        public static final int t_vpassword = 2131231618;
        public static final int tab = 2131231118;
        public static final int tab_container;
        public static final int tableRow0 = 2131230948;
        public static final int tableRow1 = 2131230792;
        public static final int tableRow2 = 2131231494;
        public static final int tag_face_holder;
        public static final int tag_face_info;
        public static final int tempTxt;
        public static final int text;
        public static final int textView1;
        public static final int textView2 = 2131230816;
        public static final int textView3;
        /**
         * In all twelve textView_X / textView_X2 pairs the 2-suffixed id is 157 higher:
         * textView_gender 2131230793 and textView_gender2 2131230950, textView_personal_note 806
         * and textView_personal_note2 963. Every member of these pairs except
         * textView_graduate_school2 comes from the static block.
         */
        public static final int textView_age;
        public static final int textView_age2;
        public static final int textView_birthday;
        public static final int textView_birthday2;
        public static final int textView_email;
        public static final int textView_email2;
        public static final int textView_gender;
        public static final int textView_gender2;
        public static final int textView_graduate_school;
        public static final int textView_graduate_school2 = 2131230961;
        public static final int textView_home_page;
        public static final int textView_home_page2;
        public static final int textView_mobile;
        public static final int textView_mobile2;
        public static final int textView_personal_note;
        public static final int textView_personal_note2;
        public static final int textView_phone;
        public static final int textView_phone2;
        public static final int textView_place;
        public static final int textView_place2;
        public static final int textView_shengxiao;
        public static final int textView_shengxiao2;
        public static final int textView_signature;
        public static final int textView_signature2;
        public static final int text_config_btn;
        public static final int text_first_message;
        public static final int text_layout = 2131231011;
        public static final int text_message_content;
        public static final int text_nickname;
        public static final int text_preview;
        public static final int text_question;
        public static final int text_question_rs;
        public static final int text_question_tips = 2131230832;
        public static final int text_refuse_message = 2131230817;
        public static final int text_second_message;
        public static final int text_size;
        public static final int text_size_decrease;
        public static final int text_size_increase;
        public static final int text_uin;
        public static final int textsizeChangeGridView;
        public static final int tile_layout = 2131231661;
        public static final int tip_bubble;
        public static final int tip_callout;
        public static final int tip_footer;
        public static final int tip_header;
        public static final int tip_message;
        public static final int tip_nextstep_button;
        public static final int tips;
        public static final int title = 2131231094;
        public static final int titleBar;
        public static final int title_bar;
        public static final int title_text;
        /**
         * top is the lowest view id: 2131230720 − 2130706432 = 524288 = 8 × 65536, so top equals
         * 0x7f080000 exactly.
         */
        public static final int top = 2131230720;
        public static final int top_news_headline_img = 2131231410;
        public static final int txtFavouriteList = 2131231451;
        /**
         * txtMusicIndex, Name, Singer and Time are 2131231425 to 428, and their 2-suffixed forms
         * are 432, 434, 435 and 436. Index2 is Index plus 7, but the other three are their base
         * plus 8, because imgPlayState takes 433.
         */
        public static final int txtMusicIndex = 2131231425;
        public static final int txtMusicIndex2 = 2131231432;
        public static final int txtMusicName = 2131231426;
        public static final int txtMusicName2 = 2131231434;
        public static final int txtMusicSinger = 2131231427;
        public static final int txtMusicSinger2 = 2131231435;
        public static final int txtMusicTime = 2131231428;
        public static final int txtMusicTime2 = 2131231436;
        public static final int txtRandomList = 2131231450;
        public static final int uin_item_ly = 2131231195;
        public static final int uin_layout;
        public static final int uin_ly = 2131231227;
        public static final int unreadmsgCount;
        public static final int unselectMusicItem = 2131231423;
        public static final int unselectMusicItemL = 2131231422;
        public static final int update_newSpec_case1;
        public static final int update_update_case1 = 2131231622;
        public static final int update_versionInfo = 2131231621;
        public static final int upload_image_preview = 2131231664;
        public static final int upload_photo_cancel = 2131231663;
        public static final int upload_photo_ok = 2131231662;
        public static final int upload_photo_preview_ly = 2131231660;
        public static final int user_widget_ImageView01;
        public static final int user_widget_TextView01;
        public static final int user_widget_TextView02;
        public static final int user_widget_content_layout = 2131231512;
        public static final int user_widget_nick_layout;
        /**
         * From 2131231586 the status rows repeat a layout/radio/gou triple: online 587/588/589,
         * away 591/592/593, hidden 595/596/597 and offline 598/599/600. ImageView03 (590) and
         * ImageView04 (594) separate the first three triples; nothing separates hidden from
         * offline.
         */
        public static final int user_widget_pop_RadioGroup01 = 2131231586;
        public static final int user_widget_pop_away_gou;
        public static final int user_widget_pop_away_radio = 2131231592;
        public static final int user_widget_pop_back;
        public static final int user_widget_pop_flipper;
        public static final int user_widget_pop_hidden_gou;
        public static final int user_widget_pop_hidden_radio = 2131231596;
        public static final int user_widget_pop_logoutbutton;
        public static final int user_widget_pop_logoutbutton_out;
        public static final int user_widget_pop_nick;
        public static final int user_widget_pop_offline_gou;
        public static final int user_widget_pop_offline_radio = 2131231599;
        public static final int user_widget_pop_online;
        public static final int user_widget_pop_online_away_layout;
        public static final int user_widget_pop_online_gou;
        public static final int user_widget_pop_online_hidden_layout;
        public static final int user_widget_pop_online_offline_layout;
        public static final int user_widget_pop_online_online_layout;
        public static final int user_widget_pop_online_radio = 2131231588;
        public static final int user_widget_pop_onlinerow;
        /**
         * The eleven profile_ ids run from 2131231601 to 2131231611 in the order nick, sex,
         * birthday, country, province, city, cellphone, phone, email, homepage,
         * personal_statement, all from the static block.
         */
        public static final int user_widget_pop_profile_birthday;
        public static final int user_widget_pop_profile_cellphone;
        public static final int user_widget_pop_profile_city;
        public static final int user_widget_pop_profile_country;
        public static final int user_widget_pop_profile_email;
        public static final int user_widget_pop_profile_homepage;
        public static final int user_widget_pop_profile_nick;
        public static final int user_widget_pop_profile_personal_statement;
        public static final int user_widget_pop_profile_phone;
        public static final int user_widget_pop_profile_province;
        public static final int user_widget_pop_profile_sex;
        public static final int user_widget_pop_profilerow;
        public static final int user_widget_pop_sig;
        public static final int user_widget_pop_sigrow;
        public static final int user_widget_pop_uin;
        public static final int username_edit;
        public static final int username_view = 2131231139;
        /**
         * vcode_ly_01 2131231612, t_vcode 613, e_vcode 614, vcode_ly_02 615, img_vcode 616 and
         * btn_vcode_reget 617 are consecutive. img_vcode and btn_vcode_reget are static-block
         * values; the rest are literals.
         */
        public static final int vcode_ly_01 = 2131231612;
        public static final int vcode_ly_02 = 2131231615;
        public static final int video_chat;
        public static final int viewpager;
        public static final int voiceChatBg;
        public static final int voice_chat_checkbox;
        public static final int voice_chat_item;
        public static final int voice_chat_text = 2131231176;
        public static final int voice_msg_image;
        public static final int voice_msg_text_time;
        public static final int voicechatmsgContent;
        public static final int wblog_get_more = 2131231625;
        public static final int wblog_home_page_item_auth_img = 2131231635;
        public static final int wblog_home_page_item_avata = 2131231629;
        public static final int wblog_home_page_item_content = 2131231637;
        public static final int wblog_home_page_item_ly01 = 2131231630;
        public static final int wblog_home_page_item_ly02 = 2131231631;
        public static final int wblog_home_page_item_ly04 = 2131231632;
        public static final int wblog_home_page_item_main_ly = 2131231628;
        public static final int wblog_home_page_item_nick = 2131231634;
        public static final int wblog_home_page_item_pic = 2131231633;
        public static final int wblog_home_page_item_time = 2131231636;
        public static final int wblog_home_page_listview = 2131231627;
        public static final int wblog_input_frame_vf = 2131231654;
        public static final int wblog_itemmore_auth_img = 2131231641;
        public static final int wblog_itemmore_avata = 2131231638;
        public static final int wblog_itemmore_content = 2131231644;
        public static final int wblog_itemmore_ct_image = 2131231645;
        public static final int wblog_itemmore_ly01 = 2131231639;
        public static final int wblog_itemmore_ly02 = 2131231643;
        public static final int wblog_itemmore_ly10 = 2131231647;
        public static final int wblog_itemmore_nick = 2131231640;
        public static final int wblog_itemmore_org_content = 2131231649;
        public static final int wblog_itemmore_org_nick = 2131231648;
        public static final int wblog_itemmore_sub_image = 2131231650;
        public static final int wblog_itemmore_time = 2131231651;
        public static final int wblog_itemmore_type = 2131231642;
        public static final int wblog_rebroadcast = 2131231652;
        public static final int wblog_refresh = 2131231665;
        public static final int wblog_response = 2131231653;
        public static final int wblog_unregistered = 2131231482;
        public static final int wblog_widget_vf = 2131231626;
        /**
         * weatherLayout 2131231518, weatherImg 519, tempTxt 520 and cityTxt 521 are consecutive
         * static-block values. The weather_window_content_1 to _3 literals are far off, at
         * 2131230992, 2131231001 and 2131231005.
         */
        public static final int weatherImg;
        public static final int weatherLayout;
        public static final int weather_window_content_1 = 2131230992;
        public static final int weather_window_content_2 = 2131231001;
        public static final int weather_window_content_3 = 2131231005;
        public static final int white_color;
        public static final int widget_accountsetting_view = 2131231701;
        public static final int widget_choice_account_btn;
        public static final int widget_choice_account_btn_vf;
        public static final int widget_flipper;
        /**
         * The widget_flow_ slots come in threes: for k from 0 to 5, friend_k is 2131231667 + 3k,
         * headImage_k is one more and btnImage_k two more, and widget_flow_friend_layout precedes
         * them at 2131231666. Slot 4: 667 + 12 = 679 for widget_flow_friend4, with 680 and 681 for
         * its image ids.
         */
        public static final int widget_flow_btnImage0;
        public static final int widget_flow_btnImage1;
        public static final int widget_flow_btnImage2;
        public static final int widget_flow_btnImage3;
        public static final int widget_flow_btnImage4;
        public static final int widget_flow_btnImage5;
        public static final int widget_flow_friend0;
        public static final int widget_flow_friend1;
        public static final int widget_flow_friend2;
        public static final int widget_flow_friend3;
        public static final int widget_flow_friend4;
        public static final int widget_flow_friend5;
        public static final int widget_flow_friend_layout;
        public static final int widget_flow_headImage0;
        public static final int widget_flow_headImage1;
        public static final int widget_flow_headImage2;
        public static final int widget_flow_headImage3;
        public static final int widget_flow_headImage4;
        public static final int widget_flow_headImage5;
        public static final int widget_friend_checkbox;
        public static final int widget_friend_group_image;
        public static final int widget_friend_group_text;
        public static final int widget_friend_image;
        public static final int widget_friend_searchButton;
        public static final int widget_friend_search_edit_layout = 2131231688;
        public static final int widget_friend_text;
        public static final int widget_login = 2131231296;
        public static final int widget_password;
        public static final int widget_tip = 2131231295;
        public static final int widget_title;
        public static final int widget_uin_layout;
        /**
         * widget_accountsetting_view 2131231701, widget_uin_layout 702, widget_uin_ly 703,
         * widget_choice_account_btn_vf 704, widget_username 705, widget_choice_account_btn 706,
         * widget_password 707 and nextstep_button 708 form one run.
         */
        public static final int widget_uin_ly = 2131231703;
        public static final int widget_username;
        /**
         * The colour-named view ids are black 2131231015, white 016, grey 017, yellow 018, blue
         * 019, green 020, red 021 and pink 022, all static-block values between text_preview (014)
         * and News_image (023). They are view ids, not entries of Color.
         */
        public static final int yellow_color;

	 static {
		 // Runs once when ViewIds is initialized and gives each blank final declared above its
		 // value, in the same alphabetical order as the declarations. The compiler rejects the
		 // class if any of them is left unassigned or assigned twice. These fields are not
		 // constant variables, so other classes read them at run time, and none of them can be a
		 // switch case label.
		 Back = 2131230778;
		 DeleteZone = 2131231044;
		 Favorite = 2131230774;
		 Glass = 2131230780;
		 Group_accept = 2131230823;
		 Group_accept_add = 2131230822;
		 Group_reject = 2131230824;
		 ICU_hang_up = 2131231154;
		 ICU_remain_time = 2131231153;
		 Next = 2131230773;
		 Next_Screen = 2131231043;
		 Previous = 2131230772;
		 Previous_Screen = 2131231042;
		 Refresh = 2131230777;
		 ScrollerNotificator = 2131231514;
		 Text = 2131231535;
		 URL_Editor = 2131230776;
		 Url_Container = 2131230775;
		 WebView = 2131230779;
		 about_us = 2131230735;
		 about_us_feedback_btn = 2131230752;
		 about_us_layout = 2131230734;
		 about_us_version_detail = 2131230742;
		 accept_btn = 2131231109;
		 account_item_delete = 2131231196;
		 account_item_uin = 2131231197;
		 account_list_view = 2131231199;
		 actionTab = 2131230821;
		 add_custom_skin = 2131231534;
		 appmarket_full_frame = 2131230755;
		 authen_moreinfo_layout = 2131230825;
		 bg_icon = 2131231624;
		 bg_view = 2131231511;
		 black_color = 2131231015;
		 blue_color = 2131231019;
		 bottom_btn_contact_list = 2131231471;
		 bottom_btn_discuss_list = 2131231470;
		 bottom_btn_friend_list = 2131231468;
		 bottom_btn_group_list = 2131231469;
		 btn_buddy__detail_add = 2131230807;
		 btn_buddy_stranger_add = 2131230944;
		 btn_chat_with_write = 2131230915;
		 btn_edit_paint = 2131231077;
		 btn_login = 2131231237;
		 btn_more_action = 2131230911;
		 btn_open_face_selector = 2131230910;
		 btn_press_to_record = 2131230916;
		 btn_reg = 2131231236;
		 btn_send = 2131230913;
		 btn_uploadshot = 2131230871;
		 btn_vcode_reget = 2131231617;
		 buddySearchListTextView01 = 2131230855;
		 buddySearchListTextView02 = 2131230856;
		 buddySearch_list_item_ImageView01 = 2131230854;
		 buddy_add_btn = 2131230857;
		 buddy_add_detail_imageView = 2131230786;
		 buddy_add_detail_nick = 2131230787;
		 buddy_add_detail_uin = 2131230788;
		 buddy_authen_radiogroup = 2131230820;
		 buddy_icon = 2131230838;
		 buddy_name = 2131230839;
		 buddy_search_bottom = 2131230858;
		 buddy_search_listView = 2131230851;
		 buddy_search_top = 2131230853;
		 button_add_to_face = 2131231189;
		 button_back = 2131231002;
		 button_cancel = 2131231007;
		 button_home_search = 2131230995;
		 button_hot_search = 2131231003;
		 // c_box_rememberPW (2131231238) is one below c_box_autoLogin (2131231239), the reverse of
		 // the order in which these two lines assign them.
		 c_box_autoLogin = 2131231239;
		 c_box_rememberPW = 2131231238;
		 camera_btn_cancelshot = 2131231038;
		 camera_title = 2131230863;
		 camera_view = 2131230866;
		 chat_back = 2131230875;
		 chat_log_date_text = 2131230877;
		 chat_win_discuss_name_et = 2131230892;
		 chat_win_finfo_title_text = 2131230935;
		 chat_win_title = 2131230890;
		 chatlog_ListView = 2131230896;
		 chatlog_history_ListView = 2131230979;
		 chatlog_item_date = 2131230876;
		 chatmsgContent = 2131230881;
		 chatmsgTitle = 2131230880;
		 chatmsg_item_ImageView01 = 2131230879;
		 chatwin_chat_explain_info_tv = 2131230932;
		 chatwin_chat_title_discuss_frame = 2131230891;
		 chatwin_chat_title_frame = 2131230888;
		 chatwin_discuss_quit = 2131230968;
		 chatwin_discussmember_GridView = 2131230967;
		 chatwin_finfo_avata_img = 2131230938;
		 chatwin_finfo_back_btn = 2131230934;
		 chatwin_finfo_into_btn = 2131230929;
		 chatwin_finfo_into_layout = 2131230928;
		 chatwin_finfo_qzone_img = 2131230942;
		 chatwin_frame_vf = 2131230980;
		 chatwin_groupmember_GridView = 2131230965;
		 chatwin_history_back_btn = 2131230977;
		 chatwin_history_into_btn = 2131230931;
		 chatwin_history_into_layout = 2131230930;
		 chatwin_history_title_frame = 2131230976;
		 chatwin_select_friend_list = 2131230987;
		 chatwin_title_divider_top2 = 2131230943;
		 checkbox = 2131231084;
		 choice_account_btn = 2131231231;
		 choice_account_btn_vf = 2131231228;
		 cityTxt = 2131231521;
		 city_selector_vf = 2131230991;
		 clear_msg_box = 2131231284;
		 clear_search_friend = 2131231506;
		 close_button = 2131230753;
		 contact_ListView = 2131231476;
		 contact_vs = 2131231027;
		 content = 2131231117;
		 crop = 2131231185;
		 crop_bar = 2131231034;
		 crop_cancel = 2131231036;
		 crop_confim = 2131231035;
		 crop_icon = 2131231037;
		 crop_rect = 2131231191;
		 defProgressbar = 2131231098;
		 del_btn = 2131231086;
		 desktop = 2131231040;
		 discusslist_item_ImageView01 = 2131231461;
		 discusslist_item_discussName = 2131231463;
		 discusslist_popupwin = 2131231475;
		 display_text = 2131231567;
		 dmemberlist_item_avatar = 2131231058;
		 dmemberlist_nick = 2131231059;
		 down_pb = 2131231061;
		 down_tv = 2131231060;
		 drag_icon = 2131231063;
		 draw_graph = 2131231073;
		 draw_img = 2131231078;
		 draw_tool = 2131231072;
		 e_password = 2131231233;
		 e_status = 2131231235;
		 e_username = 2131231230;
		 e_vcode = 2131231614;
		 e_vpassword = 2131231620;
		 edit = 2131231186;
		 editText_answer = 2131230834;
		 editText_verify = 2131230814;
		 et_chat_text = 2131230908;
		 et_content = 2131230912;
		 et_content_ly02 = 2131230909;
		 et_search_city = 2131231009;
		 et_search_friend = 2131231466;
		 extra_info = 2131230819;
		 faceGridPageLayout = 2131230917;
		 face_item_image = 2131231080;
		 face_item_text = 2131231081;
		 face_preview_content = 2131230924;
		 face_preview_layout = 2131230923;
		 face_preview_sharp = 2131230925;
		 face_tab_layout = 2131230921;
		 face_tips = 2131230919;
		 fav_grid = 2131231088;
		 file_browser_close = 2131231051;
		 file_browser_currdir = 2131231053;
		 file_browser_expandicon = 2131231091;
		 file_browser_itemicon = 2131231089;
		 file_browser_itemname = 2131231090;
		 file_browser_listview = 2131231054;
		 file_recv_msg = 2131231107;
		 file_transfer_mgr_btn = 2131230874;
		 filter_friend_lsit = 2131231695;
		 finish_btn = 2131231697;
		 fixedSize = 2131231188;
		 float_content = 2131231112;
		 float_count = 2131231110;
		 float_drag_img = 2131231111;
		 friend_group_image = 2131231121;
		 friend_group_text = 2131231120;
		 friend_select_list_check = 2131230974;
		 friend_select_list_item_ImageView01 = 2131230971;
		 friend_select_list_nick = 2131230973;
		 friend_select_list_uin = 2131230972;
		 friendlistTextView01 = 2131231127;
		 friendlistTextView02 = 2131231128;
		 friendlistTextView03 = 2131231479;
		 friendlist_item_ImageView01 = 2131231126;
		 friendlist_popupwin = 2131231473;
		 friendsearch_clear_btn = 2131231691;
		 fullScreenButton = 2131231274;
		 fullscreen_tips_layout = 2131231130;
		 gmemberlist_item_avatar = 2131231137;
		 gmemberlist_nick = 2131231138;
		 green_color = 2131231020;
		 grey_color = 2131231017;
		 group_list = 2131231694;
		 grouplistTextView01 = 2131231135;
		 grouplist_item_ImageView01 = 2131231134;
		 grouplist_popupwin = 2131231474;
		 history_city_list = 2131230997;
		 hot_city_list = 2131231004;
		 icon = 2131231115;
		 icon_loading = 2131231062;
		 icu_close_sound_ib = 2131231170;
		 icu_close_video_ib = 2131231168;
		 icu_end_chat_ib = 2131231169;
		 icu_more = 2131231167;
		 icu_sig_imageview = 2131231157;
		 icu_sig_pop_content = 2131231156;
		 icu_sig_pop_text = 2131231158;
		 icu_user_image = 2131231143;
		 icu_user_nickname = 2131231144;
		 icu_video_chat = 2131231171;
		 icu_video_chat_gen = 2131231160;
		 icu_video_close_img = 2131231163;
		 image = 2131231032;
		 image_bar = 2131231181;
		 image_portait = 2131230811;
		 img = 2131231092;
		 img_vcode = 2131231616;
		 info_isgroup_content_vs = 2131230945;
		 info_isgroup_title_vs = 2131230936;
		 layout_1 = 2131230809;
		 layout_2 = 2131230815;
		 layout_3 = 2131230829;
		 layout_4 = 2131230836;
		 listView = 2131231095;
		 list_flipper = 2131231692;
		 list_view_searchfriend = 2131231499;
		 loading_view = 2131230781;
		 local_view_background_layout = 2131231172;
		 local_view_background_layout_i9000 = 2131231173;
		 local_view_close = 2131231165;
		 local_view_layout = 2131231164;
		 local_view_layout_i9000 = 2131231174;
		 login_frame_space = 2131231221;
		 login_loading = 2131231240;
		 login_scrollview01 = 2131231222;
		 logindialog_view_switcher = 2131231223;
		 message_box = 2131231281;
		 message_box_content = 2131231277;
		 message_widget_config = 2131231304;
		 message_widget_counter = 2131231333;
		 message_widget_counter_frame = 2131231332;
		 // The six f ids step by 4 from f0 to f2 (2131231308, 312, 316) and again from f3 to f5
		 // (321, 325, 329). The gap of 5 between f2 and f3 is message_widget_row1, at 2131231319.
		 message_widget_f0 = 2131231308;
		 message_widget_f1 = 2131231312;
		 message_widget_f2 = 2131231316;
		 message_widget_f3 = 2131231321;
		 message_widget_f4 = 2131231325;
		 message_widget_f5 = 2131231329;
		 message_widget_frame0 = 2131231307;
		 message_widget_frame1 = 2131231311;
		 message_widget_frame2 = 2131231315;
		 message_widget_frame3 = 2131231320;
		 message_widget_frame4 = 2131231324;
		 message_widget_frame5 = 2131231328;
		 message_widget_myface = 2131231301;
		 message_widget_nick = 2131231302;
		 message_widget_nick0 = 2131231309;
		 message_widget_nick1 = 2131231313;
		 message_widget_nick2 = 2131231317;
		 message_widget_nick3 = 2131231322;
		 message_widget_nick4 = 2131231326;
		 message_widget_nick5 = 2131231330;
		 message_widget_refresh = 2131231303;
		 message_widget_s0 = 2131231310;
		 message_widget_s1 = 2131231314;
		 message_widget_s2 = 2131231318;
		 message_widget_s3 = 2131231323;
		 message_widget_s4 = 2131231327;
		 message_widget_s5 = 2131231331;
		 mibao_card_1 = 2131231345;
		 mibao_card_2 = 2131231346;
		 mibao_card_3 = 2131231347;
		 mibao_card_no = 2131231344;
		 mibao_card_no_input_layout = 2131231342;
		 mibao_error_message = 2131231351;
		 mibao_error_message_other = 2131231352;
		 mibao_main = 2131231334;
		 mibao_mobile_token = 2131231348;
		 mibao_selector = 2131231336;
		 mibao_show_item_01 = 2131231338;
		 mibao_show_item_02 = 2131231339;
		 mibao_sms = 2131231340;
		 mibao_token = 2131231349;
		 mibao_view_flipper = 2131231337;
		 more_action_item_image = 2131231353;
		 more_action_item_text = 2131231354;
		 more_action_layout = 2131230922;
		 msg_box_list = 2131231285;
		 msgbox_counter = 2131231283;
		 msgboxlistTextView01 = 2131231359;
		 msgboxlistTextView02 = 2131231360;
		 msgboxlist_item_ImageView01 = 2131231356;
		 name = 2131231093;
		 navigationBar = 2131231045;
		 navigationBar2 = 2131231522;
		 nextstep_button = 2131231708;
		 no_result_view = 2131231500;
		 openfolder = 2131231096;
		 pagestitle = 2131230920;
		 password_edit = 2131231142;
		 peerview_layout = 2131231162;
		 pink_color = 2131231022;
		 popupwin_vf = 2131231472;
		 preview_bar = 2131231524;
		 preview_confim = 2131231525;
		 preview_im_frame = 2131231523;
		 progressBar = 2131230837;
		 qqwidget_adddiscuss = 2131231459;
		 qqwidget_addfriend = 2131231458;
		 ratio_16_to_9 = 2131231491;
		 ratio_1_to_1 = 2131231495;
		 ratio_3_to_4 = 2131231493;
		 ratio_4_to_3 = 2131231492;
		 ratio_custom = 2131231496;
		 receive_icon = 2131231106;
		 record_djs_number = 2131230907;
		 record_ing_jj_volumn = 2131230897;
		 record_tips = 2131230906;
		 record_volumn_rang_1 = 2131230905;
		 record_volumn_rang_2 = 2131230904;
		 record_volumn_rang_3 = 2131230903;
		 record_volumn_rang_4 = 2131230902;
		 record_volumn_rang_5 = 2131230901;
		 rectangleProgressBar = 2131231099;
		 recv_view = 2131231105;
		 red_color = 2131231021;
		 reject_btn = 2131231108;
		 request_video_head_img = 2131231497;
		 request_video_text = 2131231498;
		 root_pane = 2131231113;
		 root_view = 2131231030;
		 rotate_left = 2131230868;
		 rotate_right = 2131230869;
		 save = 2131231182;
		 search_by_nick_btn = 2131230849;
		 search_by_nick_edit = 2131230848;
		 search_by_uin_btn = 2131230846;
		 search_by_uin_edit = 2131230845;
		 search_city_list = 2131231010;
		 search_friend_autocomplete = 2131231690;
		 search_pop_textview = 2131231501;
		 search_share_item_avatar = 2131231502;
		 search_share_item_nick = 2131231503;
		 search_share_layout = 2131231505;
		 search_share_space = 2131231504;
		 select_friend_group_image = 2131231509;
		 select_friend_group_text = 2131231508;
		 selector_page_main = 2131231528;
		 selector_page_root = 2131231527;
		 sendDesc = 2131231102;
		 sendOperation = 2131231104;
		 sendPercent = 2131231103;
		 sendStatuFlag = 2131231100;
		 share = 2131231183;
		 size_big = 2131231419;
		 size_middle = 2131231418;
		 size_small = 2131231417;
		 skinChangePageFlipper = 2131231531;
		 skinChangePageIndex = 2131231530;
		 skin_preview = 2131231510;
		 startAudio = 2131231146;
		 startVideo = 2131231145;
		 status_bar = 2131231116;
		 stranger_info = 2131230818;
		 switch_chat_item = 2131231178;
		 t_account = 2131231619;
		 t_chatwin_finfo_nick_uin = 2131230939;
		 t_chatwin_finfo_sign = 2131230940;
		 t_finfo_nick = 2131230949;
		 t_history_title = 2131230978;
		 t_hot_city = 2131230999;
		 t_newmessage = 2131231278;
		 t_newmessage_content = 2131231280;
		 t_newmessage_icon = 2131231279;
		 t_unread_msg_count = 2131231357;
		 tab_container = 2131230873;
		 tag_face_holder = 2131230732;
		 tag_face_info = 2131230733;
		 tempTxt = 2131231520;
		 text = 2131231064;
		 textView1 = 2131231148;
		 textView3 = 2131230808;
		 textView_age = 2131230794;
		 textView_age2 = 2131230951;
		 textView_birthday = 2131230796;
		 textView_birthday2 = 2131230953;
		 textView_email = 2131230803;
		 textView_email2 = 2131230960;
		 textView_gender = 2131230793;
		 textView_gender2 = 2131230950;
		 textView_graduate_school = 2131230804;
		 textView_home_page = 2131230805;
		 textView_home_page2 = 2131230962;
		 textView_mobile = 2131230801;
		 textView_mobile2 = 2131230958;
		 textView_personal_note = 2131230806;
		 textView_personal_note2 = 2131230963;
		 textView_phone = 2131230802;
		 textView_phone2 = 2131230959;
		 textView_place = 2131230798;
		 textView_place2 = 2131230955;
		 textView_shengxiao = 2131230795;
		 textView_shengxiao2 = 2131230952;
		 textView_signature = 2131230797;
		 textView_signature2 = 2131230954;
		 text_config_btn = 2131231568;
		 text_first_message = 2131230859;
		 text_message_content = 2131231566;
		 text_nickname = 2131230812;
		 text_preview = 2131231014;
		 text_question = 2131230833;
		 text_question_rs = 2131230835;
		 text_second_message = 2131230860;
		 text_size = 2131231415;
		 text_size_decrease = 2131231416;
		 text_size_increase = 2131231414;
		 text_uin = 2131230813;
		 textsizeChangeGridView = 2131231569;
		 // tip_bubble 2131231046, tip_footer 047, tip_callout 048, tip_header 049 and tip_message
		 // 050: footer comes before callout by value, although the assignments here list callout
		 // first.
		 tip_bubble = 2131231046;
		 tip_callout = 2131231048;
		 tip_footer = 2131231047;
		 tip_header = 2131231049;
		 tip_message = 2131231050;
		 // 2131231710 is the highest view id in the class: 2131231710 − 2131230720 = 990 = 0x3de,
		 // so every view id lies between 0x7f080000 and 0x7f0803de.
		 tip_nextstep_button = 2131231710;
		 tips = 2131230840;
		 titleBar = 2131231041;
		 title_bar = 2131231114;
		 title_text = 2131231085;
		 uin_layout = 2131231226;
		 unreadmsgCount = 2131231129;
		 update_newSpec_case1 = 2131231623;
		 user_widget_ImageView01 = 2131231515;
		 user_widget_TextView01 = 2131231516;
		 user_widget_TextView02 = 2131231517;
		 user_widget_nick_layout = 2131231513;
		 user_widget_pop_away_gou = 2131231593;
		 user_widget_pop_back = 2131231570;
		 user_widget_pop_flipper = 2131231571;
		 user_widget_pop_hidden_gou = 2131231597;
		 user_widget_pop_logoutbutton = 2131231584;
		 user_widget_pop_logoutbutton_out = 2131231585;
		 user_widget_pop_nick = 2131231573;
		 user_widget_pop_offline_gou = 2131231600;
		 user_widget_pop_online = 2131231580;
		 user_widget_pop_online_away_layout = 2131231591;
		 user_widget_pop_online_gou = 2131231589;
		 user_widget_pop_online_hidden_layout = 2131231595;
		 user_widget_pop_online_offline_layout = 2131231598;
		 user_widget_pop_online_online_layout = 2131231587;
		 user_widget_pop_onlinerow = 2131231578;
		 user_widget_pop_profile_birthday = 2131231603;
		 user_widget_pop_profile_cellphone = 2131231607;
		 user_widget_pop_profile_city = 2131231606;
		 user_widget_pop_profile_country = 2131231604;
		 user_widget_pop_profile_email = 2131231609;
		 user_widget_pop_profile_homepage = 2131231610;
		 user_widget_pop_profile_nick = 2131231601;
		 user_widget_pop_profile_personal_statement = 2131231611;
		 user_widget_pop_profile_phone = 2131231608;
		 user_widget_pop_profile_province = 2131231605;
		 user_widget_pop_profile_sex = 2131231602;
		 user_widget_pop_profilerow = 2131231581;
		 user_widget_pop_sig = 2131231577;
		 user_widget_pop_sigrow = 2131231576;
		 user_widget_pop_uin = 2131231574;
		 username_edit = 2131231140;
		 video_chat = 2131231478;
		 viewpager = 2131230918;
		 voiceChatBg = 2131231161;
		 voice_chat_checkbox = 2131231177;
		 voice_chat_item = 2131231175;
		 voice_msg_image = 2131230883;
		 voice_msg_text_time = 2131230884;
		 voicechatmsgContent = 2131230882;
		 weatherImg = 2131231519;
		 weatherLayout = 2131231518;
		 white_color = 2131231016;
		 widget_choice_account_btn = 2131231706;
		 widget_choice_account_btn_vf = 2131231704;
		 widget_flipper = 2131231294;
		 widget_flow_btnImage0 = 2131231669;
		 widget_flow_btnImage1 = 2131231672;
		 widget_flow_btnImage2 = 2131231675;
		 widget_flow_btnImage3 = 2131231678;
		 widget_flow_btnImage4 = 2131231681;
		 widget_flow_btnImage5 = 2131231684;
		 widget_flow_friend0 = 2131231667;
		 widget_flow_friend1 = 2131231670;
		 widget_flow_friend2 = 2131231673;
		 widget_flow_friend3 = 2131231676;
		 widget_flow_friend4 = 2131231679;
		 widget_flow_friend5 = 2131231682;
		 widget_flow_friend_layout = 2131231666;
		 widget_flow_headImage0 = 2131231668;
		 widget_flow_headImage1 = 2131231671;
		 widget_flow_headImage2 = 2131231674;
		 widget_flow_headImage3 = 2131231677;
		 widget_flow_headImage4 = 2131231680;
		 widget_flow_headImage5 = 2131231683;
		 widget_friend_checkbox = 2131231700;
		 widget_friend_group_image = 2131231686;
		 widget_friend_group_text = 2131231685;
		 widget_friend_image = 2131231698;
		 widget_friend_searchButton = 2131231689;
		 widget_friend_text = 2131231699;
		 widget_password = 2131231707;
		 widget_title = 2131231293;
		 widget_uin_layout = 2131231702;
		 widget_username = 2131231705;
		 yellow_color = 2131231018;
	 }
	}

    /**
     * Four integer ids, 0x7f0a0000 to 0x7f0a0003 (2131361792 to 2131361795), declared out of value
     * order: DesktopFlipper_min_filing_vercity holds the lowest, 0x7f0a0000, even though it is
     * listed third.
     */
    final public static class IntegerIds {
        /**
         * 0x7f0a0001. This and http_read_timeout (0x7f0a0002) are only identifiers; the timeout
         * amounts are not held in this class.
         */
        public static final int http_connection_timeout = 2131361793;
        public static final int http_read_timeout = 2131361794;
        public static final int DesktopFlipper_min_filing_vercity = 2131361792;
        /**
         * The highest integer id, 2131361795 = 0x7f0a0003.
         */
        public static final int News_reload_interval = 2131361795;
    }

    /**
     * Two hundred layout ids, 2130903040 (about_us) to 2130903239 (widget_tip), all literals,
     * rising by one in alphabetical declaration order. A layout's id is therefore 2130903040 plus
     * its zero-based position in this list.
     */
    final public static class LayoutIds {
        /**
         * 2130903040 − 2130706432 = 196608 = 3 × 65536, so about_us is exactly 0x7f030000, the
         * start of the layout block.
         */
        public static final int about_us = 2130903040;
        public static final int add_list_item = 2130903041;
        public static final int appbox_framelayout = 2130903042;
        public static final int appbox_i = 2130903043;
        public static final int appbox_view_selector = 2130903044;
        public static final int appwidget_error = 2130903045;
        public static final int browser_fullscreen = 2130903046;
        public static final int browser_widgets = 2130903047;
        public static final int buddy_add_detail = 2130903048;
        public static final int buddy_add_needanswer_dialog_send = 2130903049;
        public static final int buddy_add_needverify_dialog = 2130903050;
        public static final int buddy_add_needverify_dialog_send = 2130903051;
        public static final int buddy_add_noverify_dialog = 2130903052;
        public static final int buddy_add_refuse_dialog = 2130903053;
        public static final int buddy_add_require = 2130903054;
        public static final int buddy_answer_and_add_dialog = 2130903055;
        public static final int buddy_base_info = 2130903056;
        public static final int buddy_search = 2130903057;
        public static final int buddy_search_list_item = 2130903058;
        public static final int buddy_simple_dialog = 2130903059;
        public static final int camera = 2130903060;
        public static final int chat_frame_title = 2130903061;
        public static final int chat_tab = 2130903062;
        public static final int chatlog_item = 2130903063;
        public static final int chatlog_item_honeycomb = 2130903064;
        public static final int chatlog_item_text_receive = 2130903065;
        public static final int chatlog_item_text_send = 2130903066;
        public static final int chatlog_item_text_sys = 2130903067;
        public static final int chatwin_frame_chat = 2130903068;
        public static final int chatwin_frame_chat_msgheader = 2130903069;
        public static final int chatwin_frame_friendinfo = 2130903070;
        public static final int chatwin_frame_friends_select_list_item = 2130903071;
        public static final int chatwin_frame_history = 2130903072;
        public static final int chatwin_frame_main = 2130903073;
        public static final int chatwin_frame_select_friends = 2130903074;
        public static final int chatwin_sendfile_pop = 2130903075;
        public static final int city_selector = 2130903076;
        public static final int city_selector_home_page = 2130903077;
        public static final int city_selector_hotcity_page = 2130903078;
        public static final int city_selector_list_item = 2130903079;
        public static final int city_selector_search_page = 2130903080;
        public static final int color_dialog = 2130903081;
        public static final int color_picker = 2130903082;
        public static final int comment_cell = 2130903083;
        public static final int config_category = 2130903084;
        public static final int contact_widget = 2130903085;
        public static final int crop_image_page = 2130903086;
        public static final int customize_skin_page = 2130903087;
        public static final int desktop = 2130903088;
        public static final int desktop_tips = 2130903089;
        public static final int directory_browser = 2130903090;
        public static final int discussmember_list_item = 2130903091;
        public static final int download_progress = 2130903092;
        public static final int drag_for_more = 2130903093;
        public static final int edit_pic = 2130903094;
        public static final int face_content = 2130903095;
        public static final int face_list = 2130903096;
        public static final int face_list_item = 2130903097;
        public static final int face_tab = 2130903098;
        public static final int fav_manager_item = 2130903099;
        public static final int fav_manager_main = 2130903100;
        public static final int file_list_item = 2130903101;
        public static final int file_send_list_item = 2130903102;
        public static final int file_transfer_dialog = 2130903103;
        public static final int file_transfer_item = 2130903104;
        public static final int float_window_qq = 2130903105;
        public static final int floatwindow = 2130903106;
        public static final int frame_close = 2130903107;
        public static final int frame_root = 2130903108;
        public static final int frame_tab = 2130903109;
        public static final int frame_tabs = 2130903110;
        public static final int friend_group = 2130903111;
        public static final int friend_group_list_item = 2130903112;
        public static final int friend_list_item = 2130903113;
        public static final int fullscreen_tips = 2130903114;
        public static final int group_list_item = 2130903115;
        public static final int groupmember_list_item = 2130903116;
        public static final int http_authentication = 2130903117;
        public static final int icu_alert = 2130903118;
        public static final int icu_avrequest_notification = 2130903119;
        public static final int icu_layout = 2130903120;
        public static final int icu_layout_connect = 2130903121;
        public static final int icu_sig_pop_content = 2130903122;
        public static final int icu_video_chat_layout = 2130903123;
        public static final int icu_video_chat_p_layout = 2130903124;
        public static final int icu_video_chat_p_popupwindow = 2130903125;
        public static final int icu_video_chat_popupwindow = 2130903126;
        public static final int image_preview = 2130903127;
        /**
         * An example of the position rule: load_error is entry 89 counting from 1, so its id is
         * 2130903040 + 88 = 2130903128.
         */
        public static final int load_error = 2130903128;
        public static final int login_account_item = 2130903129;
        public static final int login_account_list = 2130903130;
        public static final int login_activity = 2130903131;
        public static final int login_dialog = 2130903132;
        public static final int mail_content = 2130903133;
        public static final int mail_create_mail = 2130903134;
        public static final int mail_home_page = 2130903135;
        public static final int mail_list = 2130903136;
        public static final int mail_list_bottom = 2130903137;
        public static final int mail_list_item = 2130903138;
        public static final int mail_list_top = 2130903139;
        public static final int mail_reply_dialog = 2130903140;
        public static final int mail_reply_mail = 2130903141;
        public static final int mail_stat_button = 2130903142;
        public static final int mail_widget_unregist = 2130903143;
        public static final int message_box = 2130903144;
        public static final int message_notification = 2130903145;
        public static final int message_widget_dialog = 2130903146;
        public static final int messagewidget_configure = 2130903147;
        public static final int messagewidget_provider_fillcells = 2130903148;
        public static final int messagewidget_provider_small = 2130903149;
        public static final int mibao_dialog = 2130903150;
        public static final int mibao_error_dialog = 2130903151;
        public static final int more_action_list_item = 2130903152;
        public static final int msgbox_list_item = 2130903153;
        public static final int msgbox_list_notification = 2130903154;
        public static final int msgbox_widget = 2130903155;
        public static final int new_function_tip = 2130903156;
        public static final int news_article = 2130903157;
        public static final int news_frame = 2130903158;
        public static final int news_overview = 2130903159;
        public static final int news_overview_comment = 2130903160;
        public static final int news_overview_group = 2130903161;
        public static final int news_overview_pic = 2130903162;
        public static final int news_overview_top = 2130903163;
        public static final int news_stat_button = 2130903164;
        public static final int news_subject_textview = 2130903165;
        public static final int news_title_textview = 2130903166;
        public static final int news_widget = 2130903167;
        public static final int news_widget_adapter = 2130903168;
        public static final int number_picker = 2130903169;
        public static final int piant_property_picker = 2130903170;
        public static final int picview = 2130903171;
        public static final int preference = 2130903172;
        public static final int preference_category = 2130903173;
        public static final int preference_icon_more = 2130903174;
        public static final int qq_music_item = 2130903175;
        public static final int qq_music_layout = 2130903176;
        public static final int qq_music_widget = 2130903177;
        public static final int qqwidget_bottom = 2130903178;
        public static final int qqwidget_discuss_list_item = 2130903179;
        public static final int qqwidget_friend_list = 2130903180;
        public static final int qqwidget_friend_list_item = 2130903181;
        public static final int qqwidget_group_list_item = 2130903182;
        public static final int qzone_content = 2130903183;
        public static final int qzone_home_page = 2130903184;
        public static final int qzone_home_page_empty = 2130903185;
        public static final int qzone_home_page_item = 2130903186;
        public static final int qzone_stat_button = 2130903187;
        public static final int ratio_selecter = 2130903188;
        public static final int request_video_dialog = 2130903189;
        public static final int search_pop_win = 2130903190;
        public static final int search_pop_win_item = 2130903191;
        public static final int search_share_item = 2130903192;
        public static final int search_share_win = 2130903193;
        public static final int select_friend_group = 2130903194;
        public static final int skin_preview = 2130903195;
        public static final int skin_preview_frame_bottom = 2130903196;
        public static final int skin_preview_friends = 2130903197;
        public static final int skin_selector_gridview = 2130903198;
        public static final int skin_selector_layout = 2130903199;
        public static final int soso = 2130903200;
        public static final int splash = 2130903201;
        public static final int stat_button = 2130903202;
        public static final int stock_home_page = 2130903203;
        public static final int stock_list_children = 2130903204;
        public static final int stock_list_parent = 2130903205;
        public static final int stock_manage = 2130903206;
        public static final int stock_manage_item = 2130903207;
        public static final int stock_search = 2130903208;
        public static final int stock_search_item = 2130903209;
        public static final int stock_stat_button = 2130903210;
        public static final int system_message_dialog = 2130903211;
        public static final int system_mibao_dialog = 2130903212;
        public static final int text_dialog = 2130903213;
        public static final int textsize_selector_layout = 2130903214;
        public static final int user_widget = 2130903215;
        public static final int user_widget_popup = 2130903216;
        public static final int verifycode_dialog = 2130903217;
        public static final int verifypassword_dialog = 2130903218;
        public static final int version_info_dialog = 2130903219;
        public static final int view_selector = 2130903220;
        public static final int wblog_buttom_button = 2130903221;
        public static final int wblog_content = 2130903222;
        public static final int wblog_home_page = 2130903223;
        public static final int wblog_home_page_empty = 2130903224;
        public static final int wblog_home_page_item = 2130903225;
        public static final int wblog_itemmoreinfo = 2130903226;
        public static final int wblog_mybroadcast = 2130903227;
        public static final int wblog_rebroadcast = 2130903228;
        public static final int wblog_stat_button = 2130903229;
        public static final int wblog_top_button = 2130903230;
        public static final int wblog_unregist = 2130903231;
        public static final int widget_flow_grid = 2130903232;
        public static final int widget_friend_group = 2130903233;
        public static final int widget_friend_list_configuration = 2130903234;
        public static final int widget_friend_list_item = 2130903235;
        public static final int widget_login = 2130903236;
        public static final int widget_login_account_item = 2130903237;
        public static final int widget_need_login = 2130903238;
        /**
         * The last layout: 2130903239 − 2130903040 = 199 = 0xc7, the 200th entry.
         */
        public static final int widget_tip = 2130903239;
    }

    /**
     * Nine raw ids, 0x7f060000 to 0x7f060008 (2131099648 to 2131099656), one per entry in
     * declaration order.
     */
    final public static class RawIds {
        public static final int abc = 2131099648;
        /**
         * dadatu, emoticons, lengtu and xiaoji here share their names with s0_face_tab_ drawables
         * set in the DrawableIds static block. The ids differ because the two classes use separate
         * blocks, 0x7f06 here and 0x7f02 there.
         */
        public static final int dadatu = 2131099649;
        public static final int emoticons = 2131099650;
        public static final int face = 2131099651;
        public static final int hosts = 2131099652;
        public static final int lengtu = 2131099653;
        public static final int msg = 2131099654;
        public static final int pinyin = 2131099655;
        public static final int xiaoji = 2131099656;
    }

    // String resource ids.
    public static final class Strings {
        /**
         * String ids start at 0x7f0b0000 = 2131427328 (app_name) and reach 2131427722. Every one
         * is a literal, so all are compile-time constants. The declarations are alphabetical while
         * the values follow another order: about_us_about is 2131427335, the eighth value of the
         * block.
         */
        public static final int about_us_about = 2131427335;
        public static final int about_us_copyright_cn = 2131427338;
        public static final int about_us_copyright_en = 2131427339;
        public static final int about_us_feedback = 2131427340;
        public static final int about_us_feedback_channel = 2131427342;
        /**
         * about_us_feedback (2131427340), about_us_feedback_title (341) and
         * about_us_feedback_channel (342) keep the order feedback, title, channel.
         * Color.about_us_feedback_titil and Color.about_us_feedback_channel, at 0x7f090015 and
         * 0x7f090016, follow the same order.
         */
        public static final int about_us_feedback_title = 2131427341;
        public static final int about_us_version = 2131427336;
        public static final int about_us_version_detail = 2131427337;
        public static final int acount_tip = 2131427593;
        public static final int add_friend_verify_send = 2131427610;
        public static final int add_qq_account = 2131427590;
        public static final int add_qq_info = 2131427591;
        public static final int add_qq_tip = 2131427592;
        public static final int app_desktop = 2131427421;
        /**
         * 2131427328 − 2130706432 = 720896 = 11 × 65536, so app_name is exactly 0x7f0b0000, the
         * first string id.
         */
        public static final int app_name = 2131427328;
        public static final int auto_login_text = 2131427444;
        public static final int back_button_label = 2131427584;
        public static final int bg_selector_title = 2131427370;
        /**
         * bg_text_0 to bg_text_7 are 2131427361 to 2131427368, followed by bg_text_custom at 369
         * and bg_selector_title at 370. So bg_text_n = 2131427361 + n for n from 0 to 7.
         */
        public static final int bg_text_0 = 2131427361;
        public static final int bg_text_1 = 2131427362;
        public static final int bg_text_2 = 2131427363;
        public static final int bg_text_3 = 2131427364;
        public static final int bg_text_4 = 2131427365;
        public static final int bg_text_5 = 2131427366;
        public static final int bg_text_6 = 2131427367;
        public static final int bg_text_7 = 2131427368;
        public static final int bg_text_custom = 2131427369;
        public static final int broadcast_name = 2131427360;
        public static final int btn_back = 2131427424;
        public static final int btn_changeimage_text = 2131427434;
        public static final int btn_close = 2131427427;
        public static final int btn_dologin_text = 2131427433;
        public static final int btn_doreg_text = 2131427435;
        public static final int btn_getinvitationcode = 2131427673;
        public static final int btn_mainpage = 2131427670;
        public static final int btn_save = 2131427671;
        public static final int btn_send = 2131427422;
        public static final int btn_signin = 2131427672;
        public static final int buddy_authen_radiogroup_01 = 2131427564;
        public static final int buddy_authen_radiogroup_02 = 2131427565;
        public static final int buddy_authen_radiogroup_03 = 2131427566;
        public static final int buddy_authen_readmore_usrinfo = 2131427567;
        public static final int cancel = 2131427359;
        public static final int cancel_button_label = 2131427585;
        /**
         * The six cgi_ ids fill 2131427656 to 2131427661 in the order news_url, news_cmt_url,
         * news_pic_url, article_pic_url, article_url, articles_url.
         */
        public static final int cgi_article_pic_url = 2131427659;
        public static final int cgi_article_url = 2131427660;
        public static final int cgi_articles_url = 2131427661;
        public static final int cgi_news_cmt_url = 2131427657;
        public static final int cgi_news_pic_url = 2131427658;
        public static final int cgi_news_url = 2131427656;
        public static final int confirm = 2131427423;
        public static final int copy_button = 2131427640;
        public static final int copy_dialog_msg = 2131427639;
        public static final int copy_title = 2131427638;
        public static final int ctxmenu_chatsession = 2131427637;
        public static final int ctxmenu_copy_chatlog = 2131427636;
        public static final int default_chat_target_name = 2131427613;
        public static final int delete_message_history = 2131427550;
        public static final int delete_message_window = 2131427551;
        public static final int dialog_ok = 2131427358;
        /**
         * The discuss_ messages run from 2131427467 (discuss_member_title) to 481
         * (discuss_add_title_default). The add-member strings are not contiguous: full 468, null
         * 469, list_end 470, then fail at 478, after discuss_quit_fail (477).
         */
        public static final int discuss_add_member_fail = 2131427478;
        public static final int discuss_add_member_full = 2131427468;
        public static final int discuss_add_member_list_end = 2131427470;
        public static final int discuss_add_member_null = 2131427469;
        public static final int discuss_add_title_default = 2131427481;
        public static final int discuss_change_name_fail = 2131427475;
        public static final int discuss_change_name_success = 2131427474;
        public static final int discuss_create_fail = 2131427472;
        public static final int discuss_create_start = 2131427471;
        public static final int discuss_default_name = 2131427479;
        public static final int discuss_member_exist = 2131427473;
        public static final int discuss_member_title = 2131427467;
        public static final int discuss_quit = 2131427480;
        public static final int discuss_quit_fail = 2131427477;
        public static final int discuss_quit_success = 2131427476;
        /**
         * finfo_basicinfo 2131427485 to finfo_homepage 497 take the order basicinfo, extinfo,
         * nick, sex, age, birthday, country, province, city, cellphone, phone, email, homepage.
         * no_result_search then takes 498, and personal_statement, year, month and day take 499 to
         * 502.
         */
        public static final int finfo_age = 2131427489;
        public static final int finfo_basicinfo = 2131427485;
        public static final int finfo_birthday = 2131427490;
        public static final int finfo_cellphone = 2131427494;
        public static final int finfo_city = 2131427493;
        public static final int finfo_country = 2131427491;
        public static final int finfo_day = 2131427502;
        public static final int finfo_email = 2131427496;
        public static final int finfo_extinfo = 2131427486;
        public static final int finfo_homepage = 2131427497;
        public static final int finfo_month = 2131427501;
        public static final int finfo_nick = 2131427487;
        public static final int finfo_personal_statement = 2131427499;
        public static final int finfo_phone = 2131427495;
        public static final int finfo_province = 2131427492;
        public static final int finfo_sex = 2131427488;
        public static final int finfo_year = 2131427500;
        public static final int friend_cancle_send = 2131427616;
        public static final int friend_info_title = 2131427466;
        public static final int friend_interrupt_recv = 2131427614;
        public static final int friend_reject_recv = 2131427615;
        public static final int friend_start_recv = 2131427618;
        /**
         * The transfer messages, as 2131427xxx: friend_interrupt_recv 614, friend_reject_recv 615,
         * friend_cancle_send 616, net_error 617, friend_start_recv 618, have_new_filemsg 619,
         * friend_success_recv 620, success_recv 621 and wait_friend_recv 622.
         */
        public static final int friend_success_recv = 2131427620;
        public static final int gadget_error_text = 2131427333;
        public static final int ginfo_ann = 2131427505;
        public static final int ginfo_brief = 2131427506;
        public static final int ginfo_owner_uin = 2131427503;
        public static final int ginfo_remark = 2131427504;
        public static final int group_info_title = 2131427465;
        public static final int group_live_folders = 2131427330;
        public static final int group_mask_close = 2131427548;
        public static final int group_mask_not_use_config = 2131427549;
        public static final int group_mask_open = 2131427547;
        public static final int group_member_title = 2131427464;
        public static final int group_shortcuts = 2131427329;
        public static final int group_wallpapers = 2131427332;
        public static final int group_widgets = 2131427331;
        public static final int groupmember_title = 2131427508;
        public static final int have_new_filemsg = 2131427619;
        public static final int hello = 2131427417;
        public static final int history_title = 2131427507;
        public static final int input_id_hint = 2131427438;
        public static final int input_pw_hint = 2131427440;
        public static final int kick_off_text = 2131427463;
        public static final int label = 2131427568;
        public static final int load_error_info = 2131427678;
        public static final int load_error_refresh = 2131427679;
        public static final int login_3gwap_network = 2131427420;
        public static final int login_activity_loginfail_text_both = 2131427579;
        public static final int login_activity_loginfail_text_pwmissing = 2131427581;
        public static final int login_activity_loginfail_text_pwonly = 2131427580;
        public static final int login_activity_newaccount_text = 2131427582;
        public static final int login_activity_ok_button = 2131427578;
        public static final int login_activity_password_label = 2131427577;
        public static final int login_activity_username_label = 2131427576;
        public static final int login_anim_speed = 2131427611;
        public static final int login_cmwap_network = 2131427419;
        public static final int login_no_network = 2131427418;
        public static final int login_status_online = 2131427442;
        public static final int login_status_text = 2131427441;
        public static final int logout_text = 2131427357;
        public static final int lost_conn_text = 2131427462;
        public static final int mail_cancel = 2131427709;
        public static final int mail_content = 2131427700;
        public static final int mail_content_cc = 2131427704;
        public static final int mail_content_from = 2131427701;
        public static final int mail_content_time = 2131427702;
        public static final int mail_content_to = 2131427703;
        public static final int mail_copy_reciever = 2131427698;
        public static final int mail_enter = 2131427696;
        public static final int mail_reciever = 2131427697;
        public static final int mail_reply_all = 2131427707;
        public static final int mail_reply_sender = 2131427706;
        public static final int mail_reply_type = 2131427705;
        public static final int mail_submit = 2131427708;
        public static final int mail_text = 2131427714;
        public static final int mail_title = 2131427699;
        /**
         * mask_text_0, mask_text_1 and mask_text_3 are 2131427374, 375 and 376: consecutive ids
         * although the suffixes skip 2, so the suffix cannot serve as an offset from mask_text_0.
         */
        public static final int mask_text_0 = 2131427374;
        public static final int mask_text_1 = 2131427375;
        public static final int mask_text_3 = 2131427376;
        public static final int menu_delete = 2131427428;
        public static final int message_tail_prefix = 2131427554;
        public static final int message_tail_suffix = 2131427555;
        public static final int message_threshold = 2131427553;
        public static final int mibao_check_fail = 2131427634;
        public static final int mibao_mbk_coor = 2131427631;
        public static final int mibao_mbk_no = 2131427630;
        /**
         * mibao_title 2131427625, sms_no 626, sms_tips1 to sms_tips3 627 to 629, mbk_no 630,
         * mbk_coor 631, svr_time 632, svr_time_format 633, check_fail 634 and timeout 635 form one
         * run of eleven.
         */
        public static final int mibao_sms_no = 2131427626;
        public static final int mibao_sms_tips1 = 2131427627;
        public static final int mibao_sms_tips2 = 2131427628;
        public static final int mibao_sms_tips3 = 2131427629;
        public static final int mibao_svr_time = 2131427632;
        public static final int mibao_svr_time_format = 2131427633;
        public static final int mibao_timeout = 2131427635;
        public static final int mibao_title = 2131427625;
        public static final int msgbox_ignore = 2131427387;
        public static final int msgbox_text = 2131427386;
        public static final int musicFavouriteList = 2131427695;
        public static final int musicRandomList = 2131427694;
        public static final int music_title = 2131427715;
        public static final int net_error = 2131427617;
        public static final int network_unstable = 2131427641;
        public static final int new_qq_account = 2131427588;
        /**
         * newfunctiontipN is 2131427641 + 2N and its _detial is 2131427642 + 2N, for N from 1 to
         * 3: tip1 is 643 with detial 644, and tip3 is 647 with detial 648.
         */
        public static final int newfunctiontip1 = 2131427643;
        public static final int newfunctiontip1_detial = 2131427644;
        public static final int newfunctiontip2 = 2131427645;
        public static final int newfunctiontip2_detial = 2131427646;
        public static final int newfunctiontip3 = 2131427647;
        public static final int newfunctiontip3_detial = 2131427648;
        /**
         * news_group_MCmt 2131427675, BCmt 676 and TSub 677 sit apart from news_group_news 683,
         * sports 684, finance 685, tech 686 and ent 687. ViewIds orders its Group_ fields
         * differently (News, Finance, Tech, Sports, Ent), so no fixed offset links the two
         * classes.
         */
        public static final int news_group_BCmt = 2131427676;
        public static final int news_group_MCmt = 2131427675;
        public static final int news_group_TSub = 2131427677;
        public static final int news_group_ent = 2131427687;
        public static final int news_group_finance = 2131427685;
        public static final int news_group_news = 2131427683;
        public static final int news_group_sports = 2131427684;
        public static final int news_group_tech = 2131427686;
        public static final int news_pic_title = 2131427688;
        public static final int news_source = 2131427689;
        public static final int news_title = 2131427682;
        public static final int news_top_news = 2131427680;
        public static final int no_result_search = 2131427498;
        public static final int notification_login_error = 2131427573;
        public static final int offline_toast = 2131427649;
        public static final int out_of_space = 2131427334;
        public static final int password = 2131427344;
        /**
         * The permission strings come in label/description pairs with the label one below: the
         * four perm_lab_/perm_desc_ pairs take 2131427395 to 2131427402, preceded by
         * permgroup_lab_ (393) and permgroup_desc_ (394).
         */
        public static final int perm_desc_qqExtServices = 2131427398;
        public static final int perm_desc_qqServices = 2131427396;
        public static final int perm_desc_read_settings = 2131427400;
        public static final int perm_desc_write_settings = 2131427402;
        public static final int perm_lab_qqExtServices = 2131427397;
        public static final int perm_lab_qqServices = 2131427395;
        public static final int perm_lab_read_settings = 2131427399;
        public static final int perm_lab_write_settings = 2131427401;
        /**
         * The permlab_/permdesc_ pairs keep the same label-then-description rule at 2131427569 to
         * 572, with the Password pair first.
         */
        public static final int permdesc_samplesyncadapterAuth = 2131427572;
        public static final int permdesc_samplesyncadapterAuthPassword = 2131427570;
        public static final int permgroup_desc_qqTools = 2131427394;
        public static final int permgroup_lab_qqTools = 2131427393;
        public static final int permlab_samplesyncadapterAuth = 2131427571;
        public static final int permlab_samplesyncadapterAuthPassword = 2131427569;
        public static final int photo_preview = 2131427426;
        public static final int preview_text = 2131427392;
        public static final int profile_action = 2131427586;
        public static final int protected_login_hint = 2131427458;
        public static final int protected_login_text = 2131427457;
        public static final int qq_audiochatRequest = 2131427558;
        public static final int qq_away = 2131427561;
        public static final int qq_hide = 2131427562;
        public static final int qq_num_text = 2131427437;
        public static final int qq_offline2 = 2131427563;
        public static final int qq_online = 2131427560;
        public static final int qq_pw_text = 2131427439;
        public static final int qq_status = 2131427589;
        public static final int qq_videochat = 2131427559;
        public static final int qq_videochatRequest = 2131427557;
        public static final int qqwidget_step1_tip = 2131427642;
        public static final int quick_login_text = 2131427459;
        public static final int quit_text = 2131427356;
        public static final int qzone_rebroadcast_shuoshuo = 2131427717;
        public static final int qzone_share = 2131427721;
        public static final int qzone_share_blog = 2131427719;
        public static final int qzone_share_photo = 2131427720;
        public static final int qzone_text = 2131427713;
        public static final int qzone_update_blog = 2131427718;
        public static final int qzone_update_photo = 2131427722;
        public static final int qzone_update_shuoshuo = 2131427716;
        public static final int remember_pw_text = 2131427443;
        public static final int restart_login_text = 2131427460;
        public static final int search_friend_hint = 2131427436;
        public static final int security_warning = 2131427348;
        public static final int select_friends_title = 2131427482;
        public static final int send_message_fail = 2131427552;
        public static final int sign_in_button_label = 2131427583;
        public static final int sign_in_to = 2131427345;
        public static final int soso_hint = 2131427681;
        public static final int soso_suggestion_url = 2131427655;
        public static final int soso_url = 2131427654;
        public static final int ssl_certificate = 2131427354;
        public static final int ssl_certificate_is_valid = 2131427355;
        public static final int ssl_continue = 2131427347;
        /**
         * The ssl_ strings are warnings_header 2131427346 and continue 347, then security_warning
         * 348 and view_certificate 349 between, then untrusted 350, mismatch 351, expired 352,
         * not_yet_valid 353, certificate 354 and certificate_is_valid 355.
         */
        public static final int ssl_expired = 2131427352;
        public static final int ssl_mismatch = 2131427351;
        public static final int ssl_not_yet_valid = 2131427353;
        public static final int ssl_untrusted = 2131427350;
        public static final int ssl_warnings_header = 2131427346;
        public static final int start_upload = 2131427623;
        /**
         * state_column 2131427602, state_column_info1 603 and state_column_info2 604 are
         * consecutive, so info_n = state_column + n.
         */
        public static final int state_column = 2131427602;
        public static final int state_column_info1 = 2131427603;
        public static final int state_column_info2 = 2131427604;
        public static final int stock_add = 2131427710;
        public static final int stock_custom = 2131427711;
        public static final int stock_search = 2131427712;
        public static final int str_appname_mail = 2131427666;
        public static final int str_appname_qzone = 2131427665;
        public static final int str_appname_stock = 2131427667;
        public static final int str_appname_wblog = 2131427664;
        public static final int str_inputtopic = 2131427690;
        public static final int str_mybroadcast = 2131427693;
        public static final int str_password = 2131427669;
        public static final int str_rebroadcast = 2131427692;
        public static final int str_rememberpsw = 2131427668;
        public static final int str_response = 2131427691;
        public static final int str_username = 2131427662;
        public static final int str_username_hint = 2131427663;
        public static final int success_recv = 2131427621;
        public static final int sync_connect_info = 2131427599;
        public static final int sync_connect_syncing = 2131427600;
        public static final int sync_connect_syncing_info = 2131427601;
        public static final int sync_qq_account_config = 2131427594;
        public static final int sync_qq_friend_config = 2131427595;
        public static final int sync_qq_friend_status_config = 2131427597;
        public static final int sync_qq_friend_status_tip = 2131427598;
        public static final int sync_qq_friend_tip = 2131427596;
        public static final int t_new_message = 2131427429;
        public static final int t_new_message_close = 2131427430;
        public static final int text_cancel = 2131427483;
        public static final int text_ok = 2131427484;
        public static final int text_system_message = 2131427651;
        public static final int text_system_message_dialog_btn_cancel = 2131427653;
        public static final int text_system_message_dialog_btn_showdetail = 2131427652;
        public static final int textsize_text_0 = 2131427371;
        public static final int textsize_text_1 = 2131427372;
        public static final int textsize_text_2 = 2131427373;
        /**
         * The time_diff_ ids rise with the unit: just 2131427377, second 378, minute 379, hour
         * 380, day 381, month 382, year 383, followed by time_common 384 and time_sameYear 385.
         */
        public static final int time_common = 2131427384;
        public static final int time_diff_day = 2131427381;
        public static final int time_diff_hour = 2131427380;
        public static final int time_diff_just = 2131427377;
        public static final int time_diff_minute = 2131427379;
        public static final int time_diff_month = 2131427382;
        public static final int time_diff_second = 2131427378;
        public static final int time_diff_year = 2131427383;
        public static final int time_sameYear = 2131427385;
        public static final int title_news = 2131427674;
        public static final int title_photo = 2131427425;
        public static final int to_parent = 2131427509;
        public static final int ui_activity_authenticating = 2131427575;
        public static final int ui_activity_title = 2131427574;
        public static final int uin_input_digits = 2131427612;
        public static final int unlogin_text = 2131427461;
        public static final int unlogin_toast = 2131427650;
        /**
         * uploadfile_request 2131427510, size 511, name 512, type 513, dialog 514 and prompt 515
         * follow neither the alphabet nor the declarations. uploadfile_request2 sits apart at 624.
         */
        public static final int uploadfile_dialog = 2131427514;
        public static final int uploadfile_name = 2131427512;
        public static final int uploadfile_prompt = 2131427515;
        public static final int uploadfile_request = 2131427510;
        public static final int uploadfile_request2 = 2131427624;
        public static final int uploadfile_size = 2131427511;
        public static final int uploadfile_type = 2131427513;
        public static final int username = 2131427343;
        public static final int vcode_hint = 2131427446;
        public static final int vcode_text = 2131427445;
        public static final int version_updateURI = 2131427389;
        public static final int video_background = 2131427556;
        /**
         * The video_/voice_ strings alternate from 2131427520: video_refuse 520, voice_refuse 521,
         * video_be_cut_prepare 522, voice_be_cut_prepare 523, video_not_wifi_other 524,
         * voice_not_wifi_other 525. In these three pairs voice is video plus one, but
         * video_conn_fail (527) and voice_conn_fail (531) are four apart.
         */
        public static final int video_be_cut = 2131427543;
        public static final int video_be_cut_prepare = 2131427522;
        public static final int video_conflict = 2131427528;
        public static final int video_conn_fail = 2131427527;
        public static final int video_conn_fail2 = 2131427545;
        public static final int video_cut = 2131427542;
        public static final int video_cut_prepare = 2131427537;
        public static final int video_noreply = 2131427534;
        public static final int video_not_wifi = 2131427544;
        public static final int video_not_wifi_other = 2131427524;
        public static final int video_notpad = 2131427536;
        public static final int video_old_version_local = 2131427539;
        public static final int video_old_version_peer = 2131427540;
        public static final int video_old_version_url = 2131427541;
        public static final int video_out_of_capalibity = 2131427526;
        public static final int video_out_of_capalibity_self = 2131427529;
        public static final int video_refuse = 2131427520;
        public static final int video_status_no_video = 2131427546;
        /**
         * video_video_toast_self 2131427516, video_video_toast 517, video_video_sig_toast1 518 and
         * video_video_sig_toast2 519 come directly before video_refuse at 520.
         */
        public static final int video_video_sig_toast1 = 2131427518;
        public static final int video_video_sig_toast2 = 2131427519;
        public static final int video_video_toast = 2131427517;
        public static final int video_video_toast_self = 2131427516;
        public static final int viersion_info = 2131427388;
        public static final int view_certificate = 2131427349;
        public static final int view_profile = 2131427587;
        public static final int voice_be_cut_prepare = 2131427523;
        public static final int voice_conflict = 2131427532;
        public static final int voice_conn_fail = 2131427531;
        public static final int voice_cut_prepare = 2131427538;
        public static final int voice_noreply = 2131427535;
        public static final int voice_not_wifi_other = 2131427525;
        public static final int voice_out_of_capalibity = 2131427530;
        public static final int voice_out_of_capalibity_self = 2131427533;
        public static final int voice_refuse = 2131427521;
        public static final int vpassword_hint = 2131427432;
        public static final int vpassword_text = 2131427431;
        public static final int wait_friend_recv = 2131427622;
        /**
         * widget_chat_dialog_title 2131427606, widget_av 607, widget_chat 608 and widget_av_fail
         * 609 are consecutive.
         */
        public static final int widget_av = 2131427607;
        public static final int widget_av_fail = 2131427609;
        public static final int widget_cannot_delete = 2131427415;
        public static final int widget_chat = 2131427608;
        public static final int widget_chat_dialog_title = 2131427606;
        public static final int widget_deleted_text = 2131427414;
        public static final int widget_dologin = 2131427456;
        public static final int widget_friends = 2131427416;
        /**
         * The eleven widget_lb_ ids fill 2131427403 to 2131427413, starting with
         * widget_lb_UserWidget at 403 and this one at 404. Their declaration order does not match
         * their values.
         */
        public static final int widget_lb_AppButtonCreater = 2131427404;
        public static final int widget_lb_News = 2131427412;
        public static final int widget_lb_QMailWidget = 2131427407;
        public static final int widget_lb_QQMusicWidget = 2131427413;
        public static final int widget_lb_QQWidget = 2131427406;
        public static final int widget_lb_QZoneWidget = 2131427411;
        public static final int widget_lb_Soso = 2131427409;
        public static final int widget_lb_StockWidget = 2131427408;
        public static final int widget_lb_UserWidget = 2131427403;
        public static final int widget_lb_WblogWidget = 2131427405;
        public static final int widget_lb_tips = 2131427410;
        /**
         * widget_login_fail_network 2131427447, server 448, friend 449, decode 450 and mibao 451
         * are followed by widget_login_ok 452, the start_chat strings 453 to 455, and
         * widget_dologin 456.
         */
        public static final int widget_login_fail_decode = 2131427450;
        public static final int widget_login_fail_friend = 2131427449;
        public static final int widget_login_fail_mibao = 2131427451;
        public static final int widget_login_fail_network = 2131427447;
        public static final int widget_login_fail_server = 2131427448;
        public static final int widget_login_ok = 2131427452;
        public static final int widget_qq_sync = 2131427605;
        public static final int widget_start_chat = 2131427453;
        public static final int widget_start_chat_fail = 2131427454;
        public static final int widget_start_chat_fail_av = 2131427455;
    }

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
		 * XML ids from the 0x7f05 block: 2131034112 (account_preferences) to 2131034123
		 * (toosmall_workspace), twelve values with no gap. Eight are literals; the four _workspace
		 * ids are blank finals set in the static block.
		 */
		public static final int authenticator = 2131034113;
		public static final int messagewidget_provider = 2131034116;
		public static final int syncadapter = 2131034121;
		public static final int stock_setting = 2131034120;
		public static final int setting = 2131034118;
		public static final int setting_3 = 2131034119;
		/**
		 * The lowest id here: 2131034112 − 2130706432 = 327680 = 5 × 65536, which is 0x7f050000.
		 */
		public static final int account_preferences = 2131034112;
		public static final int contacts = 2131034115;
		/**
		 * Set to 2131034114 (0x7f050002) in the static block. With normal_workspace at 0x7f050005,
		 * toobig_workspace at 0x7f05000a and toosmall_workspace at 0x7f05000b, the four workspace
		 * ids fill the slots the eight literals leave free: those hold 0, 1, 3, 4, 6, 7, 8 and 9.
		 */
		public static final int big_workspace;
		public static final int normal_workspace;
		public static final int toobig_workspace;
		public static final int toosmall_workspace;

		static {
			// Assigns each _workspace id once, at class initialization. Because these four are not
			// constant variables, a switch over XML ids cannot use them as case labels, and reads
			// from other classes go through the field at run time.
			big_workspace = 2131034114;
			normal_workspace = 2131034117;
			toobig_workspace = 2131034122;
			toosmall_workspace = 2131034123;
		}
	}

	/** Style resource IDs. */
	public static final class PageChangeListener {
		/**
		 * Style ids from the 0x7f0c block: Animation is 2131492864 = 0x7f0c0000 and News_Group is
		 * 2131492887 = 0x7f0c0017. That is twenty-four values with none skipped, all literals,
		 * declared in an order unrelated to their values.
		 */
		public static final int TextViewStyle_finfo = 2131492869;
		/**
		 * The Theme_ ids are Frame 2131492878, Widget 879, Frame_Slide_Top 880, HalfTranslucent
		 * 881, FullyTranslucent 882, White 883 and Preference 884, so Theme_Preference is the
		 * highest of them.
		 */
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
		/**
		 * The Animation styles come first by value: Animation 0, Animation_Translucent 1,
		 * Animation_Light 2 and Animation_Slide_top 3 above 0x7f0c0000.
		 */
		public static final int Animation = 2131492864;
		public static final int Animation_Light = 2131492866;
		public static final int HeadImageStyle = 2131492870;
		public static final int Theme_FullyTranslucent = 2131492882;
		public static final int Theme_White = 2131492883;
		public static final int Theme_HalfTranslucent = 2131492881;
		public static final int Trans_Dialog = 2131492886;
		public static final int Widget_TextView_ListSeparator_White = 2131492877;
		public static final int newProgressStyle1 = 2131492885;
		/**
		 * The highest style id: 2131492887 − 2131492864 = 23, the 24th and last value of the
		 * block.
		 */
		public static final int News_Group = 2131492887;
	}
}
