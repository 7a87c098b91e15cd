package com.prinelor.google.android.apps;

public final class R {
    public static final class anim {
        public static final int popup_enter=0x7f040000;
        public static final int popup_exit=0x7f040001;
    }
    public static final class array {
        public static final int entries_list_preference=0x7f060000;
        public static final int entryvalues_list_preference=0x7f060001;
    }
    public static final class attr {
        public static final int adId=0x7f010001;
        public static final int shareId=0x7f010000;
        public static final int direction=0x7f010002;
        public static final int iconSize=0x7f010003;
        public static final int texture=0x7f010004;
        public static final int defaultPage=0x7f010005;
        public static final int x=0x7f010006;
        public static final int y=0x7f010007;
        public static final int screen=0x7f010008;
        public static final int cellWidth=0x7f010009;
        public static final int cellHeight=0x7f01000a;
        public static final int longAxisStartPadding=0x7f01000b;
        public static final int longAxisEndPadding=0x7f01000c;
        public static final int shortAxisStartPadding=0x7f01000d;
        public static final int shortAxisEndPadding=0x7f01000e;
        public static final int shortAxisCells=0x7f01000f;
        public static final int longAxisCells=0x7f010010;
    }
    public static final class color {
        public static final int black=0x7f080000;
        public static final int bubble_dark_background=0x7f080001;
        public static final int delete_color_filter=0x7f080002;
        public static final int snag_callout_color=0x7f080003;
        public static final int gray=0x7f080004;
        public static final int text_color=0x7f080005;
        public static final int text_color2=0x7f080006;
        public static final int transparent=0x7f080007;
    }
    public static final class dimen {
        public static final int cell_width=0x7f090000;
        public static final int cell_height=0x7f090001;
    }
    public static final class drawable {
        public static final int about_divider=0x7f020000;
        public static final int bg_comfirm=0x7f020001;
        public static final int bg_dialog=0x7f020002;
        public static final int bg_home=0x7f020003;
        public static final int bg_home_bottom=0x7f020004;
        public static final int bg_search=0x7f020005;
        public static final int blogger_128=0x7f020006;
        public static final int books_128=0x7f020007;
        public static final int btn_confirm_selector=0x7f020008;
        public static final int btn_next_disenabled=0x7f020009;
        public static final int btn_next_focused=0x7f02000a;
        public static final int btn_next_normal=0x7f02000b;
        public static final int btn_next_selector=0x7f02000c;
        public static final int btn_prev_disenabled=0x7f02000d;
        public static final int btn_prev_focused=0x7f02000e;
        public static final int btn_prev_normal=0x7f02000f;
        public static final int btn_prev_selector=0x7f020010;
        public static final int btn_save_wallpaper_focused=0x7f020011;
        public static final int btn_save_wallpaper_normal=0x7f020012;
        public static final int btn_save_wallpaper_selector=0x7f020013;
        public static final int btn_search=0x7f020014;
        public static final int btn_set_wallpaper_focused=0x7f020015;
        public static final int btn_set_wallpaper_normal=0x7f020016;
        public static final int btn_set_wallpaper_selector=0x7f020017;
        public static final int button_sub_normal=0x7f02006a;
        public static final int button_sub_pressed=0x7f02006b;
        public static final int button_welcome_normal=0x7f020018;
        public static final int button_welcome_pressed=0x7f020019;
        public static final int buzz_128=0x7f02001a;
        public static final int calendar_128=0x7f02001b;
        public static final int delete_handle=0x7f02001c;
        public static final int delete_handle_normal=0x7f02001d;
        public static final int delete_zone_selector=0x7f02001e;
        public static final int docs_128=0x7f02001f;
        public static final int earth_128=0x7f020020;
        public static final int ebooks_128=0x7f020021;
        public static final int facebook_128=0x7f020022;
        public static final int flikiemobilesite=0x7f020023;
        public static final int focused_application_background=0x7f020024;
        public static final int goggles_128=0x7f020025;
        public static final int googlemail_128=0x7f020026;
        public static final int grid_selector=0x7f020027;
        public static final int handle_closed=0x7f020028;
        public static final int handle_closed_normal=0x7f020029;
        public static final int handle_closed_pressed=0x7f02002a;
        public static final int handle_open=0x7f02002b;
        public static final int handle_open_normal=0x7f02002c;
        public static final int handle_open_pressed=0x7f02002d;
        public static final int ic_delete=0x7f02002e;
        public static final int ic_notification=0x7f02002f;
        public static final int icon=0x7f020030;
        public static final int igoogle_128=0x7f020031;
        public static final int latitude_128=0x7f020032;
        public static final int maps_128=0x7f020033;
        public static final int menu_background=0x7f020034;
        public static final int menu_backward=0x7f020035;
        public static final int menu_backward_normal=0x7f020036;
        public static final int menu_backward_press=0x7f020037;
        public static final int menu_forward=0x7f020038;
        public static final int menu_forward_normal=0x7f020039;
        public static final int menu_forward_press=0x7f02003a;
        public static final int menu_h_divider=0x7f02003b;
        public static final int menu_home=0x7f02003c;
        public static final int menu_home_normal=0x7f02003d;
        public static final int menu_home_press=0x7f02003e;
        public static final int menu_rate=0x7f02003f;
        public static final int menu_rate_normal=0x7f020040;
        public static final int menu_rate_press=0x7f020041;
        public static final int menu_refresh=0x7f020042;
        public static final int menu_refresh_normal=0x7f020043;
        public static final int menu_refresh_press=0x7f020044;
        public static final int menu_setting=0x7f020045;
        public static final int menu_setting_normal=0x7f020046;
        public static final int menu_setting_press=0x7f020047;
        public static final int menu_v_divider=0x7f020048;
        public static final int news_128=0x7f020049;
        public static final int notebook_128=0x7f02004a;
        public static final int orkut_128=0x7f02004b;
        public static final int picasa_128=0x7f02004c;
        public static final int plug_ins_background=0x7f02004d;
        public static final int plug_ins_background_part=0x7f02004e;
        public static final int pressed_application_background=0x7f02004f;
        public static final int reader_128=0x7f020050;
        public static final int search_128=0x7f020051;
        public static final int search_bar=0x7f020052;
        public static final int search_bar_combined=0x7f020053;
        public static final int search_bar_focused=0x7f020054;
        public static final int search_bar_normal=0x7f020055;
        public static final int shopper_128=0x7f020056;
        public static final int shortcut_background_pressed_large=0x7f020057;
        public static final int shortcut_selector=0x7f020058;
        public static final int shortcut_selector_large=0x7f020059;
        public static final int shortcuts_background_large=0x7f02005a;
        public static final int sms_search_128=0x7f02005b;
        public static final int step_1=0x7f02005c;
        public static final int step_2=0x7f02005d;
        public static final int sync_128=0x7f02005e;
        public static final int talk_128=0x7f02005f;
        public static final int tasks_128=0x7f020060;
        public static final int translate_128=0x7f020061;
        public static final int twitter_128=0x7f020062;
        public static final int voice_128=0x7f020063;
        public static final int voicesearch=0x7f020064;
        public static final int web_button_background=0x7f020065;
        public static final int web_next=0x7f020066;
        public static final int web_prev=0x7f020067;
        public static final int web_refresh=0x7f020068;
        public static final int youtube_128=0x7f020069;
    }
    public static final class id {
        public static final int vertical=0x7f070000;
        public static final int horizontal=0x7f070001;
        public static final int normal=0x7f070002;
        public static final int large=0x7f070003;
        public static final int adsview=0x7f070004;
        public static final int drag_layer=0x7f070005;
        public static final int pages=0x7f070006;
        public static final int drawer=0x7f070007;
        public static final int handle=0x7f070008;
        public static final int plugIns=0x7f070009;
        public static final int delete_zone=0x7f07000a;
        public static final int inc_searchbar=0x7f07000b;
        public static final int cellLayout=0x7f07000c;
        public static final int ll_sky=0x7f07000d;
        public static final int txt_title=0x7f07000e;
        public static final int txt_message=0x7f07000f;
        public static final int confirmBar=0x7f070010;
        public static final int btn_set_wallpaper_comfirm=0x7f070011;
        public static final int btn_save_wallpaper_comfirm=0x7f070012;
        public static final int btn_cancel=0x7f070013;
        public static final int flike_mobile_site=0x7f070014;
        public static final int toolbar=0x7f070015;
        public static final int btn_home_prev=0x7f070016;
        public static final int btn_home_next=0x7f070017;
        public static final int btn_set_wallpaper=0x7f070018;
        public static final int btn_save_wallpaper=0x7f070019;
        public static final int main_frame=0x7f07001a;
        public static final int web_load_bar=0x7f07001b;
        public static final int menu_setting=0x7f07001c;
        public static final int menu_rate=0x7f07001d;
        public static final int menu_web_home=0x7f07001e;
        public static final int menu_web_refresh=0x7f07001f;
        public static final int menu_web_prev=0x7f070020;
        public static final int menu_web_next=0x7f070021;
        public static final int name=0x7f070022;
        public static final int appIcon=0x7f070023;
        public static final int progress_text=0x7f070024;
        public static final int title=0x7f070025;
        public static final int progress_bar=0x7f070026;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int ads=0x7f030001;
        public static final int home=0x7f030002;
        public static final int home_main=0x7f030003;
        public static final int home_right=0x7f030004;
        public static final int main_webview=0x7f030005;
        public static final int menu_setting_view=0x7f030006;
        public static final int menu_view=0x7f030007;
        public static final int plug_in_boxed=0x7f030008;
        public static final int plug_in_item=0x7f030009;
        public static final int plug_in_screen=0x7f03000a;
        public static final int plug_in_shortcut=0x7f03000b;
        public static final int plug_in_shortcut_large=0x7f03000c;
        public static final int status_bar_ongoing_event_progress_bar=0x7f03000d;
    }
    public static final class string {
        public static final int gmail=0x7f0a0000;
        public static final int talk=0x7f0a0001;
        public static final int sync=0x7f0a0002;
        public static final int calendar=0x7f0a0003;
        public static final int docs=0x7f0a0004;
        public static final int tasks=0x7f0a0005;
        public static final int search=0x7f0a0006;
        public static final int maps=0x7f0a0007;
        public static final int voice_search=0x7f0a0008;
        public static final int latitude=0x7f0a0009;
        public static final int buzz=0x7f0a000a;
        public static final int igoogle=0x7f0a000b;
        public static final int google_photos=0x7f0a000c;
        public static final int youtube=0x7f0a000d;
        public static final int voice=0x7f0a000e;
        public static final int reader=0x7f0a000f;
        public static final int earth=0x7f0a0010;
        public static final int books_reader=0x7f0a0011;
        public static final int books_search=0x7f0a0012;
        public static final int sms=0x7f0a0013;
        public static final int orkut=0x7f0a0014;
        public static final int notebook=0x7f0a0015;
        public static final int blogger=0x7f0a0016;
        public static final int translate=0x7f0a0017;
        public static final int shopper=0x7f0a0018;
        public static final int news=0x7f0a0019;
        public static final int facebook=0x7f0a001b;
        public static final int goggles=0x7f0a001a;
        public static final int twitter=0x7f0a001c;
        public static final int switch_ua_key=0x7f0a001d;
        public static final int switch_ua_title=0x7f0a001e;
        public static final int dialog_title_list_preference=0x7f0a001f;
        public static final int about_key=0x7f0a0021;
        public static final int about_google_service=0x7f0a0020;
        public static final int app_name=0x7f0a0022;
        public static final int previous_daily_wallpaper_list_download_failed=0x7f0a0023;
        public static final int download_daily_wallpaper_failed=0x7f0a0024;
        public static final int toast_wallpapers_other_error=0x7f0a0025;
        public static final int hint_daily_wallpaper=0x7f0a0026;
        public static final int hint_daily_wallpaper_message=0x7f0a0027;
        public static final int set_as_wallpaper=0x7f0a0028;
        public static final int save_wallpaper=0x7f0a0029;
        public static final int cancel=0x7f0a002a;
        public static final int warning=0x7f0a002b;
        public static final int warning_message=0x7f0a002c;
        public static final int go_to_market=0x7f0a002d;
        public static final int msg_continue=0x7f0a002e;
        public static final int toast_daily_network_not_available=0x7f0a002f;
        public static final int save_wallpaper_success=0x7f0a0030;
        public static final int wallpaper_setting_success=0x7f0a0031;
        public static final int wallpaper_setting_failed=0x7f0a0032;
        public static final int exit_application_message=0x7f0a0033;
        public static final int exit=0x7f0a0034;
        public static final int version_format=0x7f0a0035;
        public static final int wallpaper=0x7f0a0036;
        public static final int notification_text=0x7f0a0037;
        public static final int notification_title=0x7f0a0038;
        public static final int notification_ticker_text=0x7f0a0039;
        public static final int search_label=0x7f0a003a;
        public static final int search_hint=0x7f0a003b;
        public static final int search_desc=0x7f0a003c;
        public static final int about_features_1=0x7f0a003d;
        public static final int about_features_2=0x7f0a003e;
        public static final int about_features_3=0x7f0a003f;
        public static final int about_features_4=0x7f0a0040;
        public static final int about_help_1=0x7f0a0041;
        public static final int about_help_2=0x7f0a0042;
        public static final int about_content=0x7f0a0043;
        public static final int default_ua=0x7f0a0044;
        public static final int rate_msg=0x7f0a0045;
        public static final int toast_msg_can_not_find_market=0x7f0a0046;
    }
    public static final class style {
        public static final int PopupAnimation=0x7f0b0000;
        public static final int MenuDialog=0x7f0b0001;
        public static final int WorkspaceIcon=0x7f0b0002;
        public static final int WorkspaceIcon_Portrait=0x7f0b0003;
        public static final int WorkspaceIcon_Landscape=0x7f0b0004;
        public static final int HomeIcon=0x7f0b0005;
        public static final int HomeIcon_Portrait=0x7f0b0006;
        public static final int HomeIcon_Landscape=0x7f0b0007;
        public static final int ConfirmButtonText=0x7f0b0008;
    }
    public static final class styleable {
        public static final int[] com_solrelix_ads_AdViewContainer = {
            0x7f010000, 0x7f010001
        };
        public static final int[] CellLayout = {
            0x7f010003, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int[] DeleteZone = {
            0x7f010002
        };
        public static final int[] PageScrollView = {
            0x7f010005
        };
        public static final int[] BackgroundView = {
            0x7f010004
        };
        public static final int[] DroppableImageButton = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int com_solrelix_ads_AdViewContainer_shareId = 0;
        public static final int com_solrelix_ads_AdViewContainer_adId = 1;
        public static final int CellLayout_iconSize = 0;
        public static final int CellLayout_cellWidth = 1;
        public static final int CellLayout_cellHeight = 2;
        public static final int CellLayout_longAxisStartPadding = 3;
        public static final int CellLayout_longAxisEndPadding = 4;
        public static final int CellLayout_shortAxisStartPadding = 5;
        public static final int CellLayout_shortAxisEndPadding = 6;
        public static final int CellLayout_shortAxisCells = 7;
        public static final int CellLayout_longAxisCells = 8;
        public static final int DeleteZone_direction = 0;
        public static final int PageScrollView_defaultPage = 0;
        public static final int BackgroundView_texture = 0;
        public static final int DroppableImageButton_x = 0;
        public static final int DroppableImageButton_y = 1;
        public static final int DroppableImageButton_screen = 2;

    }
    public static final class xml {
        public static final int searchable=0x7f050000;
        public static final int settings=0x7f050001;
    }
}
