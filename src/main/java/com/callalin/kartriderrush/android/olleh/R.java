package com.callalin.kartriderrush.android.olleh;

public final class R {
	public static final class anim {
		public static final int fade = 0x7f040000;
		public static final int hold = 0x7f040001;
		public static final int tsgc_loding = 0x7f040002;
	}
	public static final class attr {
		/** Button의 종류를 바탕색을 가리키는지, 투명색을 가리키는지 알려준다.
			"background" : 바탕색, "opacity" : 투명색 
		 */
		public static final int btn_background = 0x7f010009;
		/** Button의 Height 값을 Dp값으로 전달한다. */
		public static final int btn_height = 0x7f010004;
		/** Button의 종류를 바탕색을 가리키는지, 투명색을 가리키는지 알려준다.
			"background" : 바탕색, "opacity" : 투명색 
		 */
		public static final int btn_opacity = 0x7f010008;
		public static final int btn_select_background = 0x7f01000e;
		/** Button 선택됐을 때 바탕색을 가리키는지, 투명색을 가리키는지 알려준다.
			"Select.background" : 바탕색, "Select.opacity" : 투명색 
		 */
		public static final int btn_select_opacity = 0x7f01000d;
		public static final int btn_select_shadowColor = 0x7f01000c;
		public static final int btn_select_shadowType = 0x7f01000a;
		public static final int btn_select_textColor = 0x7f01000b;
		public static final int btn_selectable = 0x7f01000f;
		public static final int btn_shadowColor = 0x7f010007;
		public static final int btn_shadowType = 0x7f010005;
		public static final int btn_textColor = 0x7f010006;
		/** Button 종류를 전달한다. 
			"Cancel" : 취소색상,  "Search" : 검색색상, "Input" : 입력받는 색,
			"Tab" : 탭을 나타내주는 색, "RadioOver" : 탭선택시 바뀌게 되는 색,
			"RadioNormal" : 탭의 기본 색, "default" : 기본 색
		 */
		public static final int btn_type = 0x7f010000;
		/** Button의 Width 값을 Dp값으로 전달한다. */
		public static final int btn_width = 0x7f010003;
		public static final int btn_text = 0x7f010001;
		public static final int btn_textSize = 0x7f010002;
	}
	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int blue_btn_n = 0x7f020001;
		public static final int blue_btn_s = 0x7f020002;
		public static final int btn_radio_off = 0x7f020003;
		public static final int btn_radio_on = 0x7f020004;
		public static final int dot = 0x7f020005;
		public static final int dropdown_btn_n = 0x7f020006;
		public static final int dropdown_btn_s = 0x7f020007;
		public static final int facebook_icon = 0x7f020008;
		public static final int flag_icon_default = 0x7f020009;
		public static final int friends_arrow_icon_down_n = 0x7f02000a;
		public static final int friends_arrow_icon_down_s = 0x7f02000b;
		public static final int friends_arrow_icon_up_n = 0x7f02000c;
		public static final int friends_arrow_icon_up_s = 0x7f02000d;
		public static final int friends_bg = 0x7f02000e;
		public static final int friends_line_01 = 0x7f02000f;
		public static final int friends_menubtn_l_n = 0x7f020010;
		public static final int friends_menubtn_l_s = 0x7f020011;
		public static final int friends_menubtn_m_n = 0x7f020012;
		public static final int friends_menubtn_m_s = 0x7f020013;
		public static final int friends_menubtn_r_n = 0x7f020014;
		public static final int friends_menubtn_r_s = 0x7f020015;
		public static final int friends_tabmenu_c_n = 0x7f020016;
		public static final int friends_tabmenu_c_s = 0x7f020017;
		public static final int friends_tabmenu_l_n = 0x7f020018;
		public static final int friends_tabmenu_l_s = 0x7f020019;
		public static final int friends_tabmenu_r_n = 0x7f02001a;
		public static final int friends_tabmenu_r_s = 0x7f02001b;
		public static final int games_bg_box = 0x7f02001c;
		public static final int games_icon_achievement = 0x7f02001d;
		public static final int games_icon_buddy = 0x7f02001e;
		public static final int games_icon_gamecenter = 0x7f02001f;
		public static final int games_icon_nateon = 0x7f020020;
		public static final int games_icon_off = 0x7f020021;
		public static final int games_icon_on = 0x7f020022;
		public static final int games_icon_phonebook = 0x7f020023;
		public static final int games_line = 0x7f020024;
		public static final int games_popup_bg = 0x7f020025;
		public static final int greeting_bg = 0x7f020026;
		public static final int grey_btn_n = 0x7f020027;
		public static final int grey_btn_s = 0x7f020028;
		public static final int group_title_bg = 0x7f020029;
		public static final int icon = 0x7f02002a;
		public static final int icon_achievement_default = 0x7f02002b;
		public static final int icon_book = 0x7f02002c;
		public static final int icon_email = 0x7f02002d;
		public static final int icon_game_default = 0x7f02002e;
		public static final int icon_greeting = 0x7f02002f;
		public static final int icon_nateon = 0x7f020030;
		public static final int icon_ranking_default = 0x7f020031;
		public static final int icon_ranking_s_default = 0x7f020032;
		public static final int info_back_btn_n = 0x7f020033;
		public static final int info_back_btn_s = 0x7f020034;
		public static final int info_black_bg = 0x7f020035;
		public static final int info_btn_bg_n = 0x7f020036;
		public static final int info_btn_bg_s = 0x7f020037;
		public static final int info_header_bg = 0x7f020038;
		public static final int info_nametag_icon_n = 0x7f020039;
		public static final int info_nametag_icon_s = 0x7f02003a;
		public static final int info_nametag_logo = 0x7f02003b;
		public static final int info_tab_bg_l_n = 0x7f02003c;
		public static final int info_tab_bg_l_s = 0x7f02003d;
		public static final int info_tab_bg_r_n = 0x7f02003e;
		public static final int info_tab_bg_r_s = 0x7f02003f;
		public static final int info_tool_bar_bg_n = 0x7f020040;
		public static final int info_tool_bar_bg_s = 0x7f020041;
		public static final int info_tool_bar_icon_friend_n = 0x7f020042;
		public static final int info_tool_bar_icon_friend_s = 0x7f020043;
		public static final int info_tool_bar_icon_game_n = 0x7f020044;
		public static final int info_tool_bar_icon_game_s = 0x7f020045;
		public static final int info_tool_bar_icon_my_n = 0x7f020046;
		public static final int info_tool_bar_icon_my_s = 0x7f020047;
		public static final int info_tool_bar_line_l = 0x7f020048;
		public static final int info_tool_bar_line_r = 0x7f020049;
		public static final int input_04_n = 0x7f02004a;
		public static final int input_04_s = 0x7f02004b;
		public static final int l_info_black_bg = 0x7f02004c;
		public static final int l_info_blue_bg = 0x7f02004d;
		public static final int l_login_bg = 0x7f02004e;
		public static final int l_login_bg_01 = 0x7f02004f;
		public static final int l_login_bg_02 = 0x7f020050;
		public static final int l_login_bg_03 = 0x7f020051;
		public static final int l_login_line = 0x7f020052;
		public static final int l_login_line_02 = 0x7f020053;
		public static final int l_my_blue_bg_01 = 0x7f020054;
		public static final int l_my_info_table_bg = 0x7f020055;
		public static final int l_my_info_table_line = 0x7f020056;
		public static final int login_arrow = 0x7f020057;
		public static final int login_bg_02 = 0x7f020058;
		public static final int login_bg_03 = 0x7f020059;
		public static final int login_btn01_n = 0x7f02005a;
		public static final int login_btn01_s = 0x7f02005b;
		public static final int login_gamepad = 0x7f02005c;
		public static final int login_icon_alert = 0x7f02005d;
		public static final int login_id = 0x7f02005e;
		public static final int login_input_02_n = 0x7f02005f;
		public static final int login_input_02_s = 0x7f020060;
		public static final int login_input_03 = 0x7f020061;
		public static final int login_input_n = 0x7f020062;
		public static final int login_input_s = 0x7f020063;
		public static final int login_line = 0x7f020064;
		public static final int login_logo = 0x7f020065;
		public static final int login_logo_land = 0x7f020066;
		public static final int login_pw = 0x7f020067;
		public static final int login_text_bg = 0x7f020068;
		public static final int login_toggle_btn_n = 0x7f020069;
		public static final int login_toggle_btn_off = 0x7f02006a;
		public static final int login_toggle_btn_on = 0x7f02006b;
		public static final int login_toggle_btn_s = 0x7f02006c;
		public static final int my_arrow_icon_n = 0x7f02006d;
		public static final int my_arrow_icon_s = 0x7f02006e;
		public static final int my_blue_bg_01 = 0x7f02006f;
		public static final int my_edit_image_n = 0x7f020070;
		public static final int my_edit_image_s = 0x7f020071;
		public static final int my_gray_btn_n = 0x7f020072;
		public static final int my_gray_btn_s = 0x7f020073;
		public static final int my_image = 0x7f020074;
		public static final int my_info_bg = 0x7f020075;
		public static final int my_info_bg_01_n = 0x7f020076;
		public static final int my_info_bg_01_s = 0x7f020077;
		public static final int my_info_table_bg = 0x7f020078;
		public static final int my_info_table_line = 0x7f020079;
		public static final int my_popup = 0x7f02007a;
		public static final int nonmember = 0x7f02007b;
		public static final int popup_bg_01 = 0x7f02007c;
		public static final int popup_bg_02 = 0x7f02007d;
		public static final int popup_bg_03 = 0x7f02007e;
		public static final int popup_bg_bottom = 0x7f02007f;
		public static final int popup_bg_bottom_s = 0x7f020080;
		public static final int popup_bg_middle = 0x7f020081;
		public static final int popup_bg_middle_s = 0x7f020082;
		public static final int popup_bg_title = 0x7f020083;
		public static final int popup_bg_title_02 = 0x7f020084;
		public static final int popup_btn_bg = 0x7f020085;
		public static final int popup_btn_bg_n = 0x7f020086;
		public static final int popup_btn_bg_s = 0x7f020087;
		public static final int popup_btn_n = 0x7f020088;
		public static final int popup_btn_s = 0x7f020089;
		public static final int popup_date_center_bar = 0x7f02008a;
		public static final int popup_date_drum = 0x7f02008b;
		public static final int popup_icon_alert = 0x7f02008c;
		public static final int popup_icon_generic = 0x7f02008d;
		public static final int popup_line = 0x7f02008e;
		public static final int popup_progress_01 = 0x7f02008f;
		public static final int popup_progress_02 = 0x7f020090;
		public static final int popup_progress_03 = 0x7f020091;
		public static final int popup_progress_04 = 0x7f020092;
		public static final int popup_progress_05 = 0x7f020093;
		public static final int popup_progress_06 = 0x7f020094;
		public static final int popup_progress_07 = 0x7f020095;
		public static final int popup_progress_08 = 0x7f020096;
		public static final int popup_progress_09 = 0x7f020097;
		public static final int popup_progress_10 = 0x7f020098;
		public static final int popup_progress_11 = 0x7f020099;
		public static final int popup_progress_12 = 0x7f02009a;
		public static final int reward_default = 0x7f02009b;
		public static final int styles = 0x7f02009c;
		public static final int t_game_center_icon_72 = 0x7f02009d;
		public static final int t_game_center_icon_96 = 0x7f02009e;
		public static final int tsgc_btn_radio_onoff_select = 0x7f02009f;
		public static final int tsgc_dropdown_btn_select = 0x7f0200a0;
		public static final int tsgc_friends_arrow_icon_down_select = 0x7f0200a1;
		public static final int tsgc_friends_arrow_icon_up_select = 0x7f0200a2;
		public static final int tsgc_info_back_btn_select = 0x7f0200a3;
		public static final int tsgc_info_nametag_icon_select = 0x7f0200a4;
		public static final int tsgc_info_tool_bar_bg_select = 0x7f0200a5;
		public static final int tsgc_info_tool_bar_icon_friend_select = 0x7f0200a6;
		public static final int tsgc_info_tool_bar_icon_game_select = 0x7f0200a7;
		public static final int tsgc_info_tool_bar_icon_my_select = 0x7f0200a8;
		public static final int tsgc_info_tool_bar_textcolor_select = 0x7f0200a9;
		public static final int tsgc_my_arrow_icon_select = 0x7f0200aa;
		public static final int tsgc_my_info_bg_select = 0x7f0200ab;
		public static final int user_default = 0x7f0200ac;
	}
	public static final class id {
		public static final int acceptance_of_terms_main_content = 0x7f070003;
		public static final int add_friend_btn = 0x7f070132;
		public static final int add_friend_edit_text = 0x7f07012f;
		public static final int add_friend_edit_text_nickname = 0x7f070131;
		public static final int admin_invite = 0x7f07013b;
		public static final int aot_continue_btn = 0x7f070006;
		public static final int aot_inputbox = 0x7f070004;
		public static final int auto_alertImage = 0x7f0700b5;
		public static final int auto_find_pw_btn = 0x7f0700c1;
		public static final int auto_login = 0x7f0700b4;
		public static final int auto_login_btn = 0x7f0700b6;
		public static final int auto_login_btn_table = 0x7f0700c0;
		public static final int auto_login_checkbox = 0x7f0700bf;
		public static final int auto_login_text = 0x7f0700be;
		public static final int birth_date_set = 0x7f070013;
		public static final int blank_center_friend_invite = 0x7f070071;
		public static final int bottom_friend = 0x7f07006e;
		public static final int bottom_game = 0x7f07006d;
		public static final int bottom_my = 0x7f070069;
		public static final int common_nametag = 0x7f070000;
		public static final int common_title = 0x7f070001;
		public static final int content = 0x7f07008a;
		public static final int create_account_btn = 0x7f0700c3;
		public static final int current_total_friend = 0x7f070093;
		public static final int datapopup = 0x7f070012;
		public static final int email_inputbox = 0x7f070008;
		public static final int find_password_main_content = 0x7f070053;
		public static final int find_pw_btn = 0x7f0700bd;
		public static final int friendTab_main_allFriendLayout = 0x7f070091;
		public static final int friendTab_main_allFriend_TopLayout = 0x7f070092;
		public static final int friendTab_main_allListLayout = 0x7f070096;
		public static final int friendTab_main_gameFriendLayout = 0x7f070097;
		public static final int friend_Profile_Layout = 0x7f070057;
		public static final int friend_admin_button_tab = 0x7f07007c;
		public static final int friend_bg = 0x7f07007b;
		public static final int friend_blank_center = 0x7f07005f;
		public static final int friend_comment = 0x7f07005a;
		public static final int friend_image = 0x7f070058;
		public static final int friend_imageDesc = 0x7f070064;
		public static final int friend_imageDesc_oneText = 0x7f070065;
		public static final int friend_imageDesc_threeText = 0x7f070067;
		public static final int friend_imageDesc_twoText = 0x7f070066;
		public static final int friend_info_friend_add_btn = 0x7f07007f;
		public static final int friend_info_friend_add_btn_selected = 0x7f070080;
		public static final int friend_info_friend_admin_btn = 0x7f07007d;
		public static final int friend_info_friend_admin_btn_selected = 0x7f07007e;
		public static final int friend_info_friend_admin_delete_selected = 0x7f070082;
		public static final int friend_info_friend_admin_left_btn = 0x7f070060;
		public static final int friend_info_friend_admin_left_btn_selected = 0x7f070061;
		public static final int friend_info_friend_admin_right_btn = 0x7f070062;
		public static final int friend_info_friend_admin_right_btn_selected = 0x7f070063;
		public static final int friend_info_friend_delete_btn = 0x7f070081;
		public static final int friend_info_reject_list_btn = 0x7f070088;
		public static final int friend_info_reject_list_btn_selected = 0x7f070089;
		public static final int friend_info_request_invite_btn = 0x7f070084;
		public static final int friend_info_request_invite_btn_selected = 0x7f070085;
		public static final int friend_info_response_invite_btn = 0x7f070086;
		public static final int friend_info_response_invite_btn_selected = 0x7f070087;
		public static final int friend_invite_tab_left_btn = 0x7f070072;
		public static final int friend_invite_tab_left_btn_selected = 0x7f070073;
		public static final int friend_invite_tab_right_btn = 0x7f070074;
		public static final int friend_invite_tab_right_btn_selected = 0x7f070075;
		public static final int friend_nickName = 0x7f070059;
		public static final int friend_onOff_Text = 0x7f07005d;
		public static final int friend_onOff_icon = 0x7f07005c;
		public static final int friend_presence_state = 0x7f07005e;
		public static final int friend_select_popup = 0x7f070095;
		public static final int friend_tab_add_friend_user_insert = 0x7f070076;
		public static final int friend_tab_add_friend_user_insert_nickname = 0x7f070078;
		public static final int friend_tab_menu_btn = 0x7f07006c;
		public static final int friend_tab_profile = 0x7f07005b;
		public static final int friend_topLayout = 0x7f070056;
		public static final int friendselectpopup = 0x7f070094;
		public static final int friendtab_listLayout = 0x7f070068;
		public static final int friendtab_platform_memberListLayout = 0x7f07006f;
		public static final int friendtab_platform_noMemberListLayout = 0x7f070070;
		public static final int gameTab_achiveButton = 0x7f07009f;
		public static final int gameTab_achiveText = 0x7f07009e;
		public static final int gameTab_allGameListView = 0x7f0700a9;
		public static final int gameTab_deatil_myFriendListView = 0x7f0700a6;
		public static final int gameTab_deatil_myFriendTextView = 0x7f0700a5;
		public static final int gameTab_detail_myAchiveListView = 0x7f0700a4;
		public static final int gameTab_myGameListView = 0x7f0700a8;
		public static final int gameTab_rankButton = 0x7f0700a3;
		public static final int gameTab_rankImage = 0x7f0700a1;
		public static final int gameTab_rankText = 0x7f0700a2;
		public static final int game_tab_menu_btn = 0x7f07006b;
		public static final int gametab_achive_achiveListView = 0x7f070099;
		public static final int gametab_achive_gameName = 0x7f070098;
		public static final int gametab_achive_restAchiveListView = 0x7f07009a;
		public static final int gametab_detail_gameImage = 0x7f07009c;
		public static final int gametab_detail_topLayout = 0x7f07009b;
		public static final int gametab_detail_topLayout_achieve = 0x7f07009d;
		public static final int gametab_detail_topLayout_rank = 0x7f0700a0;
		public static final int gc_title_text = 0x7f070018;
		public static final int gender_type_01 = 0x7f070010;
		public static final int gender_type_02 = 0x7f070011;
		public static final int gender_type_03 = 0x7f0700d3;
		public static final int gender_type_04 = 0x7f0700d4;
		public static final int greeting_imageView1 = 0x7f0700af;
		public static final int greeting_main_layout = 0x7f0700ae;
		public static final int greeting_textView1 = 0x7f0700b1;
		public static final int greeting_textView2 = 0x7f0700b2;
		public static final int grid_firstLayout = 0x7f07004d;
		public static final int grid_image = 0x7f07004e;
		public static final int grid_image_text = 0x7f07004f;
		public static final int info_nametag_nickname = 0x7f070015;
		public static final int linearLayout1 = 0x7f0700b0;
		public static final int list_1_arrowImage = 0x7f070022;
		public static final int list_1_firstLayout = 0x7f070019;
		public static final int list_1_lineView = 0x7f070023;
		public static final int list_1_mainImage = 0x7f07001b;
		public static final int list_1_oneText = 0x7f07001d;
		public static final int list_1_rankImage = 0x7f070020;
		public static final int list_1_rightText = 0x7f070021;
		public static final int list_1_textLayout = 0x7f07001c;
		public static final int list_1_threeText = 0x7f07001f;
		public static final int list_1_twoLayout = 0x7f07001a;
		public static final int list_1_twoText = 0x7f07001e;
		public static final int list_2_buttonLayout = 0x7f07002c;
		public static final int list_2_firstLayout = 0x7f070024;
		public static final int list_2_lineView = 0x7f07002f;
		public static final int list_2_mainImage = 0x7f070026;
		public static final int list_2_oneButton = 0x7f07002d;
		public static final int list_2_oneText = 0x7f070028;
		public static final int list_2_rightText = 0x7f07002e;
		public static final int list_2_textLayout = 0x7f070027;
		public static final int list_2_twoLayout = 0x7f070025;
		public static final int list_2_twoLineOneIcon = 0x7f07002a;
		public static final int list_2_twoLineOneText = 0x7f07002b;
		public static final int list_2_twoLineTextLayout = 0x7f070029;
		public static final int list_3_arrowImage = 0x7f07003b;
		public static final int list_3_lineView = 0x7f07003c;
		public static final int list_3_mainImage = 0x7f070031;
		public static final int list_3_oneText = 0x7f070033;
		public static final int list_3_textLayout = 0x7f070032;
		public static final int list_3_twoLayout = 0x7f070030;
		public static final int list_3_twoLineOneIcon = 0x7f070035;
		public static final int list_3_twoLineOneText = 0x7f070036;
		public static final int list_3_twoLineTextLayout = 0x7f070034;
		public static final int list_3_twoLineThreeIcon = 0x7f070039;
		public static final int list_3_twoLineThreeText = 0x7f07003a;
		public static final int list_3_twoLineTwoIcon = 0x7f070037;
		public static final int list_3_twoLineTwoText = 0x7f070038;
		public static final int list_4_arrowImage = 0x7f07004b;
		public static final int list_4_lineView = 0x7f07004c;
		public static final int list_4_mainImage = 0x7f07003e;
		public static final int list_4_onOff_Text = 0x7f07004a;
		public static final int list_4_onOff_icon = 0x7f070049;
		public static final int list_4_oneButton = 0x7f070045;
		public static final int list_4_oneLineTextLayout = 0x7f070040;
		public static final int list_4_oneLine_oneLayout = 0x7f070041;
		public static final int list_4_oneLine_twoLayout = 0x7f070044;
		public static final int list_4_oneText = 0x7f070042;
		public static final int list_4_platformIcon = 0x7f070043;
		public static final int list_4_rightLayout = 0x7f070048;
		public static final int list_4_textLayout = 0x7f07003f;
		public static final int list_4_twoButton = 0x7f070046;
		public static final int list_4_twoLayout = 0x7f07003d;
		public static final int list_4_twoLineText = 0x7f070047;
		public static final int login_btn = 0x7f0700bb;
		public static final int login_edit_text = 0x7f0700b8;
		public static final int login_id = 0x7f0700b9;
		public static final int login_main_content = 0x7f0700b3;
		public static final int login_pw = 0x7f0700ba;
		public static final int modify_birth_date_set = 0x7f0700ce;
		public static final int modify_datapopup = 0x7f0700cd;
		public static final int modify_national_popup = 0x7f0700ca;
		public static final int modify_nationalpopup = 0x7f0700c9;
		public static final int modify_password = 0x7f0700cf;
		public static final int modify_password_compare = 0x7f0700d0;
		public static final int modify_privacy_blank_center = 0x7f0700cc;
		public static final int modify_privacy_blank_center_2 = 0x7f0700d2;
		public static final int modify_privacy_gender_type = 0x7f0700cb;
		public static final int modify_privacy_gender_type_friend = 0x7f0700d1;
		public static final int modify_privacy_info_complete_btn = 0x7f0700d5;
		public static final int modify_privacy_info_delete_btn = 0x7f0700d6;
		public static final int myTab_imageDesc = 0x7f0700dd;
		public static final int myTab_imageDesc_oneText = 0x7f0700de;
		public static final int myTab_imageDesc_threeText = 0x7f0700e0;
		public static final int myTab_imageDesc_twoText = 0x7f0700df;
		public static final int myTab_rankListView = 0x7f0700a7;
		public static final int my_blank_center = 0x7f07008c;
		public static final int my_comment = 0x7f0700db;
		public static final int my_image = 0x7f0700d9;
		public static final int my_info_commen = 0x7f0700c7;
		public static final int my_info_friend_admin_btn = 0x7f07008b;
		public static final int my_info_friend_admin_left_btn = 0x7f07008d;
		public static final int my_info_friend_admin_left_btn_selected = 0x7f07008e;
		public static final int my_info_friend_admin_right_btn = 0x7f07008f;
		public static final int my_info_friend_admin_right_btn_selected = 0x7f070090;
		public static final int my_info_image = 0x7f0700c4;
		public static final int my_info_image_edit = 0x7f0700c5;
		public static final int my_info_modify = 0x7f0700dc;
		public static final int my_info_nickname = 0x7f0700c6;
		public static final int my_info_tab_image_select_left_btn = 0x7f0700e2;
		public static final int my_info_tab_image_select_left_btn_selected = 0x7f0700e3;
		public static final int my_info_tab_image_select_right_btn = 0x7f0700e4;
		public static final int my_info_tab_image_select_right_btn_selected = 0x7f0700e5;
		public static final int my_nickName = 0x7f0700da;
		public static final int my_tab_game_name = 0x7f0700aa;
		public static final int my_tab_menu_btn = 0x7f07006a;
		public static final int my_tab_privacy_modify_id = 0x7f0700c8;
		public static final int my_topLayout = 0x7f0700d7;
		public static final int mytab_ImageLayout = 0x7f0700e6;
		public static final int mytab_highscoreRankListView = 0x7f0700ad;
		public static final int mytab_listLayout = 0x7f0700e1;
		public static final int name_tag_exit_btn = 0x7f070016;
		public static final int nation_Layout = 0x7f070050;
		public static final int nation_image = 0x7f070051;
		public static final int nation_text = 0x7f070052;
		public static final int national_popup = 0x7f07000d;
		public static final int nationalpopup = 0x7f07000c;
		public static final int nickname_inputbox = 0x7f070009;
		public static final int not_auto_login = 0x7f0700b7;
		public static final int not_auto_login_btn_table = 0x7f0700bc;
		public static final int other_account_login_btn = 0x7f0700c2;
		public static final int privacy_blank_center = 0x7f07000f;
		public static final int privacy_gender_type = 0x7f07000e;
		public static final int privacy_info_complete_btn = 0x7f070014;
		public static final int privacy_info_main_content = 0x7f070007;
		public static final int privacy_policy_inputbox = 0x7f070005;
		public static final int profile_Layout = 0x7f0700d8;
		public static final int pwd_confirm_inputbox = 0x7f07000b;
		public static final int pwd_inputbox = 0x7f07000a;
		public static final int rank_select_popup = 0x7f0700ac;
		public static final int rankselectpopup = 0x7f0700ab;
		public static final int scroll_view = 0x7f070002;
		public static final int search_password_inputbox = 0x7f070054;
		public static final int send_mail_btn = 0x7f070055;
		public static final int title_back_btn = 0x7f070017;
	}
	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int tsgc_acceptanceofterms = 0x7f030001;
		public static final int tsgc_accountcreate = 0x7f030002;
		public static final int tsgc_common_nametag = 0x7f030003;
		public static final int tsgc_common_title = 0x7f030004;
		public static final int tsgc_custom_listview_1 = 0x7f030005;
		public static final int tsgc_custom_listview_2 = 0x7f030006;
		public static final int tsgc_custom_listview_3 = 0x7f030007;
		public static final int tsgc_custom_listview_4 = 0x7f030008;
		public static final int tsgc_custom_listview_image = 0x7f030009;
		public static final int tsgc_custom_popup_imageradiolist = 0x7f03000a;
		public static final int tsgc_custom_simple_spinner_item = 0x7f03000b;
		public static final int tsgc_custom_spinner_dropdown_list_item = 0x7f03000c;
		public static final int tsgc_findpassword = 0x7f03000d;
		public static final int tsgc_friend_detail = 0x7f03000e;
		public static final int tsgc_friend_externalmanager = 0x7f03000f;
		public static final int tsgc_friend_externalmanager_input = 0x7f030010;
		public static final int tsgc_friend_internalmanager = 0x7f030011;
		public static final int tsgc_friend_main = 0x7f030012;
		public static final int tsgc_game_achivement = 0x7f030013;
		public static final int tsgc_game_detail = 0x7f030014;
		public static final int tsgc_game_leaderboard = 0x7f030015;
		public static final int tsgc_game_main = 0x7f030016;
		public static final int tsgc_game_ranking = 0x7f030017;
		public static final int tsgc_greeting = 0x7f030018;
		public static final int tsgc_login = 0x7f030019;
		public static final int tsgc_user_accountmodify = 0x7f03001a;
		public static final int tsgc_user_mymain = 0x7f03001b;
		public static final int tsgc_user_profileimage = 0x7f03001c;
	}
	public static final class string {
		public static final int GC_BACK_BTN = 0x7f050001;
		public static final int app_name = 0x7f050000;
	}
	public static final class style {
		public static final int DropdownCheckedImg = 0x7f060000;
	}
	public static final class styleable {
		/** 
	    Button관련된 속성들을 Control에 정의를 하기 위해서 xml에서 사용할수 있도록 정의한다.
	     */
		public static final int[] GCButton = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
		};
		public static final int GCButton_btn_background = 9;
		/** Button의 Height 값을 Dp값으로 전달한다.
	         */
		public static final int GCButton_btn_height = 4;
		/** Button의 종류를 바탕색을 가리키는지, 투명색을 가리키는지 알려준다.
	           "background" : 바탕색, "opacity" : 투명색 
	         */
		public static final int GCButton_btn_opacity = 8;
		public static final int GCButton_btn_select_background = 14;
		/** Button 선택됐을 때 바탕색을 가리키는지, 투명색을 가리키는지 알려준다.
	                 "Select.background" : 바탕색, "Select.opacity" : 투명색 
	         */
		public static final int GCButton_btn_select_opacity = 13;
		public static final int GCButton_btn_select_shadowColor = 12;
		public static final int GCButton_btn_select_shadowType = 10;
		public static final int GCButton_btn_select_textColor = 11;
		public static final int GCButton_btn_selectable = 15;
		public static final int GCButton_btn_shadowColor = 7;
		public static final int GCButton_btn_shadowType = 5;
		public static final int GCButton_btn_textColor = 6;
		/** Button 종류를 전달한다. 
	    		   "Cancel" : 취소색상,  "Search" : 검색색상, "Input" : 입력받는 색,
	                "Tab" : 탭을 나타내주는 색, "RadioOver" : 탭선택시 바뀌게 되는 색,
	                "RadioNormal" : 탭의 기본 색, "default" : 기본 색
	         */
		public static final int GCButton_btn_type = 0;
		/** Button의 Width 값을 Dp값으로 전달한다.
	         */
		public static final int GCButton_btn_width = 3;
		public static final int GCButton_btn_text = 1;
		public static final int GCButton_btn_textSize = 2;
	}
}
