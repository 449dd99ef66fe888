package com.skt.sptagentgl;

public final class R {
    public static final class array {
        public static final int detail_change_dialog_item=0x7f050008;
        public static final int dockbar_handle_position_item=0x7f050006;
        public static final int dockbar_handle_position_item_value=0x7f050007;
        public static final int dockbar_position_item=0x7f050004;
        public static final int dockbar_position_item_value=0x7f050005;
        public static final int multiscreen_indicator_item=0x7f050000;
        public static final int multiscreen_indicator_item_value=0x7f050001;
        public static final int multiscreen_switch_item=0x7f050002;
        public static final int multiscreen_switch_item_value=0x7f050003;
    }
    public static final class attr {
        public static final int className=0x7f010000;
        public static final int clipPadding=0x7f010009;
        public static final int footerColor=0x7f01000a;
        public static final int footerIndicatorHeight=0x7f01000d;
        public static final int footerIndicatorStyle=0x7f01000c;
        public static final int footerIndicatorUnderlinePadding=0x7f01000e;
        public static final int footerLineHeight=0x7f01000b;
        public static final int footerPadding=0x7f01000f;
        public static final int packageName=0x7f010001;
        public static final int screen=0x7f010002;
        public static final int selectedBold=0x7f010011;
        public static final int selectedColor=0x7f010010;
        public static final int textColor=0x7f010012;
        public static final int textSize=0x7f010013;
        public static final int titlePadding=0x7f010014;
        public static final int topPadding=0x7f010015;
        public static final int vpiCirclePageIndicatorStyle=0x7f010005;
        public static final int vpiTabPageIndicatorStyle=0x7f010007;
        public static final int vpiTabTextStyle=0x7f010008;
        public static final int vpiTitlePageIndicatorStyle=0x7f010006;
        public static final int x=0x7f010003;
        public static final int y=0x7f010004;
    }
    public static final class bool {
        public static final int default_title_indicator_selected_bold=0x7f0a0000;
    }
    public static final class color {
        public static final int agree_info_textbgcolor=0x7f07001e;
        public static final int agree_info_titlebgcolor=0x7f07001f;
        public static final int background=0x7f070004;
        public static final int bg_context=0x7f070010;
        public static final int bg_edge=0x7f07000f;
        public static final int bg_title1=0x7f07000d;
        public static final int bg_title2=0x7f07000e;
        public static final int common_opaqueBlack=0x7f070001;
        public static final int common_white=0x7f070000;
        public static final int default_title_indicator_footer_color=0x7f070031;
        public static final int default_title_indicator_selected_color=0x7f070032;
        public static final int default_title_indicator_text_color=0x7f070033;
        public static final int divider=0x7f070005;
        public static final int divider_pdf=0x7f07001d;
        public static final int folder_cacheColorHintcolor=0x7f070021;
        public static final int folder_textcolor=0x7f070020;
        public static final int list_bg_first=0x7f070006;
        public static final int list_bg_second=0x7f070007;
        public static final int list_info_allthat=0x7f07001c;
        public static final int list_info_pdf=0x7f070019;
        public static final int list_name_allthat=0x7f07001b;
        public static final int list_name_pdf=0x7f070018;
        public static final int list_title_allthat=0x7f07001a;
        public static final int list_title_pdf=0x7f070017;
        public static final int renewal_background=0x7f07002f;
        public static final int renewal_color1=0x7f07002a;
        public static final int renewal_color2=0x7f07002b;
        public static final int renewal_color3=0x7f07002c;
        public static final int renewal_color4=0x7f07002d;
        public static final int renewal_color5=0x7f07002e;
        public static final int setting_icon_background=0x7f070025;
        public static final int setting_icon_name=0x7f070024;
        public static final int setting_icon_text=0x7f070026;
        public static final int setting_lock_button_bg=0x7f070029;
        public static final int setting_lock_divider=0x7f070028;
        public static final int setting_lock_info=0x7f070027;
        public static final int setting_widget_name=0x7f070023;
        public static final int setting_widget_title=0x7f070022;
        public static final int shop_tab_normal=0x7f070003;
        public static final int shop_tab_selected=0x7f070002;
        public static final int tab_allthat=0x7f070015;
        public static final int tab_normal=0x7f070016;
        public static final int tab_pdf=0x7f070014;
        public static final int text_context=0x7f070013;
        public static final int text_title1=0x7f070011;
        public static final int text_title2=0x7f070012;
        public static final int themelist_date=0x7f070009;
        public static final int themelist_info=0x7f070008;
        public static final int themelist_price=0x7f07000a;
        public static final int themeview_name=0x7f07000b;
        public static final int themeview_name_bg=0x7f07000c;
        public static final int transparent=0x7f070030;
    }
    public static final class dimen {
        public static final int aboutus_comment_text_size=0x7f080002;
        public static final int aboutus_subtitle_text_size=0x7f080001;
        public static final int activity_title_size=0x7f080000;
        public static final int agreeinfo_checkbox_text_size=0x7f080008;
        public static final int agreeinfo_comment_text_size=0x7f080007;
        public static final int agreeinfo_subtitle_text_size=0x7f080006;
        public static final int apply_margin_bottom=0x7f080010;
        public static final int apply_text_size=0x7f08000f;
        public static final int cuki_logo_text_size=0x7f08002a;
        public static final int default_title_indicator_clip_padding=0x7f08002b;
        public static final int default_title_indicator_footer_indicator_height=0x7f08002d;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f08002e;
        public static final int default_title_indicator_footer_line_height=0x7f08002c;
        public static final int default_title_indicator_footer_padding=0x7f08002f;
        public static final int default_title_indicator_text_size=0x7f080030;
        public static final int default_title_indicator_title_padding=0x7f080031;
        public static final int default_title_indicator_top_padding=0x7f080032;
        public static final int iconsetting_subtitle_text_size=0x7f080009;
        public static final int lock_subtitle_text_size=0x7f08000a;
        public static final int shoplist_item_text_size=0x7f080005;
        public static final int shopmain_item_text_size=0x7f080003;
        public static final int shopmain_subitem_text_size=0x7f080004;
        public static final int smspopup_message_text_size=0x7f080029;
        public static final int themelist_arrow_margin_right=0x7f080028;
        public static final int themelist_date_margin_left=0x7f08001a;
        public static final int themelist_date_margin_top=0x7f08001b;
        public static final int themelist_date_text_size=0x7f080019;
        public static final int themelist_icon_margin_left=0x7f080021;
        public static final int themelist_icon_margin_top=0x7f080022;
        public static final int themelist_icon_padding=0x7f080020;
        public static final int themelist_iconbg_margin_left=0x7f080024;
        public static final int themelist_iconbg_margin_top=0x7f080025;
        public static final int themelist_iconbg_padding=0x7f080023;
        public static final int themelist_info_margin_left=0x7f080017;
        public static final int themelist_info_margin_top=0x7f080018;
        public static final int themelist_info_text_size=0x7f080015;
        public static final int themelist_info_width=0x7f080016;
        public static final int themelist_price_margin_right=0x7f08001e;
        public static final int themelist_price_margin_top=0x7f08001f;
        public static final int themelist_price_text_size=0x7f08001c;
        public static final int themelist_price_width=0x7f08001d;
        public static final int themelist_rank_margin_right=0x7f080026;
        public static final int themelist_rank_margin_top=0x7f080027;
        public static final int themelist_title_margin_left=0x7f080013;
        public static final int themelist_title_margin_top=0x7f080014;
        public static final int themelist_title_text_size=0x7f080011;
        public static final int themelist_title_width=0x7f080012;
        public static final int themeview_arrow_margin_left=0x7f08000d;
        public static final int themeview_arrow_margin_right=0x7f08000e;
        public static final int themeview_text_size=0x7f08000c;
        public static final int widgetchoose_subtitle_text_size=0x7f08000b;
    }
    public static final class drawable {
        public static final int add_01=0x7f020000;
        public static final int allthat_list_down_btn_n=0x7f020001;
        public static final int allthat_text_frame_bg=0x7f020002;
        public static final int anim_loading=0x7f020003;
        public static final int apply_btn=0x7f020004;
        public static final int apply_btn_touch=0x7f020005;
        public static final int b_btn1_normal=0x7f020006;
        public static final int b_btn1_press=0x7f020007;
        public static final int b_list_non=0x7f020008;
        public static final int b_list_press=0x7f020009;
        public static final int background_01=0x7f02000a;
        public static final int blue=0x7f020168;
        public static final int bottom=0x7f02000b;
        public static final int bottom_bg=0x7f02000c;
        public static final int bottom_btn_bg=0x7f02000d;
        public static final int box_launcher_bottom=0x7f02000e;
        public static final int box_launcher_top=0x7f02000f;
        public static final int box_launcher_top_normal=0x7f020010;
        public static final int box_launcher_top_pressed=0x7f020011;
        public static final int box_launcher_top_selected=0x7f020012;
        public static final int btn_code_lock_default=0x7f020013;
        public static final int btn_code_lock_touched=0x7f020014;
        public static final int btn_icon_apply_icon_non=0x7f020015;
        public static final int btn_icon_apply_icon_press=0x7f020016;
        public static final int btn_icon_apply_non=0x7f020017;
        public static final int btn_icon_apply_press=0x7f020018;
        public static final int btn_icon_change_non=0x7f020019;
        public static final int btn_icon_change_press=0x7f02001a;
        public static final int btn_icon_del_non=0x7f02001b;
        public static final int btn_icon_del_press=0x7f02001c;
        public static final int btn_icon_down_non=0x7f02001d;
        public static final int btn_icon_down_press=0x7f02001e;
        public static final int check_non=0x7f02001f;
        public static final int check_selec=0x7f020020;
        public static final int cucki_touch_textcolor=0x7f020021;
        public static final int cuki_indicator_selector=0x7f020022;
        public static final int cuki_pattern_icon=0x7f020023;
        public static final int cuki_storage_apply=0x7f020024;
        public static final int cuki_storage_change=0x7f020025;
        public static final int cuki_storage_del=0x7f020026;
        public static final int cuki_touch_bg=0x7f020027;
        public static final int cuki_touch_grid_item=0x7f020028;
        public static final int cuki_touch_icon=0x7f020029;
        public static final int cuki_touch_icon_btn1=0x7f02002a;
        public static final int cuki_touch_icon_btn2=0x7f02002b;
        public static final int cuki_touch_icon_del=0x7f02002c;
        public static final int cuki_touch_icon_lock=0x7f02002d;
        public static final int cuki_touch_icon_more=0x7f02002e;
        public static final int cuki_touch_icon_setting=0x7f02002f;
        public static final int cuki_touch_mainhome_btn=0x7f020030;
        public static final int cuki_touch_package=0x7f020031;
        public static final int cuki_touch_setting=0x7f020032;
        public static final int cuki_touch_shop=0x7f020033;
        public static final int cuki_touch_slide=0x7f020034;
        public static final int cuki_touch_start=0x7f020035;
        public static final int cuki_touch_start_arrow=0x7f020036;
        public static final int cuki_touch_start_text=0x7f020037;
        public static final int cuki_touch_widget=0x7f020038;
        public static final int cuki_widget_tab_selector=0x7f020039;
        public static final int cuki_widget_text_selector=0x7f02003a;
        public static final int cukihd=0x7f02003b;
        public static final int dialog_list_item_selector=0x7f02003c;
        public static final int dialog_list_item_text_selector=0x7f02003d;
        public static final int download_btn=0x7f02003e;
        public static final int download_btn_touch=0x7f02003f;
        public static final int edit_01=0x7f020040;
        public static final int edit_list_icon_01=0x7f020041;
        public static final int edit_list_icon_02=0x7f020042;
        public static final int edit_list_icon_03=0x7f020043;
        public static final int edit_list_icon_04=0x7f020044;
        public static final int edit_list_icon_06=0x7f020045;
        public static final int edit_list_icon_08=0x7f020046;
        public static final int edit_list_icon_09=0x7f020047;
        public static final int edit_list_icon_12=0x7f020048;
        public static final int fifth_tab_of_five_tabs=0x7f020049;
        public static final int first_tab_of_five_tabs=0x7f02004a;
        public static final int focused_application_background=0x7f02004b;
        public static final int fourth_tab_of_five_tabs=0x7f02004c;
        public static final int green=0x7f020169;
        public static final int grid_selector=0x7f02004d;
        public static final int ic_launcher_add_folder=0x7f02004e;
        public static final int ic_launcher_application=0x7f02004f;
        public static final int ic_launcher_appset=0x7f020050;
        public static final int ic_launcher_appwidget=0x7f020051;
        public static final int ic_launcher_folder=0x7f020052;
        public static final int ic_launcher_home=0x7f020053;
        public static final int ic_launcher_shortcut=0x7f020054;
        public static final int ic_launcher_wallpaper=0x7f020055;
        public static final int ic_market_au=0x7f020056;
        public static final int ic_market_google=0x7f020057;
        public static final int ic_market_jstore=0x7f020058;
        public static final int ic_market_lenovo=0x7f020059;
        public static final int ic_market_samsungapps=0x7f02005a;
        public static final int ic_market_tstore=0x7f02005b;
        public static final int ic_market_whoopy=0x7f02005c;
        public static final int ic_smarthome_widgets=0x7f02005d;
        public static final int ic_widget_clock=0x7f02005e;
        public static final int ic_widget_search=0x7f02005f;
        public static final int icon_change_btn1_non=0x7f020060;
        public static final int icon_change_btn1_press=0x7f020061;
        public static final int icon_change_btn2_non=0x7f020062;
        public static final int icon_change_btn2_press=0x7f020063;
        public static final int icon_change_del_non=0x7f020064;
        public static final int icon_change_del_press=0x7f020065;
        public static final int icon_change_input=0x7f020066;
        public static final int icon_change_lock_non=0x7f020067;
        public static final int icon_change_lock_press=0x7f020068;
        public static final int icon_change_more_non=0x7f020069;
        public static final int icon_change_more_press=0x7f02006a;
        public static final int icon_edit_bg_1=0x7f02006b;
        public static final int icon_edit_bg_2=0x7f02006c;
        public static final int icon_edit_change_non=0x7f02006d;
        public static final int icon_edit_change_press=0x7f02006e;
        public static final int icon_edit_del_non=0x7f02006f;
        public static final int icon_edit_del_press=0x7f020070;
        public static final int icon_edit_info_non=0x7f020071;
        public static final int icon_edit_info_press=0x7f020072;
        public static final int icon_edit_reset_non=0x7f020073;
        public static final int icon_edit_reset_press=0x7f020074;
        public static final int icon_sdcard=0x7f020075;
        public static final int iconset_bg=0x7f020076;
        public static final int iconset_bg_touch=0x7f020077;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f020078;
        public static final int indicator_code_lock_drag_direction_red_up=0x7f020079;
        public static final int indicator_code_lock_point_area_default=0x7f02007a;
        public static final int indicator_code_lock_point_area_green=0x7f02007b;
        public static final int indicator_code_lock_point_area_red=0x7f02007c;
        public static final int intro_bg=0x7f02007d;
        public static final int intro_copy=0x7f02007e;
        public static final int intro_logo=0x7f02007f;
        public static final int list_arrow=0x7f020080;
        public static final int list_arrow_touch=0x7f020081;
        public static final int list_bg_fb=0x7f020082;
        public static final int list_bg_mid_fb=0x7f020083;
        public static final int list_bg_mid_nor=0x7f020084;
        public static final int list_bg_nor=0x7f020085;
        public static final int list_bg_top_fb=0x7f020086;
        public static final int list_bg_top_nor=0x7f020087;
        public static final int list_check=0x7f020088;
        public static final int list_img_default=0x7f020089;
        public static final int list_item_date_selector=0x7f02008a;
        public static final int list_item_selector=0x7f02008b;
        public static final int list_more_nor=0x7f02008c;
        public static final int list_more_touch=0x7f02008d;
        public static final int list_nor=0x7f02008e;
        public static final int list_price_bg=0x7f02008f;
        public static final int list_ranking_0=0x7f020090;
        public static final int list_ranking_1=0x7f020091;
        public static final int list_ranking_2=0x7f020092;
        public static final int list_ranking_3=0x7f020093;
        public static final int list_ranking_4=0x7f020094;
        public static final int list_ranking_5=0x7f020095;
        public static final int list_selector=0x7f020096;
        public static final int list_text_bg=0x7f020097;
        public static final int list_title_bg=0x7f020098;
        public static final int list_touch=0x7f020099;
        public static final int loading_1=0x7f02009a;
        public static final int loading_10=0x7f02009b;
        public static final int loading_11=0x7f02009c;
        public static final int loading_12=0x7f02009d;
        public static final int loading_13=0x7f02009e;
        public static final int loading_14=0x7f02009f;
        public static final int loading_15=0x7f0200a0;
        public static final int loading_16=0x7f0200a1;
        public static final int loading_17=0x7f0200a2;
        public static final int loading_18=0x7f0200a3;
        public static final int loading_19=0x7f0200a4;
        public static final int loading_2=0x7f0200a5;
        public static final int loading_20=0x7f0200a6;
        public static final int loading_21=0x7f0200a7;
        public static final int loading_22=0x7f0200a8;
        public static final int loading_23=0x7f0200a9;
        public static final int loading_24=0x7f0200aa;
        public static final int loading_3=0x7f0200ab;
        public static final int loading_4=0x7f0200ac;
        public static final int loading_5=0x7f0200ad;
        public static final int loading_6=0x7f0200ae;
        public static final int loading_7=0x7f0200af;
        public static final int loading_8=0x7f0200b0;
        public static final int loading_9=0x7f0200b1;
        public static final int lock_btn_g_left=0x7f0200b2;
        public static final int lock_btn_g_right=0x7f0200b3;
        public static final int lock_btn_g_under=0x7f0200b4;
        public static final int lock_btn_g_up=0x7f0200b5;
        public static final int lock_btn_good=0x7f0200b6;
        public static final int lock_btn_non=0x7f0200b7;
        public static final int lock_btn_w_left=0x7f0200b8;
        public static final int lock_btn_w_right=0x7f0200b9;
        public static final int lock_btn_w_under=0x7f0200ba;
        public static final int lock_btn_w_up=0x7f0200bb;
        public static final int lock_btn_warn=0x7f0200bc;
        public static final int logo=0x7f0200bd;
        public static final int main_bg=0x7f0200be;
        public static final int main_bg_non=0x7f0200bf;
        public static final int main_bg_press=0x7f0200c0;
        public static final int main_cuki_title=0x7f0200c1;
        public static final int main_homebtn_non=0x7f0200c2;
        public static final int main_homebtn_press=0x7f0200c3;
        public static final int main_homeicon_non=0x7f0200c4;
        public static final int main_homeicon_press=0x7f0200c5;
        public static final int main_icon_non=0x7f0200c6;
        public static final int main_icon_press=0x7f0200c7;
        public static final int main_indicator_non=0x7f0200c8;
        public static final int main_indicator_sel=0x7f0200c9;
        public static final int main_launcher_non=0x7f0200ca;
        public static final int main_launcher_press=0x7f0200cb;
        public static final int main_menu_line_height=0x7f0200cc;
        public static final int main_menu_line_width=0x7f0200cd;
        public static final int main_pack_non=0x7f0200ce;
        public static final int main_pack_press=0x7f0200cf;
        public static final int main_promotion_event=0x7f0200d0;
        public static final int main_promotion_icon=0x7f0200d1;
        public static final int main_promotion_img=0x7f0200d2;
        public static final int main_promotion_package=0x7f0200d3;
        public static final int main_renewal_bg=0x7f0200d4;
        public static final int main_setting_normal=0x7f0200d5;
        public static final int main_setting_pressed=0x7f0200d6;
        public static final int main_shop_non=0x7f0200d7;
        public static final int main_shop_press=0x7f0200d8;
        public static final int main_star_non=0x7f0200d9;
        public static final int main_star_press=0x7f0200da;
        public static final int main_star_sel=0x7f0200db;
        public static final int main_tab1=0x7f0200dc;
        public static final int main_thumnail=0x7f0200dd;
        public static final int main_thumnail_press=0x7f0200de;
        public static final int main_widget_non=0x7f0200df;
        public static final int main_widget_press=0x7f0200e0;
        public static final int mainmenu_aboutus=0x7f0200e1;
        public static final int mainmenu_bg=0x7f0200e2;
        public static final int mainmenu_blog=0x7f0200e3;
        public static final int mainmenu_treasure=0x7f0200e4;
        public static final int mainmenu_update=0x7f0200e5;
        public static final int menu_icon=0x7f0200e6;
        public static final int menu_icon_02=0x7f0200e7;
        public static final int message=0x7f0200e8;
        public static final int no_img_thumb=0x7f0200e9;
        public static final int no_img_treasure=0x7f0200ea;
        public static final int notice_01=0x7f0200eb;
        public static final int pdf_text_frame_bg=0x7f0200ec;
        public static final int phone_list_bg_n=0x7f0200ed;
        public static final int phone_list_bg_p=0x7f0200ee;
        public static final int phone_list_down_btn_n=0x7f0200ef;
        public static final int phone_list_down_btn_p=0x7f0200f0;
        public static final int phone_list_free=0x7f0200f1;
        public static final int phone_list_paid=0x7f0200f2;
        public static final int phone_main_btn_setting=0x7f0200f3;
        public static final int phone_main_btn_shopping=0x7f0200f4;
        public static final int phone_main_btn_storage=0x7f0200f5;
        public static final int pop_btn_press=0x7f0200f6;
        public static final int pop_down_bar=0x7f0200f7;
        public static final int pop_down_bg=0x7f0200f8;
        public static final int pop_style1_bg=0x7f0200f9;
        public static final int pop_style2_bg=0x7f0200fa;
        public static final int preference_list_text=0x7f0200fb;
        public static final int pressed_application_background=0x7f0200fc;
        public static final int progress_bar_fill_bg=0x7f0200fd;
        public static final int progressbar_custom=0x7f0200fe;
        public static final int radio_b_non=0x7f0200ff;
        public static final int radio_b_selec=0x7f020100;
        public static final int radio_non=0x7f020101;
        public static final int radio_selec=0x7f020102;
        public static final int red=0x7f020167;
        public static final int red_progress_bar_fill=0x7f020103;
        public static final int sd_icon_touch=0x7f020104;
        public static final int search_01=0x7f020105;
        public static final int search_btn=0x7f020106;
        public static final int search_btn_touch=0x7f020107;
        public static final int search_input_bg=0x7f020108;
        public static final int second_tab_of_five_tabs=0x7f020109;
        public static final int select_theme_subtitlebg=0x7f02010a;
        public static final int setting_01=0x7f02010b;
        public static final int setting_alarm_icon=0x7f02010c;
        public static final int setting_dotted_line=0x7f02010d;
        public static final int setting_red_line=0x7f02010e;
        public static final int setting_t_icon=0x7f02010f;
        public static final int shop_detail_img_line=0x7f020110;
        public static final int shop_detail_star_non=0x7f020111;
        public static final int shop_detail_star_sel=0x7f020112;
        public static final int shop_icon=0x7f020113;
        public static final int shop_icon_thum_1_bg_non=0x7f020114;
        public static final int shop_icon_thum_bg_non=0x7f020115;
        public static final int shop_icon_thum_bg_press=0x7f020116;
        public static final int shop_list_bg=0x7f020117;
        public static final int shop_menu_handle=0x7f020118;
        public static final int shop_more_btn_non=0x7f020119;
        public static final int shop_more_btn_press=0x7f02011a;
        public static final int shop_more_icon_non=0x7f02011b;
        public static final int shop_more_icon_press=0x7f02011c;
        public static final int shop_pack_line=0x7f02011d;
        public static final int shop_pack_thum_bg_non=0x7f02011e;
        public static final int shop_pack_thum_bg_press=0x7f02011f;
        public static final int shop_packageicon=0x7f020120;
        public static final int shop_wallpaper=0x7f020121;
        public static final int shopthumb_frame=0x7f020122;
        public static final int softkey_gray=0x7f020123;
        public static final int sort_by_name_01=0x7f020124;
        public static final int sort_by_position_01=0x7f020125;
        public static final int split=0x7f020126;
        public static final int storage_icon_noback=0x7f020127;
        public static final int storage_icon_noicon=0x7f020128;
        public static final int storage_icon_nolauncher=0x7f020129;
        public static final int storage_icon_nopack=0x7f02012a;
        public static final int storage_icon_nowidget=0x7f02012b;
        public static final int storage_noitem_bg=0x7f02012c;
        public static final int tab05_01_normal=0x7f02012d;
        public static final int tab05_01_press=0x7f02012e;
        public static final int tab05_02_normal=0x7f02012f;
        public static final int tab05_02_press=0x7f020130;
        public static final int tab05_03_normal=0x7f020131;
        public static final int tab05_03_press=0x7f020132;
        public static final int tab05_04_normal=0x7f020133;
        public static final int tab05_04_press=0x7f020134;
        public static final int tab05_05_normal=0x7f020135;
        public static final int tab05_05_press=0x7f020136;
        public static final int tab_allthat_s=0x7f020137;
        public static final int tab_bg=0x7f020138;
        public static final int tab_bg_selected=0x7f020139;
        public static final int tab_bg_selector=0x7f02013a;
        public static final int tab_bg_unselected=0x7f02013b;
        public static final int tab_boundary=0x7f02013c;
        public static final int tab_pdf_s=0x7f02013d;
        public static final int tab_text_selector=0x7f02013e;
        public static final int themepreview_arrow_left=0x7f02013f;
        public static final int themepreview_arrow_right=0x7f020140;
        public static final int themepreview_name=0x7f020141;
        public static final int third_tab_of_five_tabs=0x7f020142;
        public static final int thumb_patternbg=0x7f020143;
        public static final int title_bg=0x7f020144;
        public static final int title_g_bg=0x7f020145;
        public static final int title_red_bg=0x7f020146;
        public static final int title_sub_bg=0x7f020147;
        public static final int title_sub_handle_bg=0x7f020148;
        public static final int title_sub_line=0x7f020149;
        public static final int title_sub_selected=0x7f02014a;
        public static final int top_bg=0x7f02014b;
        public static final int top_tap=0x7f02014c;
        public static final int touch_allthat_download=0x7f02014d;
        public static final int touch_apply_bg=0x7f02014e;
        public static final int touch_detail_download_bg=0x7f02014f;
        public static final int touch_detail_download_bg2=0x7f020150;
        public static final int touch_detail_download_image=0x7f020151;
        public static final int touch_detail_download_title=0x7f020152;
        public static final int touch_download_bg=0x7f020153;
        public static final int touch_iconsetting_bg=0x7f020154;
        public static final int touch_list_arrow=0x7f020155;
        public static final int touch_list_bg=0x7f020156;
        public static final int touch_list_bg_mid=0x7f020157;
        public static final int touch_list_bg_shop=0x7f020158;
        public static final int touch_list_bg_top=0x7f020159;
        public static final int touch_list_more=0x7f02015a;
        public static final int touch_list_title=0x7f02015b;
        public static final int touch_lock_setting=0x7f02015c;
        public static final int touch_pdf_download=0x7f02015d;
        public static final int touch_radio_btn=0x7f02015e;
        public static final int touch_radio_btn2=0x7f02015f;
        public static final int touch_search_btn=0x7f020160;
        public static final int touch_tab_item=0x7f020161;
        public static final int touch_treasure_download=0x7f020162;
        public static final int touch_treasure_list=0x7f020163;
        public static final int uninstall_01=0x7f020164;
        public static final int widget_subtitle=0x7f020165;
        public static final int widget_subtitle_02=0x7f020166;
        public static final int yellow=0x7f02016a;
    }
    public static final class id {
        public static final int CheckBox01=0x7f06000f;
        public static final int CheckBox02=0x7f060010;
        public static final int CheckBox03=0x7f060011;
        public static final int InfoNo=0x7f060013;
        public static final int InfoYes=0x7f060012;
        public static final int adLayout=0x7f060004;
        public static final int app_img=0x7f0600ca;
        public static final int app_memory=0x7f0600cd;
        public static final int app_name=0x7f0600cc;
        public static final int applyButton=0x7f060021;
        public static final int applyLayout=0x7f06005f;
        public static final int apply_bg=0x7f060060;
        public static final int arrow=0x7f0600a7;
        public static final int arrow_left=0x7f060023;
        public static final int arrow_right=0x7f060024;
        public static final int background=0x7f0600a5;
        public static final int basic_icon=0x7f060073;
        public static final int basic_icon_bg=0x7f060072;
        public static final int btn_end=0x7f0600cb;
        public static final int button1=0x7f060065;
        public static final int calllayout=0x7f0600c4;
        public static final int cancel=0x7f06007a;
        public static final int category_field=0x7f0600b6;
        public static final int category_handler=0x7f060096;
        public static final int changeButton=0x7f06007c;
        public static final int check=0x7f06005c;
        public static final int clockGallery=0x7f06008c;
        public static final int clockTitleLayout=0x7f060088;
        public static final int clockWidgetLayout=0x7f060087;
        public static final int clock_arrow_left=0x7f06008d;
        public static final int clock_arrow_right=0x7f06008e;
        public static final int clock_bg=0x7f060089;
        public static final int clock_text=0x7f06008a;
        public static final int clock_theme=0x7f06008b;
        public static final int close=0x7f06005d;
        public static final int comment=0x7f06005b;
        public static final int confirmBtn=0x7f060044;
        public static final int content=0x7f060049;
        public static final int cukiBgButton=0x7f060030;
        public static final int cukiGallery=0x7f06002c;
        public static final int cukiIconButton=0x7f060033;
        public static final int cukiPackageButton=0x7f06002f;
        public static final int cukiShopButton=0x7f060034;
        public static final int cukiSlideButton=0x7f060031;
        public static final int cukiStartButton=0x7f060036;
        public static final int cukiWidgetButton=0x7f060035;
        public static final int cuki_item_layout=0x7f060037;
        public static final int cuki_logo=0x7f06000a;
        public static final int cuki_logo_title=0x7f06000b;
        public static final int cuki_main_gallery=0x7f06002b;
        public static final int cuki_main_icon_bottom_layout=0x7f060032;
        public static final int cuki_main_icon_top_layout=0x7f06002e;
        public static final int cuki_main_indicator=0x7f06002d;
        public static final int cuki_main_setting=0x7f06002a;
        public static final int cuki_main_title_layout=0x7f060029;
        public static final int deleteButton=0x7f060067;
        public static final int description=0x7f060016;
        public static final int detail_rank1=0x7f06001c;
        public static final int detail_rank2=0x7f06001d;
        public static final int detail_rank3=0x7f06001e;
        public static final int detail_rank4=0x7f06001f;
        public static final int detail_rank5=0x7f060020;
        public static final int detail_rank_layout=0x7f06001b;
        public static final int edit=0x7f060071;
        public static final int folder_name=0x7f06005e;
        public static final int grid=0x7f060070;
        public static final int grid_list=0x7f0600d2;
        public static final int guide=0x7f060075;
        public static final int guideTextBg=0x7f060079;
        public static final int icon=0x7f060014;
        public static final int icon_bg=0x7f060098;
        public static final int icon_change=0x7f06006b;
        public static final int icon_edit_delete_text=0x7f06006a;
        public static final int icon_edit_name=0x7f060069;
        public static final int icon_init=0x7f06006c;
        public static final int imAdview=0x7f06005a;
        public static final int indicator=0x7f060095;
        public static final int item_date=0x7f0600d0;
        public static final int item_icon=0x7f0600ce;
        public static final int item_icon_bg=0x7f060025;
        public static final int item_sdcard=0x7f0600d1;
        public static final int item_title=0x7f0600cf;
        public static final int layout_pattern=0x7f06006d;
        public static final int layout_update=0x7f06000c;
        public static final int list=0x7f060046;
        public static final int lockPattern=0x7f060078;
        public static final int lock_icon=0x7f060076;
        public static final int lock_icon_text=0x7f060077;
        public static final int logo_Button=0x7f060006;
        public static final int message=0x7f06004a;
        public static final int message2=0x7f06004b;
        public static final int msgText=0x7f060042;
        public static final int name=0x7f060015;
        public static final int negativeButton=0x7f060048;
        public static final int noitem_icon=0x7f060026;
        public static final int noitem_title=0x7f060027;
        public static final int none=0x7f060000;
        public static final int ok=0x7f06007b;
        public static final int pager=0x7f060097;
        public static final int pattern_check=0x7f06006e;
        public static final int positiveButton=0x7f060047;
        public static final int progress=0x7f06004c;
        public static final int progress_bar=0x7f060043;
        public static final int progress_number=0x7f06004e;
        public static final int progress_percent=0x7f06004d;
        public static final int promotion_bottom_layout=0x7f06003a;
        public static final int promotion_category=0x7f06003b;
        public static final int promotion_image=0x7f060039;
        public static final int promotion_image_bg=0x7f060038;
        public static final int promotion_rank1=0x7f06003d;
        public static final int promotion_rank2=0x7f06003e;
        public static final int promotion_rank3=0x7f06003f;
        public static final int promotion_rank4=0x7f060040;
        public static final int promotion_rank5=0x7f060041;
        public static final int promotion_title=0x7f06003c;
        public static final int rank_layout=0x7f06009b;
        public static final int searchGallery=0x7f060084;
        public static final int searchTitleLayout=0x7f060080;
        public static final int searchWidgetLayout=0x7f06007f;
        public static final int search_arrow_left=0x7f060085;
        public static final int search_arrow_right=0x7f060086;
        public static final int search_bg=0x7f060081;
        public static final int search_btn=0x7f0600bc;
        public static final int search_input=0x7f0600bd;
        public static final int search_input_bg=0x7f0600bb;
        public static final int search_result_list=0x7f0600be;
        public static final int search_text=0x7f060082;
        public static final int search_theme=0x7f060083;
        public static final int selected_icon=0x7f060068;
        public static final int selected_icon_bg=0x7f060074;
        public static final int setting_button=0x7f060009;
        public static final int shop_bottom=0x7f06009a;
        public static final int shop_detail_image=0x7f060018;
        public static final int shop_detail_image_bg=0x7f060017;
        public static final int shop_grid_list=0x7f0600b7;
        public static final int shop_icon=0x7f060099;
        public static final int shop_info=0x7f0600a3;
        public static final int shop_list=0x7f0600a4;
        public static final int shop_main_title=0x7f0600a6;
        public static final int shop_price=0x7f0600a2;
        public static final int shop_rank1=0x7f06009c;
        public static final int shop_rank2=0x7f06009d;
        public static final int shop_rank3=0x7f06009e;
        public static final int shop_rank4=0x7f06009f;
        public static final int shop_rank5=0x7f0600a0;
        public static final int shop_title=0x7f0600a1;
        public static final int shopping_button=0x7f060007;
        public static final int slideGallery=0x7f06007d;
        public static final int smsBody=0x7f0600b8;
        public static final int smsMessage=0x7f0600ba;
        public static final int smsSender=0x7f0600b9;
        public static final int sms_location_1=0x7f060050;
        public static final int sms_location_2=0x7f060051;
        public static final int sms_location_3=0x7f060052;
        public static final int sms_location_4=0x7f060053;
        public static final int sms_location_5=0x7f060054;
        public static final int sms_location_6=0x7f060055;
        public static final int sms_location_7=0x7f060056;
        public static final int sms_location_8=0x7f060057;
        public static final int sms_location_9=0x7f060058;
        public static final int sms_location_customradiogroup=0x7f06004f;
        public static final int spinner=0x7f06006f;
        public static final int storage_bg=0x7f060005;
        public static final int storage_button=0x7f060008;
        public static final int tabMain=0x7f060094;
        public static final int tab_all=0x7f0600ab;
        public static final int tab_allbg=0x7f0600aa;
        public static final int tab_allthat=0x7f0600ad;
        public static final int tab_name=0x7f0600d3;
        public static final int tab_pdf=0x7f0600ac;
        public static final int tabname=0x7f0600c5;
        public static final int tabsLayout=0x7f0600c6;
        public static final int tabsText=0x7f0600c7;
        public static final int task_kill=0x7f0600c8;
        public static final int task_list=0x7f0600c9;
        public static final int text1=0x7f060059;
        public static final int themeGallery=0x7f060022;
        public static final int theme_bottom=0x7f060028;
        public static final int theme_name=0x7f060019;
        public static final int theme_price=0x7f06001a;
        public static final int theme_storage_external=0x7f0600c1;
        public static final int theme_storage_external_text=0x7f0600c3;
        public static final int theme_storage_internal=0x7f0600c0;
        public static final int theme_storage_internal_text=0x7f0600c2;
        public static final int theme_storage_radiogroup=0x7f0600bf;
        public static final int title=0x7f060045;
        public static final int title2=0x7f060061;
        public static final int title3=0x7f060062;
        public static final int title4=0x7f060063;
        public static final int title5=0x7f060064;
        public static final int title6=0x7f060066;
        public static final int titleLayout=0x7f060003;
        public static final int treasure_Maintab=0x7f0600a9;
        public static final int treasure_info=0x7f0600ae;
        public static final int treasure_list=0x7f0600af;
        public static final int treasure_list_bg=0x7f0600b0;
        public static final int treasure_list_down=0x7f0600b3;
        public static final int treasure_list_icon=0x7f0600b1;
        public static final int treasure_list_info=0x7f0600b5;
        public static final int treasure_list_name=0x7f0600b4;
        public static final int treasure_list_paid=0x7f0600b2;
        public static final int treasure_title=0x7f0600a8;
        public static final int triangle=0x7f060001;
        public static final int underline=0x7f060002;
        public static final int update_button=0x7f06000d;
        public static final int update_title=0x7f06000e;
        public static final int widgetLayout=0x7f06007e;
        public static final int widget_date=0x7f060093;
        public static final int widget_grid_list=0x7f06008f;
        public static final int widget_icon=0x7f060090;
        public static final int widget_sdcard=0x7f060092;
        public static final int widget_title=0x7f060091;
    }
    public static final class integer {
        public static final int default_title_indicator_footer_indicator_style=0x7f090000;
    }
    public static final class layout {
        public static final int about_us=0x7f030000;
        public static final int add_list_item=0x7f030001;
        public static final int agentapp_main=0x7f030002;
        public static final int agree_info=0x7f030003;
        public static final int application_list=0x7f030004;
        public static final int cuki_detail_image_view=0x7f030005;
        public static final int cuki_detail_image_view2=0x7f030006;
        public static final int cuki_detail_info_view=0x7f030007;
        public static final int cuki_detail_slide_view=0x7f030008;
        public static final int cuki_list_no_item=0x7f030009;
        public static final int cuki_main=0x7f03000a;
        public static final int cuki_main_item=0x7f03000b;
        public static final int cuki_main_item_xlarge=0x7f03000c;
        public static final int custom_dialog=0x7f03000d;
        public static final int custom_dialog_list=0x7f03000e;
        public static final int custom_dialog_style2=0x7f03000f;
        public static final int custom_dialog_style2_plus=0x7f030010;
        public static final int custom_dialog_style3=0x7f030011;
        public static final int custom_progressdialog_style=0x7f030012;
        public static final int custom_radiogrup=0x7f030013;
        public static final int detail_change_list_row=0x7f030014;
        public static final int detail_info_view=0x7f030015;
        public static final int download_loading_dialog=0x7f030016;
        public static final int inmobi_layout=0x7f030017;
        public static final int input_text=0x7f030018;
        public static final int install_loading_dialog=0x7f030019;
        public static final int listitem=0x7f03001a;
        public static final int live_folder_grid=0x7f03001b;
        public static final int live_folder_list=0x7f03001c;
        public static final int loading_dialog=0x7f03001d;
        public static final int main=0x7f03001e;
        public static final int preference_category=0x7f03001f;
        public static final int preference_category_sub=0x7f030020;
        public static final int preference_icon=0x7f030021;
        public static final int rename_folder=0x7f030022;
        public static final int setting_bg=0x7f030023;
        public static final int setting_default_home1=0x7f030024;
        public static final int setting_default_home2=0x7f030025;
        public static final int setting_default_home3=0x7f030026;
        public static final int setting_icon=0x7f030027;
        public static final int setting_icon_new_setting=0x7f030028;
        public static final int setting_icon_select=0x7f030029;
        public static final int setting_icon_setting=0x7f03002a;
        public static final int setting_lock_app_check=0x7f03002b;
        public static final int setting_lock_app_register=0x7f03002c;
        public static final int setting_lock_menu_check=0x7f03002d;
        public static final int setting_lock_pattern=0x7f03002e;
        public static final int setting_main=0x7f03002f;
        public static final int setting_simple_apply=0x7f030030;
        public static final int setting_widget_apply=0x7f030031;
        public static final int setting_widget_grid=0x7f030032;
        public static final int setting_widget_grid_item=0x7f030033;
        public static final int setting_widget_main=0x7f030034;
        public static final int shop_fragment_activity=0x7f030035;
        public static final int shop_list_item_new=0x7f030036;
        public static final int shop_list_main=0x7f030037;
        public static final int shop_list_more_item=0x7f030038;
        public static final int shop_main=0x7f030039;
        public static final int shop_main_icontext=0x7f03003a;
        public static final int shop_theme=0x7f03003b;
        public static final int shop_treasure=0x7f03003c;
        public static final int shop_treasure_item=0x7f03003d;
        public static final int shop_viewpager=0x7f03003e;
        public static final int shop_viewpager_details=0x7f03003f;
        public static final int sms_toast=0x7f030040;
        public static final int spt_appsearch=0x7f030041;
        public static final int storage_select_dialog=0x7f030042;
        public static final int storage_select_dialog2=0x7f030043;
        public static final int tab_text=0x7f030044;
        public static final int tab_text2=0x7f030045;
        public static final int tabs_bg=0x7f030046;
        public static final int tabs_bg2=0x7f030047;
        public static final int taskmanager=0x7f030048;
        public static final int taskmanager_list_item=0x7f030049;
        public static final int theme_list_item_new=0x7f03004a;
        public static final int theme_preview=0x7f03004b;
        public static final int theme_storage=0x7f03004c;
        public static final int user_folder=0x7f03004d;
        public static final int widget_tab_item=0x7f03004e;
    }
    public static final class string {
        public static final int CukiLiveWallPaper=0x7f0b0145;
        public static final int KillProcess=0x7f0b0142;
        public static final int KillProcessAll=0x7f0b0143;
        public static final int KillProcessCount=0x7f0b0144;
        public static final int LockConfirm=0x7f0b013a;
        public static final int LockConnection=0x7f0b013d;
        public static final int LockContinue=0x7f0b013f;
        public static final int LockCorrect=0x7f0b0138;
        public static final int LockInput=0x7f0b0136;
        public static final int LockMove=0x7f0b013b;
        public static final int LockPattern=0x7f0b0140;
        public static final int LockRetry=0x7f0b013e;
        public static final int LockStart=0x7f0b0141;
        public static final int LockStore=0x7f0b0139;
        public static final int LockWrite=0x7f0b0137;
        public static final int LockWrong=0x7f0b013c;
        public static final int add_clock=0x7f0b000e;
        public static final int add_search=0x7f0b000f;
        public static final int adialog_msg_alreadyapplied=0x7f0b00e9;
        public static final int adialog_msg_appdelete=0x7f0b00ef;
        public static final int adialog_msg_application=0x7f0b00f4;
        public static final int adialog_msg_apply=0x7f0b00eb;
        public static final int adialog_msg_currenttheme=0x7f0b00e8;
        public static final int adialog_msg_disabledelete=0x7f0b00ee;
        public static final int adialog_msg_redelete=0x7f0b00ed;
        public static final int adialog_msg_shopping=0x7f0b00f5;
        public static final int app_name=0x7f0b0000;
        public static final int app_setting_advanced=0x7f0b0071;
        public static final int app_setting_advanced_application=0x7f0b0073;
        public static final int app_setting_advanced_application_summary=0x7f0b0069;
        public static final int app_setting_advanced_lock=0x7f0b0074;
        public static final int app_setting_advanced_smspopup=0x7f0b0075;
        public static final int app_setting_bg=0x7f0b006b;
        public static final int app_setting_display=0x7f0b006f;
        public static final int app_setting_dockbar=0x7f0b0070;
        public static final int app_setting_icon=0x7f0b006c;
        public static final int app_setting_main=0x7f0b0072;
        public static final int app_setting_slide=0x7f0b006e;
        public static final int app_setting_title=0x7f0b006a;
        public static final int app_setting_widget=0x7f0b006d;
        public static final int app_version=0x7f0b0001;
        public static final int app_versionCode=0x7f0b0002;
        public static final int cuki_apply=0x7f0b0148;
        public static final int cuki_delete=0x7f0b0147;
        public static final int cuki_dialog_change=0x7f0b0146;
        public static final int cuki_download=0x7f0b014f;
        public static final int cuki_download_cancel=0x7f0b014e;
        public static final int cuki_download_during=0x7f0b0153;
        public static final int cuki_download_install=0x7f0b0152;
        public static final int cuki_download_preview=0x7f0b0150;
        public static final int cuki_download_wait=0x7f0b0151;
        public static final int cuki_icon_change=0x7f0b0154;
        public static final int cuki_icon_init=0x7f0b0155;
        public static final int cuki_icon_lock=0x7f0b0156;
        public static final int cuki_list_no_background=0x7f0b014b;
        public static final int cuki_list_no_icon=0x7f0b014c;
        public static final int cuki_list_no_launchermenu=0x7f0b014d;
        public static final int cuki_list_no_package=0x7f0b014a;
        public static final int cuki_main_package=0x7f0b0157;
        public static final int cuki_main_shop=0x7f0b0158;
        public static final int cuki_main_start=0x7f0b0149;
        public static final int dev_epilogue_content=0x7f0b0062;
        public static final int dev_epilogue_title=0x7f0b0061;
        public static final int dev_partner_incross=0x7f0b005e;
        public static final int dev_partner_moent=0x7f0b0060;
        public static final int dev_partner_skn=0x7f0b005f;
        public static final int dev_partner_sub_title=0x7f0b005d;
        public static final int dev_product_plan=0x7f0b0058;
        public static final int dev_team_name=0x7f0b0057;
        public static final int dev_team_title=0x7f0b0056;
        public static final int dev_tech_plan=0x7f0b0059;
        public static final int dev_tech_plan_name1=0x7f0b005a;
        public static final int dev_tech_plan_name2=0x7f0b005b;
        public static final int dev_tech_plan_name3=0x7f0b005c;
        public static final int dialog_init_icon=0x7f0b015b;
        public static final int dialog_update_contents=0x7f0b015a;
        public static final int dialog_update_title=0x7f0b0159;
        public static final int dockbar_setting_summary=0x7f0b0066;
        public static final int dockbar_setting_title=0x7f0b0065;
        public static final int folder_name=0x7f0b0055;
        public static final int group_applications=0x7f0b0005;
        public static final int group_folder=0x7f0b0007;
        public static final int group_live_folders=0x7f0b0008;
        public static final int group_sethome=0x7f0b000c;
        public static final int group_shortcuts=0x7f0b0006;
        public static final int group_smarthome_widgets=0x7f0b000a;
        public static final int group_wallpapers=0x7f0b000b;
        public static final int group_widgets=0x7f0b0009;
        public static final int homescreen_setting_summary=0x7f0b0064;
        public static final int homescreen_setting_title=0x7f0b0063;
        public static final int info01=0x7f0b00f6;
        public static final int info02=0x7f0b00f7;
        public static final int info03=0x7f0b00f8;
        public static final int info_agree=0x7f0b00fd;
        public static final int info_main_title=0x7f0b00f9;
        public static final int info_title01=0x7f0b00fa;
        public static final int info_title02=0x7f0b00fb;
        public static final int info_title03=0x7f0b00fc;
        public static final int mainmenu_aboutus=0x7f0b0051;
        public static final int mainmenu_blog=0x7f0b0052;
        public static final int mainmenu_treasure=0x7f0b0053;
        public static final int mainmenu_update=0x7f0b0054;
        public static final int market_au=0x7f0b0132;
        public static final int market_code=0x7f0b0003;
        public static final int market_google=0x7f0b012f;
        public static final int market_jstore=0x7f0b0131;
        public static final int market_lenovo=0x7f0b0134;
        public static final int market_samsungapps=0x7f0b0135;
        public static final int market_tstore=0x7f0b0130;
        public static final int market_whoopy=0x7f0b0133;
        public static final int message_commonAppMap=0x7f0b004d;
        public static final int message_firstinstall=0x7f0b004a;
        public static final int message_infomation=0x7f0b0049;
        public static final int message_notsupport=0x7f0b004c;
        public static final int message_sdcard=0x7f0b004b;
        public static final int option_add=0x7f0b011c;
        public static final int option_edit=0x7f0b0120;
        public static final int option_goto_cuki_icon=0x7f0b0119;
        public static final int option_goto_cuki_package=0x7f0b0117;
        public static final int option_goto_cuki_shop=0x7f0b011b;
        public static final int option_goto_cuki_wallpaper=0x7f0b0118;
        public static final int option_goto_cuki_widget=0x7f0b011a;
        public static final int option_launcher_edit=0x7f0b0122;
        public static final int option_launcher_sortbyname=0x7f0b0124;
        public static final int option_launcher_sortbyposition=0x7f0b0125;
        public static final int option_launcher_uninstall=0x7f0b0123;
        public static final int option_notification=0x7f0b011f;
        public static final int option_search=0x7f0b011e;
        public static final int option_settings=0x7f0b0121;
        public static final int option_wallpaper=0x7f0b011d;
        public static final int optionmenu_apply=0x7f0b0050;
        public static final int optionmenu_delete=0x7f0b004e;
        public static final int optionmenu_detailinfo=0x7f0b004f;
        public static final int pdialog_msg_apply=0x7f0b00ea;
        public static final int pdialog_msg_delete=0x7f0b00ec;
        public static final int pdialog_msg_displaylist=0x7f0b00f1;
        public static final int pdialog_msg_displaysearch=0x7f0b00f3;
        public static final int pdialog_msg_iconloading=0x7f0b00f0;
        public static final int pdialog_msg_themestorageupdate=0x7f0b00f2;
        public static final int quick_app_delete=0x7f0b0128;
        public static final int quick_app_info=0x7f0b0127;
        public static final int quick_cancel=0x7f0b012a;
        public static final int quick_icon_change=0x7f0b0126;
        public static final int quick_icon_delete=0x7f0b0129;
        public static final int setting_advanced_clearCache=0x7f0b00ab;
        public static final int setting_advanced_clearCache_apply=0x7f0b00ad;
        public static final int setting_advanced_clearCache_apply2=0x7f0b00ae;
        public static final int setting_advanced_clearCache_summary=0x7f0b00ac;
        public static final int setting_advanced_commonApp=0x7f0b00d4;
        public static final int setting_advanced_commonApp_address=0x7f0b00dd;
        public static final int setting_advanced_commonApp_alarmClock=0x7f0b00e5;
        public static final int setting_advanced_commonApp_browser=0x7f0b00df;
        public static final int setting_advanced_commonApp_calculator=0x7f0b00e2;
        public static final int setting_advanced_commonApp_caller=0x7f0b00dc;
        public static final int setting_advanced_commonApp_camera=0x7f0b00e1;
        public static final int setting_advanced_commonApp_dmb=0x7f0b00e7;
        public static final int setting_advanced_commonApp_email=0x7f0b00e4;
        public static final int setting_advanced_commonApp_gallery=0x7f0b00e0;
        public static final int setting_advanced_commonApp_mms=0x7f0b00de;
        public static final int setting_advanced_commonApp_music=0x7f0b00e3;
        public static final int setting_advanced_commonApp_register=0x7f0b00d5;
        public static final int setting_advanced_commonApp_register_setting=0x7f0b00d7;
        public static final int setting_advanced_commonApp_register_summmary=0x7f0b00d6;
        public static final int setting_advanced_commonApp_reset=0x7f0b00d8;
        public static final int setting_advanced_commonApp_reset_apply=0x7f0b00da;
        public static final int setting_advanced_commonApp_reset_apply2=0x7f0b00db;
        public static final int setting_advanced_commonApp_reset_summary=0x7f0b00d9;
        public static final int setting_advanced_commonApp_settings=0x7f0b00e6;
        public static final int setting_advanced_disableDefault=0x7f0b00a5;
        public static final int setting_advanced_disableDefaultOther=0x7f0b00a8;
        public static final int setting_advanced_disableDefaultOther_apply=0x7f0b00aa;
        public static final int setting_advanced_disableDefaultOther_summary=0x7f0b00a9;
        public static final int setting_advanced_disableDefault_apply=0x7f0b00a7;
        public static final int setting_advanced_disableDefault_summary=0x7f0b00a6;
        public static final int setting_advanced_enableDefault=0x7f0b0095;
        public static final int setting_advanced_enableDefault2_title1=0x7f0b009b;
        public static final int setting_advanced_enableDefault2_title2=0x7f0b009c;
        public static final int setting_advanced_enableDefault2_title3=0x7f0b009d;
        public static final int setting_advanced_enableDefault2_title4=0x7f0b009e;
        public static final int setting_advanced_enableDefault2_title5=0x7f0b009f;
        public static final int setting_advanced_enableDefault2_title6=0x7f0b00a0;
        public static final int setting_advanced_enableDefault3_title1=0x7f0b00a1;
        public static final int setting_advanced_enableDefault3_title2=0x7f0b00a2;
        public static final int setting_advanced_enableDefault3_title6=0x7f0b00a3;
        public static final int setting_advanced_enableDefault3_toast1=0x7f0b00a4;
        public static final int setting_advanced_enableDefault_summary=0x7f0b0096;
        public static final int setting_advanced_enableDefault_title1=0x7f0b0097;
        public static final int setting_advanced_enableDefault_title2=0x7f0b0098;
        public static final int setting_advanced_enableDefault_title3=0x7f0b0099;
        public static final int setting_advanced_enableDefault_title4=0x7f0b009a;
        public static final int setting_advanced_exit=0x7f0b00b5;
        public static final int setting_advanced_exit_apply=0x7f0b00b7;
        public static final int setting_advanced_exit_apply2=0x7f0b00b8;
        public static final int setting_advanced_exit_summary=0x7f0b00b6;
        public static final int setting_advanced_initicon=0x7f0b00b9;
        public static final int setting_advanced_initicon_apply=0x7f0b00bb;
        public static final int setting_advanced_initicon_apply2=0x7f0b00bc;
        public static final int setting_advanced_initicon_summary=0x7f0b00ba;
        public static final int setting_advanced_initname=0x7f0b00bd;
        public static final int setting_advanced_initname_apply=0x7f0b00bf;
        public static final int setting_advanced_initname_apply2=0x7f0b00c0;
        public static final int setting_advanced_initname_summary=0x7f0b00be;
        public static final int setting_advanced_keepinmemory=0x7f0b00af;
        public static final int setting_advanced_keepinmemory_apply=0x7f0b00b1;
        public static final int setting_advanced_keepinmemory_summary=0x7f0b00b0;
        public static final int setting_advanced_lockPattern=0x7f0b00c1;
        public static final int setting_advanced_lockPattern_application_register=0x7f0b00c7;
        public static final int setting_advanced_lockPattern_application_register_summary=0x7f0b00c8;
        public static final int setting_advanced_lockPattern_check=0x7f0b00c3;
        public static final int setting_advanced_lockPattern_check_summary=0x7f0b00c4;
        public static final int setting_advanced_lockPattern_reset=0x7f0b00c9;
        public static final int setting_advanced_lockPattern_reset_apply=0x7f0b00cb;
        public static final int setting_advanced_lockPattern_reset_summary=0x7f0b00ca;
        public static final int setting_advanced_lockPattern_setting=0x7f0b00c5;
        public static final int setting_advanced_lockPattern_setting_summary=0x7f0b00c6;
        public static final int setting_advanced_lockPattern_status=0x7f0b00cc;
        public static final int setting_advanced_lockPattern_summary=0x7f0b00c2;
        public static final int setting_advanced_restart=0x7f0b00b2;
        public static final int setting_advanced_restart_apply=0x7f0b00b4;
        public static final int setting_advanced_restart_summary=0x7f0b00b3;
        public static final int setting_advanced_smsPopup_location=0x7f0b00cf;
        public static final int setting_advanced_smsPopup_location_setting=0x7f0b00d1;
        public static final int setting_advanced_smsPopup_location_summary=0x7f0b00d0;
        public static final int setting_advanced_smsPopup_messageState=0x7f0b00d2;
        public static final int setting_advanced_smsPopup_messageState_summary=0x7f0b00d3;
        public static final int setting_advanced_smsPopup_state=0x7f0b00cd;
        public static final int setting_advanced_smsPopup_state_summary=0x7f0b00ce;
        public static final int setting_dockbar_handle_position=0x7f0b0093;
        public static final int setting_dockbar_handle_position_summary=0x7f0b0094;
        public static final int setting_dockbar_offstate=0x7f0b008f;
        public static final int setting_dockbar_offstate_summary=0x7f0b0090;
        public static final int setting_dockbar_position=0x7f0b0091;
        public static final int setting_dockbar_position_summary=0x7f0b0092;
        public static final int setting_iconselect_title=0x7f0b0078;
        public static final int setting_iconsetting_basic=0x7f0b007c;
        public static final int setting_iconsetting_name=0x7f0b007b;
        public static final int setting_iconsetting_program=0x7f0b007a;
        public static final int setting_iconsetting_selete=0x7f0b007d;
        public static final int setting_iconsetting_title=0x7f0b0079;
        public static final int setting_multi_accelsensor=0x7f0b008a;
        public static final int setting_multi_accelsensor_summary=0x7f0b008b;
        public static final int setting_multi_animation=0x7f0b0086;
        public static final int setting_multi_animation_summary=0x7f0b0087;
        public static final int setting_multi_gyrosensor=0x7f0b0088;
        public static final int setting_multi_gyrosensor_summary=0x7f0b0089;
        public static final int setting_multi_indicator=0x7f0b0082;
        public static final int setting_multi_indicator_summary=0x7f0b0083;
        public static final int setting_multi_screencount=0x7f0b007e;
        public static final int setting_multi_screencount_summary=0x7f0b007f;
        public static final int setting_multi_screendefault=0x7f0b0080;
        public static final int setting_multi_screendefault_summary=0x7f0b0081;
        public static final int setting_multi_switch=0x7f0b0084;
        public static final int setting_multi_switch_summary=0x7f0b0085;
        public static final int setting_multi_template=0x7f0b008c;
        public static final int setting_multi_texthome=0x7f0b008d;
        public static final int setting_multi_texthome_summary=0x7f0b008e;
        public static final int setting_widget_clock=0x7f0b0077;
        public static final int setting_widget_search=0x7f0b0076;
        public static final int shop_detail_error=0x7f0b0103;
        public static final int shop_down_apply=0x7f0b0106;
        public static final int shop_down_complete=0x7f0b0107;
        public static final int shop_down_complete2=0x7f0b0109;
        public static final int shop_down_complete_title=0x7f0b0108;
        public static final int shop_down_loading=0x7f0b0105;
        public static final int shop_down_preview=0x7f0b0104;
        public static final int shop_icon_name=0x7f0b0101;
        public static final int shop_main_name=0x7f0b0102;
        public static final int shop_package_name=0x7f0b00fe;
        public static final int shop_package_storage=0x7f0b00ff;
        public static final int shop_theme_addview=0x7f0b010d;
        public static final int shop_theme_choice=0x7f0b0110;
        public static final int shop_theme_down=0x7f0b0113;
        public static final int shop_theme_exist=0x7f0b010a;
        public static final int shop_theme_hot=0x7f0b010f;
        public static final int shop_theme_install=0x7f0b010c;
        public static final int shop_theme_new=0x7f0b010e;
        public static final int shop_theme_paid=0x7f0b0112;
        public static final int shop_theme_preview=0x7f0b010b;
        public static final int shop_theme_search=0x7f0b0111;
        public static final int shop_treasure_allthat=0x7f0b0116;
        public static final int shop_treasure_name=0x7f0b0114;
        public static final int shop_treasure_pdf=0x7f0b0115;
        public static final int shop_wallpaper_name=0x7f0b0100;
        public static final int smspopup_setting_summary=0x7f0b0068;
        public static final int smspopup_setting_title=0x7f0b0067;
        public static final int theme_storage_external=0x7f0b012d;
        public static final int theme_storage_internal=0x7f0b012c;
        public static final int theme_storage_residual_memory=0x7f0b012e;
        public static final int theme_storage_save_title=0x7f0b012b;
        public static final int title_add_smarthome_widget=0x7f0b000d;
        public static final int title_add_to_homescreen=0x7f0b0004;
        public static final int title_information=0x7f0b0045;
        public static final int title_rename=0x7f0b0046;
        public static final int title_select_commonAppMap=0x7f0b0048;
        public static final int title_select_live_folder=0x7f0b0043;
        public static final int title_select_market=0x7f0b0047;
        public static final int title_select_shortcut=0x7f0b0042;
        public static final int title_select_wallpaper=0x7f0b0044;
        public static final int toast_apply_fail=0x7f0b0011;
        public static final int toast_apply_success=0x7f0b0010;
        public static final int toast_cache_deleted=0x7f0b003c;
        public static final int toast_cannot_add_folder=0x7f0b003f;
        public static final int toast_cannot_add_smarthome_widget=0x7f0b0040;
        public static final int toast_cannot_add_widget=0x7f0b003e;
        public static final int toast_cannot_move_icon=0x7f0b0021;
        public static final int toast_cannot_stop=0x7f0b0019;
        public static final int toast_clock_exists=0x7f0b001d;
        public static final int toast_commonapp_reset=0x7f0b0038;
        public static final int toast_custom_sort_mode=0x7f0b0022;
        public static final int toast_download_cancel=0x7f0b0012;
        public static final int toast_download_disconnect=0x7f0b0014;
        public static final int toast_download_fail=0x7f0b0013;
        public static final int toast_ext_wdiget_exists=0x7f0b001f;
        public static final int toast_folder_is_full=0x7f0b0041;
        public static final int toast_gomarket=0x7f0b001a;
        public static final int toast_home_screen_hided=0x7f0b003d;
        public static final int toast_icon_reset=0x7f0b0039;
        public static final int toast_list_fail=0x7f0b001b;
        public static final int toast_locale_changed=0x7f0b0037;
        public static final int toast_lock_reset=0x7f0b003b;
        public static final int toast_name_reset=0x7f0b003a;
        public static final int toast_nospace_both=0x7f0b0035;
        public static final int toast_nospace_external=0x7f0b0034;
        public static final int toast_nospace_internal=0x7f0b0033;
        public static final int toast_not_found_activity=0x7f0b0020;
        public static final int toast_notclockwidget=0x7f0b002f;
        public static final int toast_notdefaulticonpath=0x7f0b0029;
        public static final int toast_notexternal=0x7f0b0036;
        public static final int toast_noticonresource=0x7f0b0026;
        public static final int toast_noticonresourceinfo=0x7f0b0027;
        public static final int toast_notimagefile=0x7f0b0025;
        public static final int toast_notsavebg=0x7f0b0024;
        public static final int toast_notsaveclockwidget=0x7f0b002d;
        public static final int toast_notsaveicon=0x7f0b0028;
        public static final int toast_notsavesearchwidget=0x7f0b002c;
        public static final int toast_notsaveslide=0x7f0b0030;
        public static final int toast_notsearchwidget=0x7f0b002e;
        public static final int toast_notselecticonpath=0x7f0b002a;
        public static final int toast_notthemeshop=0x7f0b0031;
        public static final int toast_notthemestorage=0x7f0b0032;
        public static final int toast_out_of_space=0x7f0b001c;
        public static final int toast_screennumber=0x7f0b002b;
        public static final int toast_search_exists=0x7f0b001e;
        public static final int toast_search_fail=0x7f0b0015;
        public static final int toast_search_guide=0x7f0b0016;
        public static final int toast_search_nokeyword=0x7f0b0017;
        public static final int toast_search_noresult=0x7f0b0018;
        public static final int toast_update_notify=0x7f0b0023;
    }
    public static final class style {
        public static final int Dialog=0x7f0c000a;
        public static final int DialogText=0x7f0c0005;
        public static final int DialogText_Title=0x7f0c0006;
        public static final int PreferencesTheme=0x7f0c0003;
        public static final int Theme=0x7f0c0000;
        public static final int Theme_Transparent=0x7f0c0001;
        public static final int Theme_Wallpaper=0x7f0c0002;
        public static final int Widget=0x7f0c0007;
        public static final int Widget_TabWidget=0x7f0c0009;
        public static final int Widget_TitlePageIndicator=0x7f0c0008;
        public static final int listViewPrefs=0x7f0c0004;
    }
    public static final class styleable {
        /**  Attributes that can be used with a Favorite.
    <p>Includes the following attributes:</p>
    <table border="2" width="85%" align="center" cellpadding="5">
        <thead>
            <tr><th>Attribute</th><th>Description</th></tr>
        </thead>
    
        <tr>
        <td><code>{@link #Favorite_className com.skt.sptagentgl:className}</code></td>
        <td></td>
        </tr>
        <tr>
        <td><code>{@link #Favorite_packageName com.skt.sptagentgl:packageName}</code></td>
        <td></td>
        </tr>
        <tr>
        <td><code>{@link #Favorite_screen com.skt.sptagentgl:screen}</code></td>
        <td></td>
        </tr>
        <tr>
        <td><code>{@link #Favorite_x com.skt.sptagentgl:x}</code></td>
        <td></td>
        </tr>
        <tr>
        <td><code>{@link #Favorite_y com.skt.sptagentgl:y}</code></td>
        <td></td>
        </tr>
        </table>
           @see #Favorite_className
           @see #Favorite_packageName
           @see #Favorite_screen
           @see #Favorite_x
           @see #Favorite_y
         */
        public static final int[] Favorite={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#className}
          attribute's value can be found in the {@link #Favorite} array.

          @attr name com.skt.sptagentgl:className
        */
        public static final int Favorite_className=0;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#packageName}
          attribute's value can be found in the {@link #Favorite} array.

          @attr name com.skt.sptagentgl:packageName
        */
        public static final int Favorite_packageName=1;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#screen}
          attribute's value can be found in the {@link #Favorite} array.

          @attr name com.skt.sptagentgl:screen
        */
        public static final int Favorite_screen=2;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#x}
          attribute's value can be found in the {@link #Favorite} array.

          @attr name com.skt.sptagentgl:x
        */
        public static final int Favorite_x=3;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#y}
          attribute's value can be found in the {@link #Favorite} array.

          @attr name com.skt.sptagentgl:y
        */
        public static final int Favorite_y=4;
        /** ********** TitlePageIndicator ********** 
         */
        public static final int[] TitlePageIndicator={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:clipPadding
        */
        public static final int TitlePageIndicator_clipPadding=0;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerColor
        */
        public static final int TitlePageIndicator_footerColor=1;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerLineHeight
        */
        public static final int TitlePageIndicator_footerLineHeight=2;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerIndicatorStyle}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerIndicatorStyle
        */
        public static final int TitlePageIndicator_footerIndicatorStyle=3;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerIndicatorHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerIndicatorHeight
        */
        public static final int TitlePageIndicator_footerIndicatorHeight=4;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerIndicatorUnderlinePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerIndicatorUnderlinePadding
        */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=5;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#footerPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:footerPadding
        */
        public static final int TitlePageIndicator_footerPadding=6;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:selectedColor
        */
        public static final int TitlePageIndicator_selectedColor=7;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:selectedBold
        */
        public static final int TitlePageIndicator_selectedBold=8;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#textColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:textColor
        */
        public static final int TitlePageIndicator_textColor=9;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#textSize}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:textSize
        */
        public static final int TitlePageIndicator_textSize=10;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:titlePadding
        */
        public static final int TitlePageIndicator_titlePadding=11;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#topPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.skt.sptagentgl:topPadding
        */
        public static final int TitlePageIndicator_topPadding=12;
        /** ********** ViewPagerIndicator ********** 
         */
        public static final int[] ViewPagerIndicator={
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#vpiCirclePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.skt.sptagentgl:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#vpiTabPageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.skt.sptagentgl:vpiTabPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=2;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#vpiTabTextStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.skt.sptagentgl:vpiTabTextStyle
        */
        public static final int ViewPagerIndicator_vpiTabTextStyle=3;
        /**
          <p>This symbol is the offset where the {@link com.skt.sptagentgl.R.attr#vpiTitlePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.skt.sptagentgl:vpiTitlePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=1;
    }
    public static final class xml {
        public static final int preference_settings_advanced=0x7f040000;
        public static final int preference_settings_application=0x7f040001;
        public static final int preference_settings_commonappmap=0x7f040002;
        public static final int preference_settings_dockbar=0x7f040003;
        public static final int preference_settings_icon=0x7f040004;
        public static final int preference_settings_lock=0x7f040005;
        public static final int preference_settings_main=0x7f040006;
        public static final int preference_settings_smspopup=0x7f040007;
        public static final int preference_test_global=0x7f040008;
    }
}
