package com.tencent.android.pad;

/**
 * Holds integer IDs for views, grouped in a nested class so callers write
 * ResourceIds.ViewIds.name. The class is final and holds only static data, so it is never extended
 * and has no instance state to manage.
 */
public final class ResourceIds {

    /**
     * Every field here is an int ID that is looked up at run time, for example through a
     * findViewById-style call. A value that matches no view yields no view, so a wrong number
     * fails only when the lookup runs, never at compile time.
     */
    public static final class ViewIds {
        /**
         * Fields given a literal are compile-time constants, so javac copies the number into every
         * class that reads them. If one of these values changes, every class that uses it must be
         * recompiled, or it keeps the old number. Such a field may also serve as a switch case
         * label.
         */
        public static final int ImageView00 = 2131231184;
        public static final int ImageView01 = 2131231000;
        public static final int ImageView02 = 2131231187;
        public static final int ImageView03 = 2131231590;
        public static final int ImageView04 = 2131231594;
        /**
         * Names keep their mixed case and underscores as they stand, because callers refer to them
         * by these exact identifiers. Renaming a field breaks every reference to it.
         */
        public static final int Image_Split = 2131231405;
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
         * Fields declared without an initializer are still final, so Java requires the static
         * initializer to assign each of them exactly once before the class finishes loading. They
         * are not compile-time constants: readers fetch the value at run time, and they cannot be
         * used as switch case labels. Turning one into a literal, or the reverse, changes which
         * callers need to be recompiled.
         */
        public static final int Next;
        public static final int Next_Screen;
        /**
         * Values are not in name order, and nearby names do not have nearby numbers (for example,
         * LinearLayout08 = 2131231219 while LinearLayout09 = 2131231202). Do not infer one ID from
         * another by arithmetic.
         */
        public static final int Pack = 2131231536;
        public static final int Previous;
        public static final int Previous_Screen;
        public static final int ProgressBar01 = 2131230783;
        public static final int Refresh;
        public static final int RelativeLayout01 = 2131230782;
        public static final int RelativeLayout03 = 2131231212;
        public static final int ScrollView01 = 2131231370;
        public static final int ScrollerNotificator;
        public static final int SearchButton = 2131231539;
        public static final int SearchValue = 2131231538;
        public static final int TSub_Container = 2131231385;
        public static final int Tab_Container = 2131231397;
        public static final int TableLayout01 = 2131231575;
        public static final int TableLayout02 = 2131231572;
        public static final int TableRow01 = 2131231424;
        public static final int TableRow02 = 2131231431;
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
        /**
         * Two names may not share a number by accident. Assigning an existing value to a new name
         * would make lookups by either name find the same view.
         */
        public static final int View01 = 2131231582;
        public static final int WebView;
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
         * bottom, left, center and the fill and clip entries below are plain view IDs in this
         * class. Their values (for example, bottom = 2131230721 and left = 2131230722) are ID
         * numbers like the rest, not layout flags, and must not be combined with bitwise OR.
         */
        public static final int bottom = 2131230721;
        public static final int bottom_btn_contact_list;
        public static final int bottom_btn_discuss_list;
        public static final int bottom_btn_friend_list;
        public static final int bottom_btn_group_list;
        public static final int bt_numberchar = 2131231659;
        public static final int btn_buddy__detail_add;
        public static final int btn_buddy_stranger_add;
        public static final int btn_chat_with_write;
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
        public static final int camera_bottom_layout = 2131230865;
        public static final int camera_btn_cancelshot;
        public static final int camera_layout = 2131230861;
        public static final int camera_processbar = 2131230867;
        public static final int camera_title;
        public static final int camera_title_layout = 2131230862;
        public static final int camera_view;
        /**
         * center, center_horizontal and center_vertical sit close together in value (2131230728,
         * 2131230726 and 2131230724) but are separate IDs. Only equality comparisons between them
         * are meaningful.
         */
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
        /**
         * clip_horizontal (2131230731) is greater than clip_vertical (2131230730). Code must not
         * rely on ordering or ranges among these values.
         */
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
        /**
         * fill, fill_horizontal and fill_vertical are distinct IDs. Matching one of them says
         * nothing about the others.
         */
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
        /**
         * fullBrowser and similar names differ from other fields only by letter case. Java
         * identifiers are case-sensitive, so each name here must be spelled exactly.
         */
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
        /**
         * The *_i9000 fields are independent of their unsuffixed counterparts. Code that chooses
         * between them must reference each one by name.
         */
        public static final int local_view_background_layout_i9000;
        public static final int local_view_close;
        public static final int local_view_layout;
        public static final int local_view_layout_i9000;
        /**
         * login_TextView01 is a separate field from TextView01 (2131230784), with its own value
         * 2131231028. The two are not interchangeable.
         */
        public static final int login_TextView01 = 2131231028;
        public static final int login_frame_space;
        public static final int login_loading;
        public static final int login_scrollview01;
        public static final int login_user_input_text = 2131231225;
        public static final int logindialog_view_switcher;
        public static final int ly_uploadshot = 2131230870;
        /**
         * The mail_content group pairs each value field with a *_const field, for example
         * mail_content_from = 2131231245 and mail_content_from_const = 2131231244. Each member of
         * a pair is looked up on its own, so swapping them would target the other view.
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
        /**
         * mail_return1 (2131231241) and mail_return (2131231243) are separate IDs despite the
         * shared prefix.
         */
        public static final int mail_return1 = 2131231241;
        public static final int mail_topic = 2131231258;
        public static final int mail_unregistered = 2131231276;
        public static final int mail_widget_content_text = 2131231269;
        public static final int mail_widget_maillist_list = 2131231264;
        public static final int mail_widget_sender_text = 2131231268;
        public static final int mail_widget_time_text = 2131231267;
        public static final int mail_widget_title_text = 2131231266;
        public static final int market_name = 2131231548;
        /**
         * message_box and message_box_content have no initializer here, so they follow the
         * static-initializer rule above. Reading them from another class's static initializer
         * during a circular class-loading cycle can observe 0 before the assignment runs.
         */
        public static final int message_box;
        public static final int message_box_content;
    }

}
