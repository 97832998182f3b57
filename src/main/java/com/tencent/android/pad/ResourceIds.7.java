package com.tencent.android.pad;

// Holds the nested IntegerIds, LayoutIds and RawIds classes, which hold resource ID constants.
final public class ResourceIds {

    /**
     * Each ID has the form 0xPPTTEEEE, with an 8-bit package, an 8-bit type and a 16-bit entry.
     * Every value here has package 0x7F and type 0x0A, so 2131361792 is 0x7F0A0000, entry 0. The
     * resource table resolves a value at run time, so a number that does not match the packaged
     * resources finds the wrong resource or none.
     */
    final public static class IntegerIds {
        /**
         * This is entry 1 of type 0x0A (2131361793 = 0x7F0A0001). The declaration order differs
         * from the value order, so the number alone picks the resource and reordering these lines
         * changes nothing.
         */
        public static final int http_connection_timeout = 2131361793;
        public static final int http_read_timeout = 2131361794;
        /**
         * This is entry 0 of type 0x0A, although it is not declared first. Because these are
         * compile-time constants, callers hold a copy of the number and must be recompiled if it
         * changes.
         */
        public static final int DesktopFlipper_min_filing_vercity = 2131361792;
        /**
         * This is entry 3 of type 0x0A (2131361795 = 0x7F0A0003). Entries 0 to 3 are all used, so
         * a new integer ID would take entry 4.
         */
        public static final int News_reload_interval = 2131361795;
    }

    /**
     * All values here have type 0x03 and run without gaps from 2130903040 (0x7F030000, entry 0) to
     * 2130903239 (entry 199), which makes 200 layouts. Two constants must never share a value,
     * because one resource cannot be two layouts.
     */
    final public static class LayoutIds {
        /**
         * This is entry 0 of type 0x03. Each later constant is one higher than the one before it,
         * so a constant's entry is its value minus 2130903040.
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
        /**
         * This is entry 24 (2130903064 - 2130903040), one above chatlog_item. It is a separate
         * resource with its own ID, not a variant of chatlog_item.
         */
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
        /**
         * The name is kept as it is spelled, because callers refer to this exact field name.
         * Renaming it means changing every reference to it.
         */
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
         * This is the last layout entry, 199 (0x7F0300C7). A new layout would take the next value,
         * 2130903240, so long as no other constant in the type already uses it.
         */
        public static final int widget_tip = 2130903239;
    }

    /**
     * All values here have type 0x06 and run from 2131099648 (0x7F060000, entry 0) to 2131099656
     * (entry 8), which makes 9 raw resources with no gaps.
     */
    final public static class RawIds {
        /**
         * This is entry 0 of type 0x06. Each following constant adds one, so xiaoji is entry 8.
         */
        public static final int abc = 2131099648;
        public static final int dadatu = 2131099649;
        public static final int emoticons = 2131099650;
        public static final int face = 2131099651;
        /**
         * This is entry 4 (2131099652 - 2131099648). The ID only locates the raw resource, so the
         * field type says nothing about what format the resource holds.
         */
        public static final int hosts = 2131099652;
        public static final int lengtu = 2131099653;
        public static final int msg = 2131099654;
        public static final int pinyin = 2131099655;
        public static final int xiaoji = 2131099656;
    }
}
