package com.tencent.android.pad;

/**
 * Holds the integer ids that the packaged resource table assigns to this app's resources. Each
 * value must match the id of the same name in that table. A mismatch is not caught at compile
 * time: the lookup then returns a different resource or fails at run time.
 */
public final class ResourceIds {

    // String resource ids.
    public static final class Strings {
        /**
         * The fields are sorted by name, not by value, so ids are not ascending down the list. New
         * ids must come from the resource table, not from the next number in this list.
         */
        public static final int about_us_about = 2131427335;
        public static final int about_us_copyright_cn = 2131427338;
        public static final int about_us_copyright_en = 2131427339;
        public static final int about_us_feedback = 2131427340;
        /**
         * This field comes before about_us_feedback_title in the list but has the higher id (342
         * against 341). Order in this list says nothing about id order.
         */
        public static final int about_us_feedback_channel = 2131427342;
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
         * Entry index 0, the lowest id in this group. Every other string id here is a positive
         * offset from 2131427328.
         */
        public static final int app_name = 2131427328;
        public static final int auto_login_text = 2131427444;
        public static final int back_button_label = 2131427584;
        public static final int bg_selector_title = 2131427370;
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
         * These ids name string resources, so any address text lives in the resource table, not
         * here. Looking one up gives whatever text that table holds for the current configuration.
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
        /**
         * Despite the name, this is the id of a string resource. Any code reading it gets text
         * back, not a number.
         */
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
         * There is no mask_text_2. mask_text_3 takes the next id after mask_text_1 (375 then 376),
         * so the name suffix and the id offset differ from here on.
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
        public static final int newfunctiontip1 = 2131427643;
        public static final int newfunctiontip1_detial = 2131427644;
        public static final int newfunctiontip2 = 2131427645;
        public static final int newfunctiontip2_detial = 2131427646;
        public static final int newfunctiontip3 = 2131427647;
        public static final int newfunctiontip3_detial = 2131427648;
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
        public static final int perm_desc_qqExtServices = 2131427398;
        public static final int perm_desc_qqServices = 2131427396;
        public static final int perm_desc_read_settings = 2131427400;
        public static final int perm_desc_write_settings = 2131427402;
        public static final int perm_lab_qqExtServices = 2131427397;
        public static final int perm_lab_qqServices = 2131427395;
        public static final int perm_lab_read_settings = 2131427399;
        public static final int perm_lab_write_settings = 2131427401;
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
        /**
         * Like the cgi_*_url entries, this is only the id of a string. Changing the text it names
         * needs no change here.
         */
        public static final int soso_suggestion_url = 2131427655;
        public static final int soso_url = 2131427654;
        public static final int ssl_certificate = 2131427354;
        public static final int ssl_certificate_is_valid = 2131427355;
        public static final int ssl_continue = 2131427347;
        public static final int ssl_expired = 2131427352;
        public static final int ssl_mismatch = 2131427351;
        public static final int ssl_not_yet_valid = 2131427353;
        public static final int ssl_untrusted = 2131427350;
        public static final int ssl_warnings_header = 2131427346;
        public static final int start_upload = 2131427623;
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
        /**
         * Like login_anim_speed, this refers to a string resource. Anything numeric about it has
         * to be parsed from the text at run time.
         */
        public static final int uin_input_digits = 2131427612;
        public static final int unlogin_text = 2131427461;
        public static final int unlogin_toast = 2131427650;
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
        /**
         * Refers to a string resource like the rest. The id does not change when the text it names
         * is edited in the resource table.
         */
        public static final int version_updateURI = 2131427389;
        public static final int video_background = 2131427556;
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
        public static final int video_video_sig_toast1 = 2131427518;
        public static final int video_video_sig_toast2 = 2131427519;
        public static final int video_video_toast = 2131427517;
        public static final int video_video_toast_self = 2131427516;
        /**
         * Names keep their spelling as used elsewhere. Renaming a field breaks every reference to
         * it, even though the id value stays the same.
         */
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
        public static final int widget_av = 2131427607;
        public static final int widget_av_fail = 2131427609;
        public static final int widget_cannot_delete = 2131427415;
        public static final int widget_chat = 2131427608;
        public static final int widget_chat_dialog_title = 2131427606;
        public static final int widget_deleted_text = 2131427414;
        public static final int widget_dologin = 2131427456;
        public static final int widget_friends = 2131427416;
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
        public static final int widget_login_fail_decode = 2131427450;
        public static final int widget_login_fail_friend = 2131427449;
        public static final int widget_login_fail_mibao = 2131427451;
        public static final int widget_login_fail_network = 2131427447;
        public static final int widget_login_fail_server = 2131427448;
        public static final int widget_login_ok = 2131427452;
        public static final int widget_qq_sync = 2131427605;
        public static final int widget_start_chat = 2131427453;
        public static final int widget_start_chat_fail = 2131427454;
        /**
         * Holds the highest id among the widget_start_chat* entries. Other fields in the list have
         * higher ids, so its place at the end of the list does not make it the maximum.
         */
        public static final int widget_start_chat_fail_av = 2131427455;
    }
}
