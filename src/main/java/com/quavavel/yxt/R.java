package com.quavavel.yxt;

public final class R {
    public static final class attr {
        public static final int src=0x7f010000;
    }
    public static final class color {
        public static final int color_black=0x7f070000;
        public static final int color_login_text=0x7f070001;
        public static final int color_login_text_hint=0x7f070002;
        public static final int color_white=0x7f070003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int activity_many_ship_window_bg=0x7f020000;
        public static final int activity_my_fleet_msg=0x7f020001;
        public static final int activity_system_change=0x7f020002;
        public static final int activity_system_change_user=0x7f020003;
        public static final int activity_system_list_line=0x7f020004;
        public static final int activity_system_logout=0x7f020005;
        public static final int activity_system_logout_over=0x7f020006;
        public static final int activity_system_versions=0x7f020007;
        public static final int activity_system_versions_over=0x7f020008;
        public static final int bg_color=0x7f020045;
        public static final int color_black=0x7f020046;
        public static final int color_my_fleet_child_text=0x7f020047;
        public static final int color_my_fleet_group_grey=0x7f020048;
        public static final int color_my_fleet_parent_text=0x7f020049;
        public static final int color_white=0x7f02004a;
        public static final int footer=0x7f020009;
        public static final int footer_cur=0x7f02000a;
        public static final int head_back=0x7f02000b;
        public static final int head_back_hover=0x7f02000c;
        public static final int head_btn=0x7f02000d;
        public static final int head_btn_hover=0x7f02000e;
        public static final int header=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int login_btn=0x7f020011;
        public static final int login_btn_hover=0x7f020012;
        public static final int logo=0x7f020013;
        public static final int main_many_ship_radio=0x7f020014;
        public static final int main_many_ship_radio_checked=0x7f020015;
        public static final int main_myfleet_radio=0x7f020016;
        public static final int main_myfleet_radio_checked=0x7f020017;
        public static final int main_system_radio=0x7f020018;
        public static final int main_system_radio_checked=0x7f020019;
        public static final int map_change=0x7f02001a;
        public static final int map_change_bg=0x7f02001b;
        public static final int map_change_over=0x7f02001c;
        public static final int my_fleet_arrow=0x7f02001d;
        public static final int my_fleet_arrow_down=0x7f02001e;
        public static final int my_fleet_group_list_line=0x7f02001f;
        public static final int my_fleet_list=0x7f020020;
        public static final int my_fleet_list_cur=0x7f020021;
        public static final int my_msg=0x7f020022;
        public static final int new_msg=0x7f020023;
        public static final int password=0x7f020024;
        public static final int password_cur=0x7f020025;
        public static final int progressbar=0x7f020026;
        public static final int right_arrow=0x7f020027;
        public static final int selector_activity_main_footer=0x7f020028;
        public static final int selector_activity_main_many_ship_radio=0x7f020029;
        public static final int selector_activity_main_myfleet_radio=0x7f02002a;
        public static final int selector_activity_main_system_radio=0x7f02002b;
        public static final int selector_activity_my_fleet_child_text=0x7f02002c;
        public static final int selector_activity_my_fleet_list_cur=0x7f02002d;
        public static final int selector_activity_my_fleet_parent_text=0x7f02002e;
        public static final int selector_activity_system_list_item=0x7f02002f;
        public static final int selector_head_back_btn=0x7f020030;
        public static final int selector_head_btn=0x7f020031;
        public static final int selector_login_button_bg=0x7f020032;
        public static final int selector_login_password_bg=0x7f020033;
        public static final int selector_login_username_bg=0x7f020034;
        public static final int ship_blue=0x7f020035;
        public static final int ship_gray=0x7f020036;
        public static final int ship_green=0x7f020037;
        public static final int ship_lightblue=0x7f020038;
        public static final int ship_orange=0x7f020039;
        public static final int ship_pink=0x7f02003a;
        public static final int ship_purple=0x7f02003b;
        public static final int ship_red=0x7f02003c;
        public static final int ship_yellow=0x7f02003d;
        public static final int talk_input=0x7f02003e;
        public static final int track_arrow=0x7f02003f;
        public static final int username=0x7f020040;
        public static final int username_cur=0x7f020041;
        public static final int xlistview_arrow=0x7f020042;
        public static final int your_msg=0x7f020043;
        public static final int yuxintong=0x7f020044;
    }
    public static final class id {
        public static final int UpRefreshListView_msg=0x7f0b0012;
        public static final int action_settings=0x7f0b0044;
        public static final int btn_userinfo_change=0x7f0b0024;
        public static final int button_base_back=0x7f0b0001;
        public static final int button_base_btn=0x7f0b0004;
        public static final int button_chanageMap_many_ship=0x7f0b000e;
        public static final int button_chanageMap_track=0x7f0b001b;
        public static final int button_login=0x7f0b0007;
        public static final int button_msg_send=0x7f0b0014;
        public static final int button_position_list_item_one_ship_detail=0x7f0b003a;
        public static final int button_share_list_item_one_ship_detail=0x7f0b0039;
        public static final int button_track_list_item_one_ship_detail=0x7f0b003b;
        public static final int button_userinfo_back=0x7f0b0021;
        public static final int chanageMapButton=0x7f0b0017;
        public static final int editText_login_password=0x7f0b0006;
        public static final int editText_login_username=0x7f0b0005;
        public static final int editText_msg_message=0x7f0b0013;
        public static final int expandableListView_my_fleet=0x7f0b0015;
        public static final int fragment_many_ship=0x7f0b000d;
        public static final int fragment_track=0x7f0b001a;
        public static final int head=0x7f0b0020;
        public static final int imageView_list_item_my_fleet_child=0x7f0b0031;
        public static final int imageView_list_item_my_fleet_parent=0x7f0b0033;
        public static final int imageView_list_item_system=0x7f0b003c;
        public static final int imageView_message_list_item_my_fleet_child=0x7f0b0032;
        public static final int linearLayout1=0x7f0b0008;
        public static final int linearLayout_button_list_item_one_ship_detail=0x7f0b0038;
        public static final int linearLayout_my_list_item_msg=0x7f0b002d;
        public static final int linearLayout_textView_list_item_one_ship_detail=0x7f0b0035;
        public static final int linearLayout_your_list_item_msg=0x7f0b002a;
        public static final int listView_one_ship_details=0x7f0b0018;
        public static final int listView_system=0x7f0b0019;
        public static final int map=0x7f0b0016;
        public static final int progress=0x7f0b0029;
        public static final int progressBar_base=0x7f0b0003;
        public static final int radioButton_map=0x7f0b000a;
        public static final int radioButton_myFleet=0x7f0b000b;
        public static final int radioButton_system=0x7f0b000c;
        public static final int radioGroup_main=0x7f0b0009;
        public static final int relativeLayout_head_base=0x7f0b0000;
        public static final int textView1=0x7f0b0025;
        public static final int textView2=0x7f0b0026;
        public static final int textView3=0x7f0b0027;
        public static final int textView4=0x7f0b0028;
        public static final int textView_base=0x7f0b0002;
        public static final int textView_course_track_window_view=0x7f0b001e;
        public static final int textView_lastTime_many_ship_window=0x7f0b0011;
        public static final int textView_lastTime_track_window_view=0x7f0b001f;
        public static final int textView_list_item_my_fleet_child=0x7f0b0030;
        public static final int textView_list_item_my_fleet_parent=0x7f0b0034;
        public static final int textView_list_item_system=0x7f0b003d;
        public static final int textView_my_status_list_item_msg=0x7f0b002f;
        public static final int textView_my_status_list_item_time=0x7f0b002e;
        public static final int textView_name_list_item_one_ship_detail=0x7f0b0036;
        public static final int textView_navStatus_many_ship_window=0x7f0b0010;
        public static final int textView_shipName_many_ship_window=0x7f0b000f;
        public static final int textView_shipName_track_window_view=0x7f0b001c;
        public static final int textView_speed_track_window_view=0x7f0b001d;
        public static final int textView_status_list_item_one_ship_detail=0x7f0b0037;
        public static final int textView_your_status_list_item_msg=0x7f0b002c;
        public static final int textView_your_status_list_item_time=0x7f0b002b;
        public static final int tv_userinfo_id=0x7f0b0023;
        public static final int tv_userinfo_name=0x7f0b0022;
        public static final int xlistview_header_arrow=0x7f0b0042;
        public static final int xlistview_header_content=0x7f0b003e;
        public static final int xlistview_header_hint_textview=0x7f0b0040;
        public static final int xlistview_header_progressbar=0x7f0b0043;
        public static final int xlistview_header_text=0x7f0b003f;
        public static final int xlistview_header_time=0x7f0b0041;
    }
    public static final class layout {
        public static final int activity_base=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_many_ship=0x7f030003;
        public static final int activity_many_ship_window_view=0x7f030004;
        public static final int activity_msg=0x7f030005;
        public static final int activity_my_fleet=0x7f030006;
        public static final int activity_one_ship=0x7f030007;
        public static final int activity_one_ship_details=0x7f030008;
        public static final int activity_start=0x7f030009;
        public static final int activity_system=0x7f03000a;
        public static final int activity_track=0x7f03000b;
        public static final int activity_track_window_view=0x7f03000c;
        public static final int activity_userinfo=0x7f03000d;
        public static final int check_update_dialog_view=0x7f03000e;
        public static final int check_update_progress=0x7f03000f;
        public static final int list_item_msg=0x7f030010;
        public static final int list_item_my_fleet_child=0x7f030011;
        public static final int list_item_my_fleet_parent=0x7f030012;
        public static final int list_item_one_ship_details=0x7f030013;
        public static final int list_item_system=0x7f030014;
        public static final int refresh_xlistview_header=0x7f030015;
    }
    public static final class raw {
        public static final int system=0x7f040000;
    }
    public static final class array {
        public static final int correct_expression_text=0x7f060000;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
        public static final int userinfo=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int hello_world=0x7f080002;
        public static final int menu_action_finish=0x7f080003;
        public static final int title_activity_userinfo=0x7f080004;
        public static final int xlistview_footer_hint_normal=0x7f080005;
        public static final int xlistview_footer_hint_ready=0x7f080006;
        public static final int xlistview_header_hint_loading=0x7f080007;
        public static final int xlistview_header_hint_normal=0x7f080008;
        public static final int xlistview_header_hint_ready=0x7f080009;
        public static final int xlistview_header_last_time=0x7f08000a;
    }
    public static final class style {
        public static final int CopyDialog=0x7f090000;
        public static final int Theme_dialog=0x7f090001;
        public static final int cargo_edittext=0x7f090002;
        public static final int cargo_tab=0x7f090003;
        public static final int footer_tab=0x7f090004;
    }
    public static final class styleable {
        /** 属性
         */
        public static final int[] GifView = {
            0x7f010000
        };
        /** This symbol is the offset where the {@link com.quavavel.yxt.R.attr#src}
         attribute's value can be found in the {@link #GifView} array.
         */
        public static final int GifView_src = 0;
    }
}
