package com.tencent.android.pad;

/**
 * Holder for integer resource identifiers; the class is final and only nests constant holders.
 */
public final class ResourceIds
{

    /**
     * View identifiers for layouts. Each value must stay distinct, because a view lookup matches
     * on the integer alone. If two constants shared a value, both would resolve to the same view.
     * Fields given an initializer are compile-time constants, so classes that use them keep a copy
     * of the number. Changing a value only takes effect in those classes once they are recompiled
     * too.
     */
    public static final class ViewIds
    {

        /**
         * The neighbouring widget ids are adjacent but not in name order. This one is 2131231298,
         * the title is 2131231299 and the face layout is 2131231300. Look each one up by name
         * rather than by offset.
         */
        public static final int message_widget = 2131231298;
        public static final int message_widget_config;
        public static final int message_widget_counter;
        public static final int message_widget_counter_frame;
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
        /**
         * The rows are not consecutive: row0 is 2131231306 and row1 is 2131231319, a gap of 13.
         * Any code that derives one row id from another by adding an offset would pick the wrong
         * view.
         */
        public static final int message_widget_row0 = 2131231306;
        public static final int message_widget_row1 = 2131231319;
        public static final int message_widget_s0;
        public static final int message_widget_s1;
        public static final int message_widget_s2;
        public static final int message_widget_s3;
        public static final int message_widget_s4;
        public static final int message_widget_s5;
        /**
         * The table is 2131231305, one below row0. Code should not assume a container id orders in
         * any particular way against its children.
         */
        public static final int message_widget_table = 2131231305;
        public static final int message_widget_title = 2131231299;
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
        public static final int mibao_top_note = 2131231335;
        public static final int mibao_view_flipper;
        public static final int more_action_item_image;
        public static final int more_action_item_text;
        public static final int more_action_layout;
        /**
         * The four player buttons happen to be consecutive, in the order previous 2131231444,
         * toggle 2131231445, next 2131231446 and list 2131231447. Nothing here enforces that run,
         * so branch on the named constants and not on a range.
         */
        public static final int mp_btnNextSong = 2131231446;
        public static final int mp_btnPlayToggle = 2131231445;
        public static final int mp_btnPreSong = 2131231444;
        public static final int mp_btnShowList = 2131231447;
        /**
         * The player photo, title, progress text and progress bar run from 2131231440 to
         * 2131231443. The button run above picks up straight after them.
         */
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
        /**
         * The home page item ids share a prefix but their numbers follow no name order. The main
         * layout is 2131231483, below the avatar at 2131231484, and the time is 2131231487, below
         * the nick at 2131231488.
         */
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
        public static final int sendStatuFlag;
        public static final int separator = 2131231101;
        public static final int share;
        public static final int show_stock_layout = 2131231552;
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
        public static final int t_newmessage_icon_friend = 2131231290;
        public static final int t_newmessage_icon_group = 2131231291;
        public static final int t_newmessage_icon_system = 2131231292;
        public static final int t_newmessage_icon_type = 2131231289;
        public static final int t_newmessage_ly = 2131231288;
        public static final int t_newmessage_nick = 2131231287;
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
        /**
         * The numeric suffix of the table rows does not track their values. tableRow1 is
         * 2131230792, well below tableRow0 at 2131230948, and tableRow2 is 2131231494. Sorting or
         * indexing by value would reorder them.
         */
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
        public static final int top = 2131230720;
        public static final int top_news_headline_img = 2131231410;
        public static final int txtFavouriteList = 2131231451;
        /**
         * The first and second music text sets are not a fixed distance apart. Index goes from
         * 2131231425 to 2131231432, a gap of 7, while Name goes from 2131231426 to 2131231434, a
         * gap of 8. Map each pair explicitly.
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
        /**
         * The unselected item is 2131231423 and its "L" variant is 2131231422, one lower. The
         * selected pair at 2131231430 and 2131231429 follows the same pattern. The variant order
         * is therefore the reverse of the name order.
         */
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
        /**
         * The home page list item ids are grouped, but the auth image at 2131231635 sits between
         * the nick at 2131231634 and the time at 2131231636. The numbering does not follow the
         * visual or alphabetical order.
         */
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
        /**
         * The itemmore ids cover 2131231638 to 2131231651 with gaps, for example ly02 at
         * 2131231643 and ly10 at 2131231647. A loop over a numeric range would touch values that
         * no name here holds.
         */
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
        public static final int weatherImg;
        public static final int weatherLayout;
        /**
         * The three weather content ids are 2131230992, 2131231001 and 2131231005, so the steps
         * are uneven at 9 and 4.
         */
        public static final int weather_window_content_1 = 2131230992;
        public static final int weather_window_content_2 = 2131231001;
        public static final int weather_window_content_3 = 2131231005;
        public static final int white_color;
        public static final int widget_accountsetting_view = 2131231701;
        public static final int widget_choice_account_btn;
        public static final int widget_choice_account_btn_vf;
        public static final int widget_flipper;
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
         * This id is 2131231703. It differs from uin_ly at 2131231227, so the two layouts cannot
         * stand in for each other in a lookup.
         */
        public static final int widget_uin_ly = 2131231703;
        public static final int widget_username;
        public static final int yellow_color;
    }
}
