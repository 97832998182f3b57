package com.tencent.android.pad;

/*
 * Resource identifiers for animations, arrays, attributes, colors, dimensions and drawables.
 */
public final class ResourceIds {

	/**
	 * Each value follows the Android resource id layout 0xPPTTEEEE: package byte 0x7f, then a type
	 * byte, then a 16-bit entry index. Every constant in this class shares the type byte 0x04 and
	 * is told apart only by its low entry index.
	 */
	public static final class Anim {
		/**
		 * These are compile-time constants, so any class that reads them inlines the number.
		 * Changing a value here does not reach callers until they are recompiled too.
		 */
		public static final int fade = 0x7f040000;
		public static final int fullscreen_tips_in = 0x7f040001;
		public static final int im_slide_in_left = 0x7f040002;
		public static final int im_slide_in_right = 0x7f040003;
		public static final int im_slide_out_left = 0x7f040004;
		public static final int im_slide_out_right = 0x7f040005;
		public static final int layout_random_fade = 0x7f040006;
		public static final int none = 0x7f040007;
		public static final int slide_in_up = 0x7f040008;
		public static final int slide_out_down = 0x7f040009;
		public static final int translucent_enter_zoom_in = 0x7f04000a;
		public static final int translucent_enter_zoom_out = 0x7f04000b;
		public static final int translucent_exit_zoom_in = 0x7f04000c;
	}

	/**
	 * Although the class is called StringRes, every entry uses type byte 0x07, the same byte
	 * shared by the whole group. These ids must be passed to the resource lookup that matches that
	 * type, not to a single-string lookup.
	 */
	public static final class StringRes {
		/**
		 * Entries are not listed in index order. cities is entry 0x0002, while tips (0x0000) and
		 * paint_text_size (0x0001) come later. The position of a field in this class carries no
		 * meaning; only its value does.
		 */
		public static final int cities = 0x7f070002;
		public static final int mibao_type = 0x7f07000b;
		public static final int paint_text_size = 0x7f070001;

		/**
		 * status_choices (0x0003) and status_choices_values (0x0004) sit next to each other. Code
		 * that reads one by position in the other relies on both holding the same number of items.
		 */
		public static final int status_choices = 0x7f070003;
		public static final int tips = 0x7f070000;

		public static final int status_choices_values = 0x7f070004;					// 状态索引
		public static final int gender_choices = 0x7f070005;
		public static final int imwindow_title_choices = 0x7f070006;
		public static final int qqwidget_title_choices = 0x7f070007;
		public static final int protectedlogin_choices = 0x7f070008;
		public static final int sync_friend_choices = 0x7f070009;
		public static final int sync_friend_state_choices = 0x7f07000a;
		/**
		 * stock_refresh_time_key and stock_refresh_time_value form another key/value pair. If an
		 * item is added to one, the matching item must be added to the other, or index-based reads
		 * fall out of step.
		 */
		public static final int stock_refresh_time_key = 0x7f07000c;
		public static final int stock_refresh_time_value = 0x7f07000d;

		public static final int app_widget_choices = 0x7f07000e;
		public static final int local_app_info = 0x7f07000f;
		public static final int web_app_info = 0x7f070010;
		public static final int stock_refresh_config = 0x7f070011;
		public static final int skin = 0x7f070012;
		public static final int font = 0x7f070013;
		/**
		 * mask_key and mask_value are a third key/value pair under the same rule: equal length and
		 * matching order.
		 */
		public static final int mask_key = 0x7f070014;
		public static final int mask_value = 0x7f070015;
	}

	/**
	 * Attribute ids use type byte 0x01. Their entry numbers run from 0x0000 to 0x0016 with no
	 * duplicates. A new attribute needs an unused entry number, or two names would resolve to the
	 * same attribute.
	 */
	public static final class Attr {
		public static final int bottomSpace = 0x7f01000e;
		public static final int className = 0x7f01000f;
		public static final int closeNeeded = 0x7f010009;
		public static final int contentColor = 0x7f010007;
		public static final int frameBackgroundColor = 0x7f010006;
		public static final int height = 0x7f010014;
		public static final int icon = 0x7f010004;
		public static final int leftSpace = 0x7f01000c;
		public static final int rightSpace = 0x7f01000d;
		public static final int rootBackground = 0x7f01000a;
		public static final int screen = 0x7f010010;
		public static final int statbarNeeded = 0x7f010008;
		public static final int title = 0x7f010000;
		public static final int titleBackgroundColorEnd = 0x7f010003;
		public static final int titleBackgroundColorStart = 0x7f010002;
		public static final int titleGravity = 0x7f010001;
		public static final int titleTextColor = 0x7f010005;
		public static final int topSpace = 0x7f01000b;
		public static final int widgetIcon = 0x7f010016;
		public static final int widgetName = 0x7f010015;
		public static final int width = 0x7f010013;
		/**
		 * x, y, width and height hold consecutive entries 0x11 to 0x14, but nothing here depends
		 * on that order. Reading them together still means looking each one up by its own id.
		 */
		public static final int x = 0x7f010011;
		public static final int y = 0x7f010012;
	}

    /**
     * Drawable ids use type byte 0x02. In this list they rise by exactly one per line, from 0x0000
     * up to 0x009e, so every id is unique.
     */
    public static final class DrawableIds {
        public static final int about_us_feedback_btn = 0x7f020000;
        public static final int add_acount_next_btn = 0x7f020001;
        public static final int app_map_icon = 0x7f020002;
        public static final int app_wblog_icon = 0x7f020003;
        public static final int arrow = 0x7f020004;
        public static final int bg_about_us = 0x7f020005;
        public static final int bg_about_us_version = 0x7f020006;
        public static final int bg_appwidget_error = 0x7f020007;
        /**
         * bg_icon2 (0x08) and bg_icon_2 (0x0b) are separate entries despite their near-identical
         * names. Code that builds an index into the bg_icon_0 to bg_icon_7 run must not land on
         * bg_icon2.
         */
        public static final int bg_icon2 = 0x7f020008;
        /**
         * bg_icon_0 to bg_icon_7 take consecutive ids 0x09 to 0x10. bg_icon_0 + n reaches
         * bg_icon_n only for n from 0 to 7. At n = 8 it gives border (0x11).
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
         * chat_voice_msg_flag_1 to _3 are consecutive, 0x1b to 0x1d. So flag_1 + (k - 1) gives
         * flag_k for k from 1 to 3.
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
         * fake_head1 to fake_head5 are consecutive, 0x32 to 0x36. An offset past 4 from fake_head1
         * lands on fav_btn (0x37).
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
        /**
         * This drawable icon (0x7f02006b) and Attr.icon (0x7f010004) share a name but are
         * different resources with different type bytes. Passing one where the other is expected
         * looks up the wrong thing.
         */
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
    }

    /**
     * Dimension ids use type byte 0x0d. Within each of the t0, t1 and t2 groups, the entry number
     * goes down as the size in the name goes up. For example, t1_text_size_30 is 0x0000 and
     * t1_text_size_7 is 0x0010. Arithmetic on these ids therefore runs opposite to the sizes.
     */
    public static final class Dimen {
        /**
         * The t0 group covers entries 0x0011 to 0x0021, t1 covers 0x0000 to 0x0010, and t2 covers
         * 0x0022 to 0x0032. Each group has 17 entries and they do not overlap. Switching group is
         * not a fixed offset from t1 in both directions, because t0 starts at 0x11 and t2 at 0x22.
         */
        public static final int t0_text_size_10 = 0x7f0d001e;
        public static final int t0_text_size_11 = 0x7f0d001d;
        public static final int t0_text_size_12 = 0x7f0d001c;
        public static final int t0_text_size_13 = 0x7f0d001b;
        public static final int t0_text_size_14 = 0x7f0d001a;
        public static final int t0_text_size_15 = 0x7f0d0019;
        public static final int t0_text_size_16 = 0x7f0d0018;
        /**
         * No size 17, 19, 21, 25 or 27 to 29 exists in any group. A lookup built from an arbitrary
         * size number has only these names to match.
         */
        public static final int t0_text_size_18 = 0x7f0d0017;
        public static final int t0_text_size_20 = 0x7f0d0016;
        public static final int t0_text_size_22 = 0x7f0d0015;
        public static final int t0_text_size_23 = 0x7f0d0014;
        public static final int t0_text_size_24 = 0x7f0d0013;
        public static final int t0_text_size_26 = 0x7f0d0012;
        public static final int t0_text_size_30 = 0x7f0d0011;
        /**
         * In the t0 group, sizes 7, 8 and 9 take the highest entries (0x21, 0x20, 0x1f) and follow
         * size 10 (0x1e) in descending order. The same pattern holds in t1 and t2.
         */
        public static final int t0_text_size_7 = 0x7f0d0021;
        public static final int t0_text_size_8 = 0x7f0d0020;
        public static final int t0_text_size_9 = 0x7f0d001f;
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
        public static final int t1_text_size_30 = 0x7f0d0000;
        public static final int t1_text_size_7 = 0x7f0d0010;
        public static final int t1_text_size_8 = 0x7f0d000f;
        public static final int t1_text_size_9 = 0x7f0d000e;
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
	 * Color ids use type byte 0x09, with entries 0x0000 to 0x0072. Each entry number belongs to
	 * exactly one name.
	 */
	public static final class Color {
		public static final int IM_CONTENT_BG_half_transparent = 0x7f090050;
		public static final int about_us_about = 0x7f09000f;
		public static final int about_us_copyright_cn = 0x7f090012;
		public static final int about_us_copyright_en = 0x7f090013;
		public static final int about_us_feedback = 0x7f090014;
		public static final int about_us_feedback_channel = 0x7f090016;
		public static final int about_us_feedback_titil = 0x7f090015;
		public static final int about_us_version = 0x7f090010;
		public static final int about_us_version_detail = 0x7f090011;
		public static final int appwidget_error_color = 0x7f090002;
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

		/**
		 * The s0 to s9 user-widget colors each come in groups of three: not_login, sig, nick, in
		 * that id order. Each group starts three entries after the previous one, so
		 * s0_user_widget_not_login_color (0x2d) + 3 * n gives sn_user_widget_not_login_color for n
		 * from 0 to 9. For example, n = 4 gives 0x39.
		 */
		public static final int soso_suggestion = 0x7f09002b;
		/**
		 * Within each group, sig is not_login + 1 and nick is not_login + 2. s0 and s1 follow
		 * this, for example: 0x2d, 0x2e, 0x2f and 0x30, 0x31, 0x32.
		 */
		public static final int s0_user_widget_nick_color = 0x7f09002f;
		public static final int s0_user_widget_not_login_color = 0x7f09002d;
		public static final int s0_user_widget_sig_color = 0x7f09002e;
		/**
		 * The two s0_video_chat_popupwindow colors use the s0 prefix but sit at 0x53 and 0x54,
		 * outside the 0x2d to 0x4a block of user-widget colors. The stride rule above does not
		 * cover them.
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
		public static final int s8_user_widget_nick_color = 0x7f090047;
		public static final int s8_user_widget_not_login_color = 0x7f090045;
		public static final int s8_user_widget_sig_color = 0x7f090046;
		public static final int s9_user_widget_nick_color = 0x7f09004a;
		public static final int s9_user_widget_not_login_color = 0x7f090048;
		public static final int s9_user_widget_sig_color = 0x7f090049;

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
		public static final int textcolor_common_black = 0x7f090003;
		public static final int textcolor_common_black_gray = 0x7f090004;
		public static final int textcolor_common_blue = 0x7f090008;
		public static final int textcolor_common_gray = 0x7f090005;
		public static final int textcolor_common_white_gray = 0x7f090006;
		public static final int textcolor_common_white = 0x7f090007;
		public static final int textcolor_friendlist_gray = 0x7f090051;
		public static final int textcolor_message_blue = 0x7f090009;
		public static final int user_widget_gray = 0x7f090055;
		/**
		 * user_widget_nick_color (0x2a) and user_widget_sig_color (0x29) have no sN prefix and lie
		 * just before the s0 group, in the reverse order. They are not a member of the numbered
		 * groups.
		 */
		public static final int user_widget_nick_color = 0x7f09002a;
		public static final int user_widget_pop_content_color = 0x7f09004c;
		public static final int user_widget_pop_title_color = 0x7f09004b;
		public static final int user_widget_sig_color = 0x7f090029;
		public static final int username_edit = 0x7f090019;
		public static final int username_text = 0x7f090018;
		public static final int widget_bg_color = 0x7f09004d;
	}

}
