package com.android.app.canteen;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int qigan=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int keywords=0x7f010002;
        public static final int spots=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int white=0x7f040000;
        public static final int lightwhite=0x7f040001;
        public static final int darkblack=0x7f040002;
        public static final int black=0x7f040003;
        public static final int red=0x7f040004;
        public static final int reader_gray_color=0x7f040005;
    }
    public static final class drawable {
        public static final int biao1=0x7f020000;
        public static final int body_bg=0x7f020001;
        public static final int body_bg2=0x7f020002;
        public static final int btn_day=0x7f020003;
        public static final int btn_menu_normal=0x7f020004;
        public static final int btn_night=0x7f020005;
        public static final int detail_bottom=0x7f020006;
        public static final int detail_mid=0x7f020007;
        public static final int detail_top=0x7f020008;
        public static final int ic_reader_style_bg=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int iv_1=0x7f02000b;
        public static final int iv_2=0x7f02000c;
        public static final int iv_3=0x7f02000d;
        public static final int iv_4=0x7f02000e;
        public static final int iv_5=0x7f02000f;
        public static final int iv_6=0x7f020010;
        public static final int iv_7=0x7f020011;
        public static final int iv_8=0x7f020012;
        public static final int list_below=0x7f020013;
        public static final int list_mid=0x7f020014;
        public static final int menu_next=0x7f020015;
        public static final int menu_previous=0x7f020016;
        public static final int menu_quit=0x7f020017;
        public static final int menu_refresh=0x7f020018;
        public static final int reader_ic_menu_set=0x7f020019;
        public static final int reader_menu_icon_bg=0x7f02001a;
        public static final int reader_menu_icon_brightness=0x7f02001b;
        public static final int reader_menu_icon_catalog=0x7f02001c;
        public static final int reader_menu_icon_style=0x7f02001d;
        public static final int reader_menu_quit=0x7f02001e;
        public static final int sort_left=0x7f02001f;
        public static final int sort_right=0x7f020020;
        public static final int style01=0x7f020021;
        public static final int style01_bg=0x7f020022;
        public static final int style02=0x7f020023;
        public static final int style02_bg=0x7f020024;
        public static final int style03=0x7f020025;
        public static final int style03_bg=0x7f020026;
        public static final int style04=0x7f020027;
        public static final int style04_bg=0x7f020028;
        public static final int style05_bg=0x7f020029;
        public static final int titlebar_bg=0x7f02002a;
        public static final int titlebar_bg2=0x7f02002b;
        public static final int titlebar_bg_bb=0x7f02002c;
    }
    public static final class id {
        public static final int style_01_layout=0x7f090000;
        public static final int bg_style_01=0x7f090001;
        public static final int style_02_layout=0x7f090002;
        public static final int bg_style_02=0x7f090003;
        public static final int style_03_layout=0x7f090004;
        public static final int bg_style_03=0x7f090005;
        public static final int style_04_layout=0x7f090006;
        public static final int bg_style_04=0x7f090007;
        public static final int ll_dialog=0x7f090008;
        public static final int theme_mode_day=0x7f090009;
        public static final int theme_mode_night=0x7f09000a;
        public static final int button_group=0x7f09000b;
        public static final int font_dec_btn=0x7f09000c;
        public static final int font_inc_btn=0x7f09000d;
        public static final int content=0x7f09000e;
        public static final int main_layou_id=0x7f09000f;
        public static final int titleView=0x7f090010;
        public static final int contentBody=0x7f090011;
        public static final int scroolView=0x7f090012;
        public static final int imageView=0x7f090013;
        public static final int title=0x7f090014;
        public static final int home_item_list=0x7f090015;
        public static final int jieImageView=0x7f090016;
        public static final int jie_item_list=0x7f090017;
        public static final int notificationImage=0x7f090018;
        public static final int notificationTitle=0x7f090019;
        public static final int notificationPercent=0x7f09001a;
        public static final int notificationProgress=0x7f09001b;
        public static final int zhangImageView=0x7f09001c;
        public static final int zhang_item_list=0x7f09001d;
        public static final int menu_catalog=0x7f09001e;
        public static final int menu_font=0x7f09001f;
        public static final int menu_brigtness=0x7f090020;
        public static final int menu_bg=0x7f090021;
        public static final int menu_set=0x7f090022;
        public static final int menu_quit=0x7f090023;
        public static final int menu_jie_help=0x7f090024;
        public static final int menu_help=0x7f090025;
    }
    public static final class layout {
        public static final int bg_dialog=0x7f030000;
        public static final int brigtness_dialog=0x7f030001;
        public static final int font_dialog=0x7f030002;
        public static final int help=0x7f030003;
        public static final int help_layout=0x7f030004;
        public static final int home_item=0x7f030005;
        public static final int home_layout=0x7f030006;
        public static final int jie_item=0x7f030007;
        public static final int jie_layout=0x7f030008;
        public static final int notification_download=0x7f030009;
        public static final int zhang_item=0x7f03000a;
        public static final int zhang_layout=0x7f03000b;
    }
    public static final class menu {
        public static final int detail_menu=0x7f080000;
        public static final int jie_menu=0x7f080001;
        public static final int menu=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int detail_info=0x7f060001;
        public static final int author=0x7f060002;
        public static final int style01=0x7f060003;
        public static final int style02=0x7f060004;
        public static final int style03=0x7f060005;
        public static final int style04=0x7f060006;
        public static final int style05=0x7f060007;
        public static final int style06=0x7f060008;
        public static final int style07=0x7f060009;
        public static final int style08=0x7f06000a;
        public static final int font_bigger_str=0x7f06000b;
        public static final int font_smaller_str=0x7f06000c;
    }
    public static final class style {
        public static final int wrap_content=0x7f070000;
        public static final int fill_parent=0x7f070001;
        public static final int header_text=0x7f070002;
        public static final int layout_header=0x7f070003;
        public static final int layout_body=0x7f070004;
        public static final int layout_foot=0x7f070005;
        public static final int scroll_body=0x7f070006;
        public static final int text_style=0x7f070007;
        public static final int view_flipper=0x7f070008;
        public static final int dialog_fullscreen=0x7f070009;
    }
    public static final class styleable {
        public static final int[] cn_domob_android_ads_DomobAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
        public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
        public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
        public static final int cn_domob_android_ads_DomobAdView_spots = 3;
        public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
    }
}
