package in.tml.and.greetzap;

public final class R {
    public static final class attr {
        /**  Indicates whether the sign in/sign out button confirms the action with the user. 
         */
        public static final int confirm_logout=0x7f01000c;
        /**  Indicates that user information should be fetched.
         */
        public static final int fetch_user_info=0x7f01000d;
        /**  The initial text to display in the control when it is in the logged
             out state. 
         */
        public static final int login_text=0x7f01000e;
        /**  The text to display in the control when it is in the logged in state. 
         */
        public static final int logout_text=0x7f01000f;
        /**  Indicates that pictures for users should be displayed.
         */
        public static final int show_pictures=0x7f010000;
        /**  The extra fields to fetch from the user.
         */
        public static final int extra_fields=0x7f010001;
        /**  Indicates whether the title bar should be shown.
         */
        public static final int show_title_bar=0x7f010002;
        /**  Indicates the text for the title bar.
         */
        public static final int title_text=0x7f010003;
        /**  Indicates the text for the "done" button.
         */
        public static final int done_button_text=0x7f010004;
        /**  Indicates the background of the title bar.
         */
        public static final int title_bar_background=0x7f010005;
        /**  Indicates the background for the "done" button.
         */
        public static final int done_button_background=0x7f010006;
        /**  Indicates whether the picker in single or multi select.
         */
        public static final int multi_select=0x7f010007;
        /**  The search radius in meters
         */
        public static final int radius_in_meters=0x7f010008;
        /**  The maximum number of results to return.
         */
        public static final int results_limit=0x7f010009;
        /**  The text to display in search.
         */
        public static final int search_text=0x7f01000a;
        /**  Indicates whether or not the search box should be shown.
         */
        public static final int show_search_box=0x7f01000b;
        /**  The size of the profile picture
         */
        public static final int preset_size=0x7f010010;
        /**  if the profile picture is cropped
         */
        public static final int is_cropped=0x7f010011;
    }

    public static final class bool {
        /**  enable automatic activity tracking for your app 
         */
        public static final int ga_autoActivityTracking=0x7f090000;
        /**  enable automatic exception tracking for your app 
         */
        public static final int ga_reportUncaughtExceptions=0x7f090001;
    }

    public static final class color {
        public static final int com_facebook_blue=0x7f060000;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060001;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060002;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060003;
        public static final int com_facebook_loginview_text_color=0x7f060004;
    }

    public static final class dimen {
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070000;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070001;
        public static final int com_facebook_loginview_padding_left=0x7f070002;
        public static final int com_facebook_loginview_padding_right=0x7f070003;
        public static final int com_facebook_loginview_padding_top=0x7f070004;
        public static final int com_facebook_loginview_padding_bottom=0x7f070005;
        public static final int com_facebook_loginview_width=0x7f070006;
        public static final int com_facebook_loginview_height=0x7f070007;
        public static final int com_facebook_loginview_text_size=0x7f070008;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f070009;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07000a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f07000b;
    }

    public static final class drawable {
        public static final int all_birthdays_tab=0x7f020000;
        public static final int all_birthdays_tab_pressed=0x7f020001;
        public static final int anniversaries_tab=0x7f020002;
        public static final int anniversaries_tab_pressed=0x7f020003;
        public static final int anniversary_button=0x7f020004;
        public static final int arrow=0x7f020005;
        public static final int arrow_left=0x7f020006;
        public static final int arrow_right=0x7f020007;
        public static final int audioa=0x7f020008;
        public static final int audiob=0x7f020009;
        public static final int audioc=0x7f02000a;
        public static final int audiod=0x7f02000b;
        public static final int back=0x7f02000c;
        public static final int back_btn=0x7f02000d;
        public static final int birthday_button=0x7f02000e;
        public static final int bunty_bubbly_graphic=0x7f02000f;
        public static final int buy_button=0x7f020010;
        public static final int buy_button_pressed=0x7f020011;
        public static final int call_button=0x7f020012;
        public static final int call_button_pressed=0x7f020013;
        public static final int cam_icon=0x7f020014;
        public static final int cancel_button=0x7f020015;
        public static final int cancel_button_pressed=0x7f020016;
        public static final int card_button=0x7f020017;
        public static final int card_tab=0x7f020018;
        public static final int card_tab_pressed=0x7f020019;
        public static final int catdevotional_button=0x7f02001a;
        public static final int catevergreen_button=0x7f02001b;
        public static final int catlove_button=0x7f02001c;
        public static final int catpopular_button=0x7f02001d;
        public static final int catrecord_button=0x7f02001e;
        public static final int clear_button_vcard_page=0x7f02001f;
        public static final int clear_button_vcard_page_pressed=0x7f020020;
        public static final int color_black=0x7f020163;
        public static final int color_blackbg=0x7f020166;
        public static final int color_blue=0x7f020169;
        public static final int color_channel_music=0x7f02016f;
        public static final int color_channel_record=0x7f02016c;
        public static final int color_channel_sms=0x7f02016e;
        public static final int color_channel_vcard=0x7f02016b;
        public static final int color_channel_voice=0x7f02016d;
        public static final int color_gray=0x7f020164;
        public static final int color_gray2=0x7f020167;
        public static final int color_nbg=0x7f02016a;
        public static final int color_orange=0x7f020165;
        public static final int color_red=0x7f020161;
        public static final int color_white=0x7f020160;
        public static final int color_yellow=0x7f020168;
        public static final int com_facebook_button_check=0x7f020021;
        public static final int com_facebook_button_check_off=0x7f020022;
        public static final int com_facebook_button_check_on=0x7f020023;
        public static final int com_facebook_button_grey_focused=0x7f020024;
        public static final int com_facebook_button_grey_normal=0x7f020025;
        public static final int com_facebook_button_grey_pressed=0x7f020026;
        public static final int com_facebook_close=0x7f020027;
        public static final int com_facebook_icon=0x7f020028;
        public static final int com_facebook_list_divider=0x7f020029;
        public static final int com_facebook_list_section_header_background=0x7f02002a;
        public static final int com_facebook_loginbutton_blue=0x7f02002b;
        public static final int com_facebook_loginbutton_blue_focused=0x7f02002c;
        public static final int com_facebook_loginbutton_blue_normal=0x7f02002d;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f02002e;
        public static final int com_facebook_loginbutton_silver=0x7f02002f;
        public static final int com_facebook_logo=0x7f020030;
        public static final int com_facebook_picker_item_background=0x7f020031;
        public static final int com_facebook_picker_list_focused=0x7f020032;
        public static final int com_facebook_picker_list_longpressed=0x7f020033;
        public static final int com_facebook_picker_list_pressed=0x7f020034;
        public static final int com_facebook_picker_list_selector=0x7f020035;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020036;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020037;
        public static final int com_facebook_picker_top_button=0x7f020038;
        public static final int com_facebook_place_default_icon=0x7f020039;
        public static final int com_facebook_profile_default_icon=0x7f02003a;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02003b;
        public static final int com_facebook_profile_picture_blank_square=0x7f02003c;
        public static final int com_facebook_top_background=0x7f02003d;
        public static final int com_facebook_top_button=0x7f02003e;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02003f;
        public static final int common_header=0x7f020040;
        public static final int connect=0x7f020041;
        public static final int contact_icon=0x7f020042;
        public static final int contact_image=0x7f020043;
        public static final int create_card_button=0x7f020044;
        public static final int custom_button=0x7f020045;
        public static final int custom_image=0x7f020046;
        public static final int default_banner=0x7f020047;
        public static final int default_ecard1=0x7f020048;
        public static final int default_ecard2=0x7f020049;
        public static final int default_vcard1=0x7f02004a;
        public static final int done_button=0x7f02004b;
        public static final int done_button_pressed=0x7f02004c;
        public static final int e_greeting_header=0x7f02004d;
        public static final int ecard_facebook_icon=0x7f02004e;
        public static final int edit=0x7f02004f;
        public static final int edit_button=0x7f020050;
        public static final int edit_button_pressed=0x7f020051;
        public static final int edit_icon=0x7f020052;
        public static final int egreeting_button=0x7f020053;
        public static final int email_btn=0x7f020054;
        public static final int everyday_button=0x7f020055;
        public static final int everyday_image=0x7f020056;
        public static final int everyday_text=0x7f020057;
        public static final int facebook=0x7f020058;
        public static final int facebook_btn=0x7f020059;
        public static final int facebook_connect_button=0x7f02005a;
        public static final int facebook_connect_button_pressed=0x7f02005b;
        public static final int facebook_icon=0x7f02005c;
        public static final int facebook_icon_home=0x7f02005d;
        public static final int facebook_logout=0x7f02005e;
        public static final int facebook_logout_pressed=0x7f02005f;
        public static final int fb_check=0x7f020060;
        public static final int fb_default=0x7f020061;
        public static final int fb_uncheck=0x7f020062;
        public static final int fbpost_button=0x7f020063;
        public static final int female_icon=0x7f020064;
        public static final int festival_button=0x7f020065;
        public static final int festival_icon=0x7f020066;
        public static final int flower_tab=0x7f020067;
        public static final int flower_tab_pressed=0x7f020068;
        public static final int friendship_button=0x7f020069;
        public static final int gallery_icon=0x7f02006a;
        public static final int getwell_button=0x7f02006b;
        public static final int gift_button=0x7f02006c;
        public static final int gift_tab=0x7f02006d;
        public static final int gift_tab_pressed=0x7f02006e;
        public static final int gifts_flowers_facebook_icon=0x7f02006f;
        public static final int greeting_tab=0x7f020070;
        public static final int greeting_tab_pressed=0x7f020071;
        public static final int greetzapicon=0x7f020072;
        public static final int greetzapicondefault=0x7f020073;
        public static final int grey_window_bk=0x7f020074;
        public static final int gzfooter=0x7f020075;
        public static final int header_back_login=0x7f020076;
        public static final int header_bk=0x7f020077;
        public static final int header_bk_with_txt=0x7f020078;
        public static final int help_icon=0x7f020079;
        public static final int home_icon=0x7f02007a;
        public static final int ic_menu_help=0x7f02007b;
        public static final int ic_menu_invite=0x7f02007c;
        public static final int ic_menu_profile=0x7f02007d;
        public static final int ic_menu_settings=0x7f02007e;
        public static final int ic_menu_tnc=0x7f02007f;
        public static final int image_btn=0x7f020080;
        public static final int invite_friend_bg=0x7f020081;
        public static final int invite_friend_button=0x7f020082;
        public static final int invite_friend_button_pressed=0x7f020083;
        public static final int invite_friends_button=0x7f020084;
        public static final int invite_friends_button_fb=0x7f020085;
        public static final int invite_friends_button_pressed=0x7f020086;
        public static final int language_bg=0x7f020087;
        public static final int list_icon=0x7f020088;
        public static final int login_add_photo=0x7f020089;
        public static final int login_button=0x7f02008a;
        public static final int logout_button=0x7f02008b;
        public static final int love_button=0x7f02008c;
        public static final int male_icon=0x7f02008d;
        public static final int menu_icon=0x7f02008e;
        public static final int message_button=0x7f02008f;
        public static final int mic=0x7f020090;
        public static final int music_header=0x7f020091;
        public static final int music_tab=0x7f020092;
        public static final int music_tab_pressed=0x7f020093;
        public static final int nav_cards_pressed=0x7f020094;
        public static final int nav_custom=0x7f020095;
        public static final int nav_custom_pressed=0x7f020096;
        public static final int nav_ecard=0x7f020097;
        public static final int nav_ecard_pressed=0x7f020098;
        public static final int nav_fbpost=0x7f020099;
        public static final int nav_fbrecord=0x7f02009a;
        public static final int nav_friends=0x7f02009b;
        public static final int nav_friends_pressed=0x7f02009c;
        public static final int nav_messages=0x7f02009d;
        public static final int nav_messages_pressed=0x7f02009e;
        public static final int nav_mobile=0x7f02009f;
        public static final int nav_mobile_pressed=0x7f0200a0;
        public static final int nav_music=0x7f0200a1;
        public static final int nav_music_pressed=0x7f0200a2;
        public static final int nav_record=0x7f0200a3;
        public static final int nav_record_pressed=0x7f0200a4;
        public static final int nav_shop=0x7f0200a5;
        public static final int nav_shop_pressed=0x7f0200a6;
        public static final int nav_sms=0x7f0200a7;
        public static final int nav_sms_pressed=0x7f0200a8;
        public static final int nav_vcard=0x7f0200a9;
        public static final int nav_vcard_pressed=0x7f0200aa;
        public static final int nav_voice=0x7f0200ab;
        public static final int nav_voice_pressed=0x7f0200ac;
        public static final int next_arrow=0x7f0200ad;
        public static final int next_button=0x7f0200ae;
        public static final int ok_button=0x7f0200af;
        public static final int ok_button_pressed=0x7f0200b0;
        public static final int play_button_custom_page=0x7f0200b1;
        public static final int play_button_custom_page_pressed=0x7f0200b2;
        public static final int play_button_vcard_page=0x7f0200b3;
        public static final int play_button_vcard_page_pressed=0x7f0200b4;
        public static final int player_back=0x7f0200b5;
        public static final int player_background=0x7f0200b6;
        public static final int player_preview_button=0x7f0200b7;
        public static final int player_preview_button_pressed=0x7f0200b8;
        public static final int popover_bk_save_recording=0x7f0200b9;
        public static final int popover_bk_unlock=0x7f0200ba;
        public static final int popup_btn_bk=0x7f0200bb;
        public static final int post_button=0x7f0200bc;
        public static final int post_button_pressed=0x7f0200bd;
        public static final int preview_play_button=0x7f0200be;
        public static final int preview_play_button_pressed=0x7f0200bf;
        public static final int proceed_button=0x7f0200c0;
        public static final int proceed_button_pressed=0x7f0200c1;
        public static final int profile_photo_default=0x7f0200c2;
        public static final int profiledone=0x7f0200c3;
        public static final int profilesubmit=0x7f0200c4;
        public static final int progress_bar=0x7f0200c5;
        public static final int progressbar=0x7f0200c6;
        public static final int progressbarbg=0x7f0200c7;
        public static final int recbginvitefriends=0x7f0200c8;
        public static final int recbtnbuy=0x7f0200c9;
        public static final int recbtncall=0x7f0200ca;
        public static final int recbtncancel=0x7f0200cb;
        public static final int recbtncard=0x7f0200cc;
        public static final int recbtnclearvcard=0x7f0200cd;
        public static final int recbtndone=0x7f0200ce;
        public static final int recbtnfacebook=0x7f0200cf;
        public static final int recbtnfballfriend=0x7f0200d0;
        public static final int recbtnfbanniversary=0x7f0200d1;
        public static final int recbtnfbupcoming=0x7f0200d2;
        public static final int recbtnflower=0x7f0200d3;
        public static final int recbtngift=0x7f0200d4;
        public static final int recbtngreeting=0x7f0200d5;
        public static final int recbtninvitesms=0x7f0200d6;
        public static final int recbtnmusic=0x7f0200d7;
        public static final int recbtnok=0x7f0200d8;
        public static final int recbtnplay=0x7f0200d9;
        public static final int recbtnplayvcard=0x7f0200da;
        public static final int recbtnrecord=0x7f0200db;
        public static final int recbtnrecordvcard=0x7f0200dc;
        public static final int recbtnreset=0x7f0200dd;
        public static final int recbtnsave=0x7f0200de;
        public static final int recbtnsms=0x7f0200df;
        public static final int recbtnstop=0x7f0200e0;
        public static final int recbtnstopvcard=0x7f0200e1;
        public static final int recbtnvoice=0x7f0200e2;
        public static final int recbutton=0x7f0200e3;
        public static final int recbuttonanni=0x7f0200e4;
        public static final int recbuttonbday=0x7f0200e5;
        public static final int recbuttoncard=0x7f0200e6;
        public static final int recbuttoncustom=0x7f0200e7;
        public static final int recbuttondevotional=0x7f0200e8;
        public static final int recbuttonegreeting=0x7f0200e9;
        public static final int recbuttonegreetingnew=0x7f0200ea;
        public static final int recbuttonevergreen=0x7f0200eb;
        public static final int recbuttoneveryday=0x7f0200ec;
        public static final int recbuttonfbpost=0x7f0200ed;
        public static final int recbuttonfbpostnew=0x7f0200ee;
        public static final int recbuttonfestival=0x7f0200ef;
        public static final int recbuttonfriendship=0x7f0200f0;
        public static final int recbuttongetwell=0x7f0200f1;
        public static final int recbuttongift=0x7f0200f2;
        public static final int recbuttonimage=0x7f0200f3;
        public static final int recbuttonlove=0x7f0200f4;
        public static final int recbuttonlovem=0x7f0200f5;
        public static final int recbuttonmessage=0x7f0200f6;
        public static final int recbuttonmgreeting=0x7f0200f7;
        public static final int recbuttonnavecard=0x7f0200f8;
        public static final int recbuttonnavfb=0x7f0200f9;
        public static final int recbuttonnavmobile=0x7f0200fa;
        public static final int recbuttonnavmusic=0x7f0200fb;
        public static final int recbuttonnavshop=0x7f0200fc;
        public static final int recbuttonnavsms=0x7f0200fd;
        public static final int recbuttonnavvcard=0x7f0200fe;
        public static final int recbuttonnavvoice=0x7f0200ff;
        public static final int recbuttonpopular=0x7f020100;
        public static final int recbuttonpreviewsend=0x7f020101;
        public static final int recbuttonrecord=0x7f020102;
        public static final int recbuttonrecordcust=0x7f020103;
        public static final int recbuttonrecordnew=0x7f020104;
        public static final int recbuttonschedule=0x7f020105;
        public static final int recbuttonsend=0x7f020106;
        public static final int recbuttonsendinvite=0x7f020107;
        public static final int recbuttonsendmusiclist=0x7f020108;
        public static final int recbuttonsendnow=0x7f020109;
        public static final int recbuttonsendpostlist=0x7f02010a;
        public static final int recbuttonsendsmslist=0x7f02010b;
        public static final int recbuttonsendvoicelist=0x7f02010c;
        public static final int recbuttonsorry=0x7f02010d;
        public static final int recbuttonspeaker=0x7f02010e;
        public static final int recbuttonspeakermusiclist=0x7f02010f;
        public static final int recbuttonspeakervoicelist=0x7f020110;
        public static final int recbuttontemplate=0x7f020111;
        public static final int recbuttontext=0x7f020112;
        public static final int recbuttonvoicecard=0x7f020113;
        public static final int recod_button=0x7f020114;
        public static final int record_btn=0x7f020115;
        public static final int record_button=0x7f020116;
        public static final int record_button_custom_page=0x7f020117;
        public static final int record_button_custom_page_pressed=0x7f020118;
        public static final int record_button_vcard_page=0x7f020119;
        public static final int record_button_vcard_page_pressed=0x7f02011a;
        public static final int record_facebook_icon=0x7f02011b;
        public static final int recording_mic=0x7f02011c;
        public static final int reset_button=0x7f02011d;
        public static final int reset_button_pressed=0x7f02011e;
        public static final int review_button=0x7f02011f;
        public static final int review_button_pressed=0x7f020120;
        public static final int save_button=0x7f020121;
        public static final int save_button_pressed=0x7f020122;
        public static final int schedule_button=0x7f020123;
        public static final int schedule_button_pressed=0x7f020124;
        public static final int search_icon=0x7f020125;
        public static final int semi_transparent_black=0x7f020162;
        public static final int send_button=0x7f020126;
        public static final int send_button_list=0x7f020127;
        public static final int send_button_music_list=0x7f020128;
        public static final int send_button_music_list_pressed=0x7f020129;
        public static final int send_button_pressed=0x7f02012a;
        public static final int send_button_sms_list=0x7f02012b;
        public static final int send_button_sms_list_pressed=0x7f02012c;
        public static final int send_button_voice_list=0x7f02012d;
        public static final int send_button_voice_list_pressed=0x7f02012e;
        public static final int send_egreeting_button=0x7f02012f;
        public static final int send_mgreeting_button=0x7f020130;
        public static final int send_now_button=0x7f020131;
        public static final int send_now_button_pressed=0x7f020132;
        public static final int send_post_button=0x7f020133;
        public static final int send_post_button_pressed=0x7f020134;
        public static final int separator=0x7f020135;
        public static final int separator_list=0x7f020136;
        public static final int share_icon=0x7f020137;
        public static final int skip_bg=0x7f020138;
        public static final int sms_bk=0x7f020139;
        public static final int sms_facebook_icon=0x7f02013a;
        public static final int sms_header=0x7f02013b;
        public static final int sms_tab=0x7f02013c;
        public static final int sms_tab_pressed=0x7f02013d;
        public static final int sorry_button=0x7f02013e;
        public static final int sound_icon=0x7f02013f;
        public static final int speaker_button=0x7f020140;
        public static final int speaker_button_music=0x7f020141;
        public static final int speaker_button_music_pressed=0x7f020142;
        public static final int speaker_button_pressed=0x7f020143;
        public static final int speaker_button_voice=0x7f020144;
        public static final int speaker_button_voice_pressed=0x7f020145;
        public static final int splash_logo=0x7f020146;
        public static final int stop_button=0x7f020147;
        public static final int stop_button_list=0x7f020148;
        public static final int stop_button_pressed=0x7f020149;
        public static final int stop_button_vcard_page=0x7f02014a;
        public static final int stop_button_vcard_page_pressed=0x7f02014b;
        public static final int stop_icon=0x7f02014c;
        public static final int submit_button=0x7f02014d;
        public static final int submit_button_pressed=0x7f02014e;
        public static final int template_btn=0x7f02014f;
        public static final int template_image=0x7f020150;
        public static final int text_back_sms=0x7f020151;
        public static final int text_btn=0x7f020152;
        public static final int text_field_bk=0x7f020153;
        public static final int trans_bk=0x7f020154;
        public static final int txt_icon=0x7f020155;
        public static final int upcoming_birthday_tab=0x7f020156;
        public static final int upcoming_birthday_tab_pressed=0x7f020157;
        public static final int v_card_header=0x7f020158;
        public static final int vcard_facebook_icon=0x7f020159;
        public static final int voice_facebook_icon=0x7f02015a;
        public static final int voice_header=0x7f02015b;
        public static final int voice_tab=0x7f02015c;
        public static final int voice_tab_pressed=0x7f02015d;
        public static final int voicecard_button=0x7f02015e;
        public static final int whatsup_btn=0x7f02015f;
    }

    public static final class id {
        public static final int Availablitylabel=0x7f040146;
        public static final int Availablitylabel1=0x7f040147;
        public static final int IconImageListView=0x7f0400ac;
        public static final int OnClick_EditProfile=0x7f0400fb;
        public static final int Schedule=0x7f04004a;
        public static final int SendNow=0x7f040048;
        public static final int anniversaryText=0x7f0400af;
        public static final int apptitle=0x7f0400e6;
        public static final int bgprogressbar=0x7f0400d2;
        public static final int birthdayText=0x7f0400ae;
        public static final int bodyinner=0x7f040006;
        public static final int btnBuy=0x7f04017c;
        public static final int btnCallOrder=0x7f040026;
        public static final int btnCancel=0x7f04007e;
        public static final int btnCard=0x7f0400bf;
        public static final int btnChange=0x7f04017b;
        public static final int btnCreateCard=0x7f040118;
        public static final int btnCustom=0x7f0400c2;
        public static final int btnEGreeting=0x7f0400b9;
        public static final int btnEgreeting=0x7f0400c0;
        public static final int btnFBPost=0x7f0400a9;
        public static final int btnGift=0x7f0400bb;
        public static final int btnLeft=0x7f04006e;
        public static final int btnMGreeting=0x7f0400ba;
        public static final int btnMessage=0x7f0400c1;
        public static final int btnRecord=0x7f0400b6;
        public static final int btnReview=0x7f040177;
        public static final int btnRight=0x7f04006f;
        public static final int btnSave=0x7f040014;
        public static final int btnSend=0x7f04007d;
        public static final int btnVoiceCard=0x7f0400b7;
        public static final int btnproceed=0x7f04001e;
        public static final int btnsend=0x7f0400d7;
        public static final int btnsendgreeting=0x7f04013d;
        public static final int btnspeaker=0x7f0400d6;
        public static final int buy_btn=0x7f040180;
        public static final int buylbl=0x7f040020;
        public static final int buyprice=0x7f040021;
        public static final int cancel_btn=0x7f040024;
        public static final int catbtnanni=0x7f04010c;
        public static final int catbtnbirthday=0x7f04010b;
        public static final int catbtncustom=0x7f040112;
        public static final int catbtndevotional=0x7f040116;
        public static final int catbtnevergreen=0x7f040114;
        public static final int catbtnfestival=0x7f04010a;
        public static final int catbtnfriendship=0x7f04010d;
        public static final int catbtngetwell=0x7f040110;
        public static final int catbtnimage=0x7f040065;
        public static final int catbtnlove=0x7f040111;
        public static final int catbtnlovem=0x7f040115;
        public static final int catbtnpopular=0x7f040117;
        public static final int catbtnrecord=0x7f040066;
        public static final int catbtnsorry=0x7f04010f;
        public static final int catbtntemplate=0x7f040064;
        public static final int catbtntext=0x7f040067;
        public static final int channelbuttoncustommusic=0x7f0400d0;
        public static final int channelbuttonecard=0x7f0400ce;
        public static final int channelbuttonfb=0x7f0400cc;
        public static final int channelbuttonpostmobile=0x7f0400cf;
        public static final int channelbuttonvcard=0x7f0400cd;
        public static final int channelname=0x7f040084;
        public static final int channelnamehome=0x7f0400e9;
        public static final int channeltitle=0x7f04004e;
        public static final int channeltitlehome=0x7f0400e8;
        public static final int citylabel=0x7f04014a;
        public static final int clear_btn=0x7f04017f;
        public static final int close_btn=0x7f040029;
        public static final int com_facebook_login_activity_progress_bar=0x7f04002c;
        public static final int com_facebook_picker_activity_circle=0x7f04002b;
        public static final int com_facebook_picker_checkbox=0x7f04002e;
        public static final int com_facebook_picker_checkbox_stub=0x7f040032;
        public static final int com_facebook_picker_divider=0x7f040036;
        public static final int com_facebook_picker_done_button=0x7f040035;
        public static final int com_facebook_picker_image=0x7f04002f;
        public static final int com_facebook_picker_list_section_header=0x7f040033;
        public static final int com_facebook_picker_list_view=0x7f04002a;
        public static final int com_facebook_picker_profile_pic_stub=0x7f040030;
        public static final int com_facebook_picker_row_activity_circle=0x7f04002d;
        public static final int com_facebook_picker_title=0x7f040031;
        public static final int com_facebook_picker_title_bar=0x7f040038;
        public static final int com_facebook_picker_title_bar_stub=0x7f040037;
        public static final int com_facebook_picker_top_bar=0x7f040034;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f040039;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f04003e;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f04003c;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f04003d;
        public static final int contactgrid=0x7f040151;
        public static final int contactmobile=0x7f040041;
        public static final int contactname=0x7f040040;
        public static final int contactsListView=0x7f040044;
        public static final int contactsitem_cv=0x7f040042;
        public static final int contactsitemimg=0x7f04003f;
        public static final int costlabel=0x7f040148;
        public static final int datelabel=0x7f04014d;
        public static final int datepicker=0x7f040133;
        public static final int dpanni=0x7f040010;
        public static final int dpdob=0x7f04000e;
        public static final int edittextfbmessage=0x7f0400a8;
        public static final int edittextfbmessageSub=0x7f0400ab;
        public static final int edittextfbmessagehead=0x7f0400aa;
        public static final int edmobile=0x7f040083;
        public static final int emaillabel=0x7f04012d;
        public static final int emailtext=0x7f04012e;
        public static final int enterfilename=0x7f04001f;
        public static final int entermobile=0x7f040080;
        public static final int errorlbl=0x7f04007c;
        public static final int estDilTimelabel=0x7f040144;
        public static final int estDilTimelabel1=0x7f040145;
        public static final int etemail=0x7f04007b;
        public static final int etrecipientemail=0x7f04013e;
        public static final int etrecipientmessage=0x7f04013b;
        public static final int evMessage=0x7f040061;
        public static final int fbProgressbar=0x7f040087;
        public static final int fb_added_fr_left=0x7f04009a;
        public static final int fb_added_fr_right=0x7f0400a0;
        public static final int fb_age_text_left=0x7f04009c;
        public static final int fb_age_text_right=0x7f0400a2;
        public static final int fb_item_left=0x7f040099;
        public static final int fb_item_right=0x7f04009f;
        public static final int fb_name_text_left=0x7f04009b;
        public static final int fb_name_text_right=0x7f0400a1;
        public static final int fest_img=0x7f0400c6;
        public static final int festivalgrid=0x7f0400cb;
        public static final int filedate=0x7f04011b;
        public static final int filename=0x7f04011a;
        public static final int filenametext=0x7f04007f;
        public static final int galleryitem_image=0x7f040107;
        public static final int greetitem_album_title=0x7f0400d5;
        public static final int greetitem_left=0x7f0400c3;
        public static final int greetitem_name_left=0x7f0400d8;
        public static final int greetitem_name_right=0x7f0400da;
        public static final int greetitem_price_left=0x7f0400d9;
        public static final int greetitem_price_right=0x7f0400db;
        public static final int greetitem_right=0x7f0400c4;
        public static final int greetitem_sender_name=0x7f0400de;
        public static final int greetitem_sms_text=0x7f0400dd;
        public static final int greetitem_track_title=0x7f0400d4;
        public static final int grid_festivalitem_date=0x7f0400c8;
        public static final int grid_festivalitem_msg=0x7f0400c9;
        public static final int grid_festivalitem_text=0x7f0400c7;
        public static final int heading1=0x7f040108;
        public static final int id1=0x7f0400f2;
        public static final int id2=0x7f0400f3;
        public static final int id3=0x7f0400f4;
        public static final int id4=0x7f0400f5;
        public static final int image=0x7f040068;
        public static final int imffbfriend=0x7f0400a6;
        public static final int imgBunty=0x7f04008c;
        public static final int imgCARD=0x7f0400ed;
        public static final int imgEcard=0x7f04013a;
        public static final int imgEcardFooter=0x7f04013c;
        public static final int imgFLOWER=0x7f0400ef;
        public static final int imgFbAll=0x7f040091;
        public static final int imgFbAnni=0x7f040090;
        public static final int imgFbBirthday=0x7f04008f;
        public static final int imgGIFT=0x7f0400ee;
        public static final int imgGREETING=0x7f040017;
        public static final int imgMUSIC=0x7f040016;
        public static final int imgMicStart=0x7f04005e;
        public static final int imgMicStop=0x7f04005f;
        public static final int imgPhoto=0x7f040060;
        public static final int imgProduct=0x7f040140;
        public static final int imgSMS=0x7f0400eb;
        public static final int imgTemplate=0x7f04005d;
        public static final int imgVOICE=0x7f0400ea;
        public static final int img_check_left=0x7f0400a3;
        public static final int img_check_right=0x7f0400a4;
        public static final int img_gender=0x7f0400d3;
        public static final int img_item_left=0x7f04016b;
        public static final int img_item_right=0x7f04016c;
        public static final int img_vcard=0x7f0400e0;
        public static final int imgaddphoto=0x7f040008;
        public static final int imgfbfriendName=0x7f0400a7;
        public static final int imgfriend=0x7f04005c;
        public static final int imglogo=0x7f0400f7;
        public static final int imgrecordings=0x7f040059;
        public static final int inloginview=0x7f0400f6;
        public static final int innertitle=0x7f040007;
        public static final int innerview=0x7f040139;
        public static final int itemleft=0x7f040097;
        public static final int itemright=0x7f04009d;
        public static final int iv_icon=0x7f04004b;
        public static final int labelname=0x7f040123;
        public static final int langenglish=0x7f0400ff;
        public static final int langhindi=0x7f0400fe;
        public static final int langkannada=0x7f040100;
        public static final int langmarathi=0x7f040103;
        public static final int langoriya=0x7f040104;
        public static final int langtamil=0x7f040102;
        public static final int langtelugu=0x7f040101;
        public static final int large=0x7f040002;
        public static final int lbAddress=0x7f040179;
        public static final int lbName=0x7f040178;
        public static final int lbldelete=0x7f0400b2;
        public static final int lbledit=0x7f0400b1;
        public static final int lblfetcherror=0x7f040095;
        public static final int lblfrdcount=0x7f0400a5;
        public static final int lblheading1=0x7f040025;
        public static final int lblheading2=0x7f040027;
        public static final int lblheading3=0x7f040028;
        public static final int lblmobile=0x7f040125;
        public static final int lblmsg=0x7f04006a;
        public static final int lbltext=0x7f040124;
        public static final int lfooterbar=0x7f04004d;
        public static final int linearLayout0=0x7f040132;
        public static final int linearLayout1=0x7f040134;
        public static final int linearLayout12=0x7f040022;
        public static final int linearLayout2=0x7f040057;
        public static final int linearLayouttxt=0x7f040045;
        public static final int linear_inviteFriends=0x7f04008e;
        public static final int linear_mobile=0x7f040015;
        public static final int linear_shop=0x7f0400ec;
        public static final int linearaddcontact=0x7f040003;
        public static final int linearcat1=0x7f040109;
        public static final int linearcat2=0x7f04010e;
        public static final int linearcat3=0x7f040113;
        public static final int linearcat4=0x7f040062;
        public static final int linearlayoutbody=0x7f0400e7;
        public static final int list1=0x7f040093;
        public static final int listmygreetings=0x7f04011c;
        public static final int llAddress=0x7f040171;
        public static final int llConatctNumber=0x7f040174;
        public static final int llDeliveryDate=0x7f040176;
        public static final int llEdit=0x7f0400b0;
        public static final int llHeadings=0x7f040161;
        public static final int llPlayClear=0x7f04017e;
        public static final int llSkip=0x7f040129;
        public static final int llanniversary=0x7f04000f;
        public static final int llbirthday=0x7f04000d;
        public static final int llcategory=0x7f0400b8;
        public static final int llcategory1=0x7f0400b5;
        public static final int llemail=0x7f04000b;
        public static final int llfestitem=0x7f0400c5;
        public static final int llfooterbar=0x7f040004;
        public static final int llfriendalbum=0x7f040169;
        public static final int llfrienddetail=0x7f0400b3;
        public static final int llfriendoperation=0x7f04005b;
        public static final int llgender=0x7f040011;
        public static final int llgreetoption=0x7f0400b4;
        public static final int llheading=0x7f04007a;
        public static final int llitem=0x7f0400d1;
        public static final int llitem_facebook=0x7f040096;
        public static final int llitem_smsgreeting=0x7f0400dc;
        public static final int llitem_vcardgreeting=0x7f0400df;
        public static final int llsplashview=0x7f040160;
        public static final int lltitlebar=0x7f040005;
        public static final int loadprogress=0x7f0400e3;
        public static final int login=0x7f04008b;
        public static final int logoImage=0x7f04006b;
        public static final int lvphotos=0x7f04016a;
        public static final int maingalleryitem=0x7f040106;
        public static final int messagetext=0x7f0400fa;
        public static final int microphoneal=0x7f040050;
        public static final int mobilelabel=0x7f04012b;
        public static final int mobiletext=0x7f0400f8;
        public static final int mrplabel=0x7f040149;
        public static final int myemailtext=0x7f040120;
        public static final int mymobiletext=0x7f04011e;
        public static final int mynametext=0x7f04011f;
        public static final int myphoneview=0x7f04011d;
        public static final int mypintext=0x7f040126;
        public static final int namelabel=0x7f0400f9;
        public static final int nametext=0x7f04012c;
        public static final int normal=0x7f040001;
        public static final int ok_btn=0x7f040049;
        public static final int orange_arrow0=0x7f040127;
        public static final int orange_arrow1=0x7f04012a;
        public static final int pager=0x7f040119;
        public static final int picker_subtitle=0x7f04003b;
        public static final int play_btn=0x7f04014e;
        public static final int play_record_btn=0x7f040055;
        public static final int proddetaillabel=0x7f040142;
        public static final int prodnamelabel=0x7f040141;
        public static final int progressbar_recordplay=0x7f040051;
        public static final int progressbar_sendplay=0x7f040150;
        public static final int quantitylabel=0x7f04014b;
        public static final int quantitytext=0x7f04014c;
        public static final int rbfemale=0x7f040013;
        public static final int rbmale=0x7f040012;
        public static final int record_player=0x7f040053;
        public static final int relative_FB_Progress=0x7f040086;
        public static final int relative_FC_Login=0x7f040088;
        public static final int relative_Friends=0x7f04008d;
        public static final int relative_Friends_Details=0x7f0400ad;
        public static final int relative_list=0x7f040092;
        public static final int reset_btn=0x7f040058;
        public static final int rl_list=0x7f0400f0;
        public static final int rlfooterbar=0x7f040056;
        public static final int rlimgleft=0x7f040098;
        public static final int rlimgright=0x7f04009e;
        public static final int rpalabel=0x7f040128;
        public static final int save_btn=0x7f040023;
        public static final int savegreeting=0x7f040152;
        public static final int savegreetingcb=0x7f040153;
        public static final int scheduledtview=0x7f040131;
        public static final int search_box=0x7f04003a;
        public static final int searchtext=0x7f040043;
        public static final int selcontactsitemimg=0x7f040136;
        public static final int selcontactsitemmobile=0x7f040138;
        public static final int selcontactsitemtxt=0x7f040137;
        public static final int selectfest_btn=0x7f0400ca;
        public static final int shippinginfolabel=0x7f040143;
        public static final int skip=0x7f04005a;
        public static final int small=0x7f040000;
        public static final int spinnercity=0x7f040130;
        public static final int spinnerpincode=0x7f040173;
        public static final int spinnerstate=0x7f04012f;
        public static final int startprogressbar=0x7f040168;
        public static final int startview=0x7f040167;
        public static final int stop_btn=0x7f040054;
        public static final int tableRowHelp=0x7f040156;
        public static final int tableRowInvite=0x7f04015b;
        public static final int tableRowInviteLine=0x7f04015c;
        public static final int tableRowLang=0x7f040157;
        public static final int tableRowLangLine=0x7f040158;
        public static final int tableRowProfile=0x7f040159;
        public static final int tableRowProfileLine=0x7f04015a;
        public static final int tableRowRate=0x7f04015e;
        public static final int tableRowShare=0x7f04015d;
        public static final int tableRowTnc=0x7f04015f;
        public static final int text=0x7f040069;
        public static final int text1=0x7f040089;
        public static final int text2=0x7f04008a;
        public static final int text3=0x7f04014f;
        public static final int textMsg=0x7f04006c;
        public static final int textMsg1=0x7f04006d;
        public static final int textcontacts=0x7f040155;
        public static final int textlabel=0x7f040121;
        public static final int textsms=0x7f040154;
        public static final int timepicker=0x7f040135;
        public static final int titlebanner=0x7f0400e5;
        public static final int titlehomeimage=0x7f04016d;
        public static final int titlemenuimage=0x7f04016e;
        public static final int tlsettings=0x7f040070;
        public static final int top=0x7f0400fd;
        public static final int toplabel=0x7f040052;
        public static final int trFacebook=0x7f04001a;
        public static final int trGmail=0x7f04001d;
        public static final int trGooglePlus=0x7f04001c;
        public static final int trManual=0x7f040019;
        public static final int trYahoo=0x7f04001b;
        public static final int trcamera=0x7f040079;
        public static final int trfbalbum=0x7f040077;
        public static final int trfbpost=0x7f040072;
        public static final int trgallery=0x7f040078;
        public static final int trsendaddedfrd=0x7f040075;
        public static final int trsendemail=0x7f040076;
        public static final int trsendtomobile=0x7f040073;
        public static final int trsendviacontact=0x7f040074;
        public static final int trwhatsup=0x7f040071;
        public static final int tutorialimg=0x7f040085;
        public static final int tv_name=0x7f04004c;
        public static final int tvaddcontact=0x7f040094;
        public static final int txt1=0x7f040162;
        public static final int txt2=0x7f040163;
        public static final int txt3=0x7f040164;
        public static final int txt4=0x7f040165;
        public static final int txt5=0x7f040166;
        public static final int txtAddress=0x7f040172;
        public static final int txtContact=0x7f040047;
        public static final int txtContactCount=0x7f040046;
        public static final int txtContactNumber=0x7f040175;
        public static final int txtDate=0x7f04017a;
        public static final int txtLangfooter=0x7f040105;
        public static final int txtName=0x7f040009;
        public static final int txtRecipientName=0x7f040170;
        public static final int txtSenderName=0x7f04016f;
        public static final int txtSkip=0x7f040122;
        public static final int txtTop=0x7f04004f;
        public static final int txt_price=0x7f0400e1;
        public static final int txtemail=0x7f04000c;
        public static final int txtfbirthday=0x7f0400bd;
        public static final int txtfbirthdaydate=0x7f0400be;
        public static final int txtfbpost=0x7f0400fc;
        public static final int txtfname=0x7f0400bc;
        public static final int txtgreetoption=0x7f040063;
        public static final int txtheading1=0x7f040081;
        public static final int txtheading2=0x7f040082;
        public static final int txtmobile=0x7f04000a;
        public static final int txtshipmentmsg=0x7f0400f1;
        public static final int upperbody=0x7f040018;
        public static final int viewflipper=0x7f04013f;
        public static final int voicegreetitem_track_title=0x7f0400e2;
        public static final int webview_progress=0x7f040181;
        public static final int webviewcontainer=0x7f0400e4;
        public static final int webwiew=0x7f040182;
        public static final int zoom=0x7f04017d;
    }

    public static final class integer {
        /**  how often to dispatch analytics data 
         */
        public static final int ga_dispatchPeriod=0x7f0a0000;
    }

    public static final class layout {
        public static final int addedcontact=0x7f030000;
        public static final int addressbookview=0x7f030001;
        public static final int buyfestival=0x7f030002;
        public static final int callorderview=0x7f030003;
        public static final int com_facebook_friendpickerfragment=0x7f030004;
        public static final int com_facebook_login_activity_layout=0x7f030005;
        public static final int com_facebook_picker_activity_circle_row=0x7f030006;
        public static final int com_facebook_picker_checkbox=0x7f030007;
        public static final int com_facebook_picker_image=0x7f030008;
        public static final int com_facebook_picker_list_row=0x7f030009;
        public static final int com_facebook_picker_list_section_header=0x7f03000a;
        public static final int com_facebook_picker_search_box=0x7f03000b;
        public static final int com_facebook_picker_title_bar=0x7f03000c;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000d;
        public static final int com_facebook_placepickerfragment=0x7f03000e;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000f;
        public static final int com_facebook_usersettingsfragment=0x7f030010;
        public static final int contactsitem=0x7f030011;
        public static final int contactsview=0x7f030012;
        public static final int crop_selector=0x7f030013;
        public static final int customaudiointlview=0x7f030014;
        public static final int customaudioview=0x7f030015;
        public static final int customgreetintlview=0x7f030016;
        public static final int custompush=0x7f030017;
        public static final int dialog=0x7f030018;
        public static final int dialogoptionsview=0x7f030019;
        public static final int enteremail=0x7f03001a;
        public static final int enterfilename=0x7f03001b;
        public static final int entermobile=0x7f03001c;
        public static final int facebook_main_fragment=0x7f03001d;
        public static final int facebooklistitem=0x7f03001e;
        public static final int fbfriendsellistitem=0x7f03001f;
        public static final int fbfriendselview=0x7f030020;
        public static final int fbfriendwallpost=0x7f030021;
        public static final int fbfriendwallpostcustom=0x7f030022;
        public static final int fbiconimageview=0x7f030023;
        public static final int fboperations=0x7f030024;
        public static final int fboperationsintl=0x7f030025;
        public static final int fbposticonimglistitem=0x7f030026;
        public static final int festivalitem=0x7f030027;
        public static final int festivalview=0x7f030028;
        public static final int footerbar=0x7f030029;
        public static final int greetinglistitem_ecard=0x7f03002a;
        public static final int greetinglistitem_music=0x7f03002b;
        public static final int greetinglistitem_shopgift=0x7f03002c;
        public static final int greetinglistitem_sms=0x7f03002d;
        public static final int greetinglistitem_vcard=0x7f03002e;
        public static final int greetinglistitem_voice=0x7f03002f;
        public static final int helpview=0x7f030030;
        public static final int helpviewold=0x7f030031;
        public static final int homeview=0x7f030032;
        public static final int httperrorview=0x7f030033;
        public static final int inloginview=0x7f030034;
        public static final int intlloginview=0x7f030035;
        public static final int invitefriendsmsview=0x7f030036;
        public static final int invitefriendview=0x7f030037;
        public static final int languageview=0x7f030038;
        public static final int maingalleryitem=0x7f030039;
        public static final int mainview=0x7f03003a;
        public static final int mygreetingslistitem=0x7f03003b;
        public static final int mygreetingsview=0x7f03003c;
        public static final int myphone1view=0x7f03003d;
        public static final int myphone2view=0x7f03003e;
        public static final int myphone3view=0x7f03003f;
        public static final int paymentview=0x7f030040;
        public static final int scheduledtview=0x7f030041;
        public static final int selcontactsitem=0x7f030042;
        public static final int sendecardshareview=0x7f030043;
        public static final int sendecardview=0x7f030044;
        public static final int sendgiftview=0x7f030045;
        public static final int sendgreetingview=0x7f030046;
        public static final int sendsmsintlview=0x7f030047;
        public static final int sendsmsview=0x7f030048;
        public static final int settingsview=0x7f030049;
        public static final int splashview=0x7f03004a;
        public static final int startview=0x7f03004b;
        public static final int templatefbalbum=0x7f03004c;
        public static final int templatefbalbumlistitem=0x7f03004d;
        public static final int titlebar=0x7f03004e;
        public static final int vcardpreviewview=0x7f03004f;
        public static final int vcardshippingdetail=0x7f030050;
        public static final int vcardshippingreview=0x7f030051;
        public static final int vcardtutorialview=0x7f030052;
        public static final int vcardview=0x7f030053;
        public static final int web_view=0x7f030054;
    }

    public static final class string {
        public static final int app_name=0x7f050026;
        /**  application id 
         */
        public static final int applicationId=0x7f050027;
        public static final int btn_schedule=0x7f050029;
        public static final int btn_scheduledatetime=0x7f05002b;
        public static final int btn_sendnow=0x7f050028;
        public static final int com_facebook_choose_friends=0x7f05000f;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f050000;
        public static final int com_facebook_internet_permission_error_message=0x7f050013;
        public static final int com_facebook_internet_permission_error_title=0x7f050012;
        public static final int com_facebook_loading=0x7f050011;
        public static final int com_facebook_loginview_cancel_action=0x7f050006;
        public static final int com_facebook_loginview_log_in_button=0x7f050002;
        public static final int com_facebook_loginview_log_out_action=0x7f050005;
        public static final int com_facebook_loginview_log_out_button=0x7f050001;
        public static final int com_facebook_loginview_logged_in_as=0x7f050003;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f050004;
        public static final int com_facebook_logo_content_description=0x7f050007;
        public static final int com_facebook_nearby=0x7f050010;
        public static final int com_facebook_picker_done_button_text=0x7f05000e;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f05000c;
        public static final int com_facebook_placepicker_subtitle_format=0x7f05000b;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f05000d;
        public static final int com_facebook_requesterror_password_changed=0x7f050016;
        public static final int com_facebook_requesterror_permissions=0x7f050018;
        public static final int com_facebook_requesterror_reconnect=0x7f050017;
        public static final int com_facebook_requesterror_relogin=0x7f050015;
        public static final int com_facebook_requesterror_web_login=0x7f050014;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f050008;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f050009;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f05000a;
        /**  google analytics id 
         */
        public static final int ga_trackingId=0x7f050019;
        public static final int in_tml_and_greetzap_CallOrderActivity=0x7f050021;
        public static final int in_tml_and_greetzap_ContactsActivity=0x7f050022;
        public static final int in_tml_and_greetzap_HomeActivity=0x7f05001e;
        public static final int in_tml_and_greetzap_MainActivity=0x7f05001a;
        public static final int in_tml_and_greetzap_MyPhone1Activity=0x7f05001b;
        public static final int in_tml_and_greetzap_MyPhone2Activity=0x7f05001c;
        public static final int in_tml_and_greetzap_MyPhone3Activity=0x7f05001d;
        public static final int in_tml_and_greetzap_PaymentActivity=0x7f050020;
        public static final int in_tml_and_greetzap_SendECardActivity=0x7f050025;
        public static final int in_tml_and_greetzap_SendGreetingActivity=0x7f050023;
        public static final int in_tml_and_greetzap_SendSmsActivity=0x7f050024;
        public static final int in_tml_and_greetzap_VCardActivity=0x7f05001f;
        public static final int scheduledtview_title=0x7f05002a;
    }

    public static final class style {
        public static final int Font_Black_Large=0x7f080012;
        public static final int Font_Black_Medium=0x7f08000a;
        public static final int Font_Black_Small=0x7f080002;
        public static final int Font_Blue_Large=0x7f080017;
        public static final int Font_Blue_Medium=0x7f080010;
        public static final int Font_Blue_Small=0x7f080009;
        public static final int Font_Bold_White_Medium=0x7f08000c;
        public static final int Font_Bold_White_Small=0x7f080004;
        public static final int Font_Gray2_Medium=0x7f08000e;
        public static final int Font_Gray2_Small=0x7f080006;
        public static final int Font_Gray_Large=0x7f080014;
        public static final int Font_Gray_Medium=0x7f08000d;
        public static final int Font_Gray_Small=0x7f080005;
        public static final int Font_Orange_Large=0x7f080015;
        public static final int Font_Orange_Medium=0x7f08000f;
        public static final int Font_Orange_Small=0x7f080007;
        public static final int Font_White_Large=0x7f080013;
        public static final int Font_White_Medium=0x7f08000b;
        public static final int Font_White_Small=0x7f080003;
        public static final int Font_Yellow_Large=0x7f080016;
        public static final int Font_Yellow_Medium=0x7f080011;
        public static final int Font_Yellow_Small=0x7f080008;
        public static final int com_facebook_loginview_default_style=0x7f080000;
        public static final int com_facebook_loginview_silver_style=0x7f080001;
    }

    public static final class styleable {
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#multi_select}
             attribute's value in the {@link #com_facebook_friend_picker_fragment} array.
         */
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        /**  Attributes that can be used to configure a friend picker.
          @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010007
        };
        /**  Attributes that can be used with a LoginView.
          @see #com_facebook_login_view_confirm_logout
          @see #com_facebook_login_view_fetch_user_info
          @see #com_facebook_login_view_login_text
          @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view={
            0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f
        };
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#confirm_logout}
             attribute's value in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_confirm_logout=0;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#fetch_user_info}
             attribute's value in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_fetch_user_info=1;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#login_text}
             attribute's value in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_login_text=2;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#logout_text}
             attribute's value in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_logout_text=3;
        /**  Attributes that can be used to configure a picker.
          @see #com_facebook_picker_fragment_done_button_background
          @see #com_facebook_picker_fragment_done_button_text
          @see #com_facebook_picker_fragment_extra_fields
          @see #com_facebook_picker_fragment_show_pictures
          @see #com_facebook_picker_fragment_show_title_bar
          @see #com_facebook_picker_fragment_title_bar_background
          @see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment={
            0x7f010000, 0x7f010001, 0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006
        };
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#done_button_background}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_done_button_background=6;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#done_button_text}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_done_button_text=4;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#extra_fields}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_extra_fields=1;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#show_pictures}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_show_pictures=0;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#show_title_bar}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#title_bar_background}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#title_text}
             attribute's value in the {@link #com_facebook_picker_fragment} array.
         */
        public static final int com_facebook_picker_fragment_title_text=3;
        /**  Attributes that can be used to configure a place picker.
          @see #com_facebook_place_picker_fragment_radius_in_meters
          @see #com_facebook_place_picker_fragment_results_limit
          @see #com_facebook_place_picker_fragment_search_text
          @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b
        };
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#radius_in_meters}
             attribute's value in the {@link #com_facebook_place_picker_fragment} array.
         */
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#results_limit}
             attribute's value in the {@link #com_facebook_place_picker_fragment} array.
         */
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#search_text}
             attribute's value in the {@link #com_facebook_place_picker_fragment} array.
         */
        public static final int com_facebook_place_picker_fragment_search_text=2;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#show_search_box}
             attribute's value in the {@link #com_facebook_place_picker_fragment} array.
         */
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        /**  Attributes that can be used with a ProfilePictureView.
          @see #com_facebook_profile_picture_view_is_cropped
          @see #com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view={
            0x7f010010, 0x7f010011
        };
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#is_cropped}
             attribute's value in the {@link #com_facebook_profile_picture_view} array.
         */
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        /**  Offset of the {@link in.tml.and.greetzap.R.attr#preset_size}
             attribute's value in the {@link #com_facebook_profile_picture_view} array.
         */
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }
}
