package com.tencent.android.pad;

/**
 * 各模块使用的资源id。
 */
public final class ResourceIds {

	/**
	 * 图片资源id
	 */
	public static final class DrawableIds {
		/**
		 * This field and the others declared here without an initializer are blank finals that the
		 * static block assigns. Because of that they are not compile-time constants. Other classes
		 * read them at runtime instead of copying the number in, and they cannot be used as case
		 * labels in a switch. Fields with an inline value are constants and are copied into
		 * callers at compile time, so changing such a value only takes effect in classes that are
		 * recompiled.
		 */
		public static final int arrow;
		public static final int cancel_icon;
		public static final int chat_img_fail;
		public static final int chat_msg_wait;
		public static final int chat_voice_msg_bg;
		public static final int chat_voice_msg_bg_light;
		public static final int chat_voice_msg_buddy_bg;
		public static final int chatmsg_defaultpic;
		public static final int comfirm_icon;
		public static final int ddface;
		public static final int del_face;
		public static final int desktop_icon;
		public static final int desktop_icon_notifaction;
		public static final int dface;
		public static final int dgface;
		public static final int face_page_index;
		public static final int file_msg_receive_icon;
		public static final int file_msg_reject_icon;
		public static final int file_msg_send_icon;
		public static final int file_send_img_icon;
		public static final int file_send_music_icon;
		public static final int file_send_other_icon;
		public static final int file_transfer_item_sended_shape;
		public static final int file_transfer_item_success_folder_icon;
		public static final int file_transfer_item_success_icon;
		public static final int file_transfer_sending_cancle_icon;
		public static final int file_transfer_sending_icon;
		public static final int file_transfer_upload_icon;
		public static final int group_icon_mask;
		public static final int head_icon_busy;
		public static final int head_icon_hidden;
		public static final int head_icon_pad;
		public static final int head_icon_phone;
		public static final int head_icon_web;
		public static final int ic_menu_add;
		public static final int ic_menu_chagne_user;
		public static final int ic_menu_delete_history;
		public static final int ic_menu_group_mask;
		public static final int ic_menu_group_receive;
		public static final int ic_menu_quit;
		public static final int ic_menu_sys_config;
		public static final int icon;
		public static final int message_av_btn;
		public static final int message_chat_btn;
		public static final int message_notify;
		public static final int message_widget_status_away;
		public static final int message_widget_status_offline;
		public static final int message_widget_status_online;
		public static final int msg_fail;
		public static final int s0_add_custom_bg_icon;
		public static final int s0_bg;
		public static final int s0_browser_textfield;
		public static final int s0_browser_textfield2;
		public static final int s0_browser_url_progress;
		public static final int s0_button_fullscreen_to_larger;
		public static final int s0_button_fullscreen_to_smaller;
		public static final int s0_button_group_bg;
		public static final int s0_button_group_bg_v;
		public static final int s0_cam_left0;
		public static final int s0_cam_right0;
		public static final int s0_chatwin_camera;
		public static final int s0_chatwin_camera_big;
		public static final int s0_chatwin_clear;
		public static final int s0_chatwin_file;
		public static final int s0_chatwin_picture;
		public static final int s0_chatwin_video;
		public static final int s0_chatwin_voice;
		public static final int s0_choice_account_btn_selector;
		public static final int s0_close_tab;
		public static final int s0_cross;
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
		public static final int s0_file_item_selector_g;
		public static final int s0_file_item_selector_w;
		public static final int s0_frame_activity;
		public static final int s0_friend_group_bg;
		public static final int s0_friend_group_isexpand;
		public static final int s0_friend_group_unexpand;
		public static final int s0_go;
		public static final int s0_icon_ok;
		public static final int s0_icu_chat_close_audio;
		public static final int s0_icu_chat_close_video_p;
		public static final int s0_icu_chat_open_audio;
		public static final int s0_icu_chat_open_video_p;
		public static final int s0_login_close_list_btn;
		public static final int s0_message_tips_friend;
		public static final int s0_message_tips_group;
		public static final int s0_message_tips_system;
		public static final int s0_msg_box;
		public static final int s0_msg_box_hasmsg;
		public static final int s0_msg_num_bg;
		public static final int s0_pad_camera;
		public static final int s0_page_index;
		public static final int s0_pic_loading_fail;
		/**
		 * From here on, many ids get their value inline while some neighbours are still assigned
		 * in the static block. Either form yields the same int. Only constant folding and switch
		 * use differ, as noted above.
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
		 * The inline values before and after this field are 2130838040 and 2130838042, and the
		 * static block assigns this one 2130838041. That keeps the sequence contiguous, so this
		 * field must not also be given an inline initializer: a blank final may be assigned
		 * exactly once.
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
		 * This field and the two after it are assigned 2130838050 to 2130838052 in the static
		 * block. Those values fill the gap between 2130838049 and 2130838053.
		 */
		public static final int s0_select_friend_group_bg1;
		public static final int s0_selector_nor;
		public static final int s0_selector_over;
		public static final int s0_send_icon = 2130838053;
		public static final int s0_share_close_inner = 2130838054;
		public static final int s0_share_item_selector_deep;
		public static final int s0_share_item_selector_light;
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
		 * This field is assigned 2130838162 in the static block, which fills the gap between
		 * sync_icon and t.
		 */
		public static final int system_message_icon;
		public static final int t = 2130838163;
		public static final int text_size_decrease_nor = 2130838164;
		public static final int text_size_decrease_over = 2130838165;
		public static final int text_size_increase_nor = 2130838166;
		public static final int text_size_increase_over = 2130838167;
		public static final int textsize_icon_0 = 2130838168;
		public static final int textsize_icon_1 = 2130838169;
		public static final int textsize_icon_2 = 2130838170;
		public static final int total_unread_count_bg = 2130838171;
		public static final int transpant = 2130838172;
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
		public static final int weibo_face;
		public static final int wether = 2130838190;
		public static final int wether_cloud;
		public static final int widget_dface;

		static {
			// Each blank final declared above must be assigned exactly once in this block, or the
			// class does not compile. The assignments need not follow declaration order, because
			// they are independent of each other. No field here is ever read before this block
			// runs: class initialization completes before any outside access. Every id passed to
			// Resources must name a packaged drawable; otherwise the lookup throws
			// Resources.NotFoundException.
			arrow = 2130837508;
			cancel_icon = 2130837523;
			chat_img_fail = 2130837524;
			chat_msg_wait = 2130837525;
			chat_voice_msg_bg = 2130837526;
			chat_voice_msg_bg_light = 2130837529;
			chat_voice_msg_buddy_bg = 2130837530;
			chatmsg_defaultpic = 2130837534;
			comfirm_icon = 2130837538;
			ddface = 2130837540;
			del_face = 2130837542;
			desktop_icon = 2130837543;
			desktop_icon_notifaction = 2130837544;
			dface = 2130837545;
			dgface = 2130837546;
			face_page_index = 2130837553;
			file_msg_receive_icon = 2130837563;
			file_msg_reject_icon = 2130837564;
			file_msg_send_icon = 2130837565;
			file_send_img_icon = 2130837566;
			file_send_music_icon = 2130837567;
			file_send_other_icon = 2130837568;
			file_transfer_item_sended_shape = 2130837575;
			file_transfer_item_success_folder_icon = 2130837577;
			file_transfer_item_success_icon = 2130837578;
			file_transfer_sending_cancle_icon = 2130837581;
			file_transfer_sending_icon = 2130837582;
			file_transfer_upload_icon = 2130837584;
			group_icon_mask = 2130837588;
			head_icon_busy = 2130837589;
			head_icon_hidden = 2130837591;
			head_icon_pad = 2130837595;
			head_icon_phone = 2130837596;
			head_icon_web = 2130837597;
			ic_menu_add = 2130837602;
			ic_menu_chagne_user = 2130837603;
			ic_menu_delete_history = 2130837606;
			ic_menu_group_mask = 2130837607;
			ic_menu_group_receive = 2130837608;
			ic_menu_quit = 2130837609;
			ic_menu_sys_config = 2130837610;
			icon = 2130837611;
			message_av_btn = 2130837621;
			message_chat_btn = 2130837622;
			message_notify = 2130837623;
			message_widget_status_away = 2130837633;
			message_widget_status_offline = 2130837634;
			message_widget_status_online = 2130837635;
			msg_fail = 2130837639;
			s0_add_custom_bg_icon = 2130837662;
			s0_bg = 2130837699;
			s0_browser_textfield = 2130837702;
			s0_browser_textfield2 = 2130837703;
			s0_browser_url_progress = 2130837705;
			s0_button_fullscreen_to_larger = 2130837718;
			s0_button_fullscreen_to_smaller = 2130837719;
			s0_button_group_bg = 2130837721;
			s0_button_group_bg_v = 2130837722;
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
			s0_pad_camera = 2130838012;
			s0_page_index = 2130838013;
			s0_pic_loading_fail = 2130838019;
			// This assignment, and the ones that follow, fill the gaps left in the run of inline
			// values above. Giving any of these fields an inline initializer as well would be a
			// double assignment to a final field.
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
			widget_dface = 2130838192;
		}
	}

	/**
	 * 视图id
	 */
	public static final class ViewIds {
		/**
		 * View ids use type byte 0x08, so they take the form 0x7F08xxxx. For example, Browser =
		 * 2131230770 = 0x7F080032, which is entry 50. Unlike the drawables, these values do not
		 * follow name order. Each must still be unique within the view type, because findViewById
		 * returns the first matching view, and a duplicate id would make the wrong view come back.
		 */
		public static final int AlbumLinearLayout        = 2131231439;
		public static final int Artical_head			 = 2131231372;
		public static final int Article_Container        = 2131231371;
		public static final int Article_Content			 = 2131231378;
		public static final int Article_Pic				 = 2131231376;
		public static final int Article_Pic_Exp          = 2131231377;
		public static final int Article_Title            = 2131231373;
		/**
		 * This field and the other view ids declared without a value are blank finals. They are
		 * not constants, so they cannot serve as switch case labels. Any code that branches on
		 * them has to use if/else comparisons instead.
		 */
		public static final int Back;
		public static final int Bcmt_Container           = 2131231386;
		public static final int Browser					 = 2131230770;
		public static final int CheckBox01			     = 2131231180;
		public static final int Comment_Container        = 2131231379;
		/**
		 * Comment_Tab and Comment_Tab_Container are distinct ids, 2131231380 and 2131231384. A
		 * lookup must use the one for the view actually wanted, because the container and the tab
		 * are separate views.
		 */
		public static final int Comment_Tab				 = 2131231380;
		public static final int Comment_Tab_Container    = 2131231384;
		public static final int Container_Ent			 = 2131231402;
		public static final int Container_Finance 		 = 2131231399;
		public static final int Container_News			 = 2131231398;
		public static final int Container_Sports		 = 2131231401;
		public static final int Container_Tech			 = 2131231400;
		public static final int DeleteZone;
		/**
		 * Error_Layout_info (2131231193) and Error_Layout_Refresh (2131231194) are adjacent
		 * entries. Code must still refer to each one by name rather than by offset, since nothing
		 * here guarantees that adjacency.
		 */
		public static final int Error_Layout_Refresh	 = 2131231194;
		public static final int Error_Layout_info		 = 2131231193;
		public static final int FavNoLogin				 = 2131231454;
		public static final int Favorite;
		public static final int FrameLayout01            = 2131230864;
		public static final int FrameLayout02			 = 2131231052;
		public static final int Glass;
		public static final int Group_Bcmt				 = 2131231382;
		public static final int Group_Ent				 = 2131231395;
		public static final int Group_Finance			 = 2131231392;
		public static final int Group_MCmt 				 = 2131231383;
		public static final int Group_News 				 = 2131231391;
		public static final int Group_Sports			 = 2131231394;
		public static final int Group_TSub				 = 2131231381;
		public static final int Group_Tech				 = 2131231393;
		public static final int Group_accept;
		public static final int Group_accept_add;
		public static final int Group_news_data			 = 2131231388;
		public static final int Group_reject;
		public static final int Groups_Spliter			 = 2131231396;
		public static final int Groups_Tab				 = 2131231390;
		public static final int ICU_hang_up;
		public static final int ICU_remain_time;
		public static final int ImageButton01			 = 2131231029;
		public static final int ImageButton02			 = 2131231583;
	}

}
