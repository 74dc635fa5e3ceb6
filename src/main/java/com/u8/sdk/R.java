package com.u8.sdk;

public final class R {
    private R(){

    }
    public static final class style {
        private style(){

        }
        public static final int test_dialog = 0x7f0d0165;

        public static final int u8_common_divide = 0x7f0d0166;

        public static final int u8_common_title = 0x7f0d0167;

        public static final int u8_permission_dialog = 0x7f0d0168;

    }

    public static final class string {
        private string(){

        }

        public static final int u8_permission_confirm_cancel = 0x7f0c0046;

        public static final int u8_permission_confirm_ok = 0x7f0c0047;

        public static final int u8_permission_confirm_title = 0x7f0c0048;

        public static final int u8_permission_confirm_txt1 = 0x7f0c0049;

        public static final int u8_permission_confirm_txt2 = 0x7f0c004a;

        public static final int u8_permission_desc = 0x7f0c004b;

        public static final int u8_permission_detail_ok = 0x7f0c004c;

        public static final int u8_permission_detail_title = 0x7f0c004d;

        public static final int u8_permission_exit_tip = 0x7f0c004e;

        public static final int u8_permission_ok = 0x7f0c004f;

        public static final int u8_permission_protocol = 0x7f0c0050;

        public static final int u8_permission_read = 0x7f0c0051;

        public static final int u8_permission_tip = 0x7f0c0052;

        public static final int u8_permission_title = 0x7f0c0053;

        public static final int u8_protocol_agree_desc = 0x7f0c0054;

        public static final int u8_protocol_and = 0x7f0c0055;

        public static final int u8_protocol_desc = 0x7f0c0056;

        public static final int u8_protocol_desc1 = 0x7f0c0057;

        public static final int u8_protocol_desc_old = 0x7f0c0058;

        public static final int u8_protocol_detail = 0x7f0c0059;

        public static final int u8_protocol_private = 0x7f0c005a;

        public static final int u8_protocol_read = 0x7f0c005b;

        public static final int u8_protocol_title = 0x7f0c005c;

        public static final int u8_protocol_user = 0x7f0c005d;

    }

    public static final class layout {
        private layout(){

        }

        public static final int test_ad_dialog = 0x7f0a0037;

        public static final int test_bind_dialog = 0x7f0a0038;

        public static final int test_id_card_dialog = 0x7f0a0039;

        public static final int test_init_dialog = 0x7f0a003a;

        public static final int test_login_dialog = 0x7f0a003b;

        public static final int test_pay_dialog = 0x7f0a003c;

        public static final int test_share_dialog = 0x7f0a003d;

        public static final int test_submit_id_card_dialog = 0x7f0a003e;

        public static final int u8_permission_detail_layout = 0x7f0a003f;

        public static final int u8_permission_dialog_layout = 0x7f0a0040;

        public static final int u8_permission_grid_item = 0x7f0a0041;

        public static final int u8_permission_gridview = 0x7f0a0042;

        public static final int u8_protocol2_dialog_layout = 0x7f0a0043;

        public static final int u8_protocol_confirm_layout = 0x7f0a0044;

        public static final int u8_protocol_dialog_layout = 0x7f0a0045;

        public static final int u8_protocol_webview = 0x7f0a0046;

        public static final int u8_protocol_webview_content = 0x7f0a0047;

        public static final int u8_secondary_confirmation_dialog_layout = 0x7f0a0048;

    }

    public static final class id {
        private id(){

        }

        public static final int ll_custom_pay =  0x7f0700bf;

        public static final int ll_custom_pay_dialog =  0x7f0700c0;

        public static final int ll_phone_bind =  0x7f0700c1;

        public static final int ll_phone_switch =  0x7f0700c2;

        public static final int ll_phone_un_bind =  0x7f0700c3;

        public static final int ll_wx_bind =  0x7f0700c4;

        public static final int ll_wx_switch =  0x7f0700c5;

        public static final int ll_wx_un_bind =  0x7f0700c6;

        public static final int test_ad_ll_loaded =  0x7f070139;

        public static final int test_ad_ll_show =  0x7f07013a;

        public static final int test_ad_loaded_fail =  0x7f07013b;

        public static final int test_ad_loaded_success =  0x7f07013c;

        public static final int test_ad_on_clicked =  0x7f07013d;

        public static final int test_ad_on_close =  0x7f07013e;

        public static final int test_ad_on_skip =  0x7f07013f;

        public static final int test_ad_tv_time =  0x7f070140;

        public static final int test_ad_tv_title =  0x7f070141;

        public static final int test_bind_btn_phone_fail =  0x7f070142;

        public static final int test_bind_btn_phone_suc =  0x7f070143;

        public static final int test_bind_btn_wx_fail =  0x7f070144;

        public static final int test_bind_btn_wx_suc =  0x7f070145;

        public static final int test_id_card_btn_close =  0x7f070146;

        public static final int test_id_card_btn_fail =  0x7f070147;

        public static final int test_id_card_btn_submit =  0x7f070148;

        public static final int test_id_card_btn_suc =  0x7f070149;

        public static final int test_init_btn_fail =  0x7f07014a;

        public static final int test_init_btn_suc =  0x7f07014b;

        public static final int test_login_btn_fail =  0x7f07014c;

        public static final int test_login_btn_suc =  0x7f07014d;

        public static final int test_pay_btn_ali_fail =  0x7f07014e;

        public static final int test_pay_btn_ali_suc =  0x7f07014f;

        public static final int test_pay_btn_fail =  0x7f070150;

        public static final int test_pay_btn_suc =  0x7f070151;

        public static final int test_pay_btn_wx_fail =  0x7f070152;

        public static final int test_pay_btn_wx_suc =  0x7f070153;

        public static final int test_pay_param_explain_tv =  0x7f070154;

        public static final int test_share_btn_phone_suc =  0x7f070155;

        public static final int test_share_btn_wx_fail =  0x7f070156;

        public static final int test_share_btn_wx_onclick =  0x7f070157;

        public static final int test_submit_id_card_btn_fail =  0x7f070158;

        public static final int test_submit_id_card_btn_suc =  0x7f070159;

        public static final int test_switch_btn_phone_fail =  0x7f07015a;

        public static final int test_switch_btn_phone_suc =  0x7f07015b;

        public static final int test_switch_btn_wx_fail =  0x7f07015c;

        public static final int test_switch_btn_wx_suc =  0x7f07015d;

        public static final int test_un_bind_btn_phone_fail =  0x7f07015e;

        public static final int test_un_bind_btn_phone_suc =  0x7f07015f;

        public static final int test_un_bind_btn_wx_fail =  0x7f070160;

        public static final int test_un_bind_btn_wx_suc =  0x7f070161;

        public static final int u8_agree =  0x7f070179;

        public static final int u8_no_agree =  0x7f07017a;

        public static final int u8_p_back =  0x7f07017b;

        public static final int u8_p_title =  0x7f07017c;

        public static final int u8_p_titlebar =  0x7f07017d;

        public static final int u8_p_webprotocol =  0x7f07017e;

        public static final int u8_permission_desc =  0x7f07017f;

        public static final int u8_permission_gridview =  0x7f070180;

        public static final int u8_permission_item_bg =  0x7f070181;

        public static final int u8_permission_item_img =  0x7f070182;

        public static final int u8_permission_item_name =  0x7f070183;

        public static final int u8_permission_item_wrapper =  0x7f070184;

        public static final int u8_permission_ok =  0x7f070185;

        public static final int u8_protocol_addr2 =  0x7f070186;

        public static final int u8_protocol_cancel =  0x7f070187;

        public static final int u8_protocol_desc =  0x7f070188;

        public static final int u8_protocol_ok =  0x7f070189;

        public static final int u8_protocol_webview =  0x7f07018a;

        public static final int u8_second_confirm_allow_tv =  0x7f07018b;

        public static final int u8_second_confirm_cancel_tv =  0x7f07018c;

        public static final int u8_second_confirm_content_tv =  0x7f07018d;

        public static final int u8_webview_protocol = 0x7f07018e;

    }

    public static final class drawable {
        private drawable(){

        }

        public static final int test_dialog_bg = 0x7f06007f;

        public static final int u8_calendar = 0x7f060082;

        public static final int u8_camera = 0x7f060083;

        public static final int u8_checkbox_bg = 0x7f060084;

        public static final int u8_checkbox_normal = 0x7f060085;

        public static final int u8_checkbox_sel = 0x7f060086;

        public static final int u8_contacts = 0x7f060087;

        public static final int u8_corner_button = 0x7f060088;

        public static final int u8_corner_button_normal = 0x7f060089;

        public static final int u8_corner_button_pressed = 0x7f06008a;

        public static final int u8_corner_gray = 0x7f06008b;

        public static final int u8_corner_title = 0x7f06008c;

        public static final int u8_dialog_corner_bg = 0x7f06008d;

        public static final int u8_dialog_write_bg = 0x7f06008e;

        public static final int u8_location = 0x7f06008f;

        public static final int u8_microphone = 0x7f060090;

        public static final int u8_phone = 0x7f060091;

        public static final int u8_protocol_bg = 0x7f060092;

        public static final int u8_sensors = 0x7f060093;

        public static final int u8_sms = 0x7f060094;

        public static final int u8_storage = 0x7f060095;

        public static final int u8_title_back = 0x7f060096;

        public static final int u8_title_left_bg = 0x7f060097;

    }

    public static final class dimen {
        private dimen(){

        }

        public static final int u8_autologin_textsize = 0x7f050217;

        public static final int u8_common_textsize_l = 0x7f050218;

        public static final int u8_common_textsize_m = 0x7f050219;

        public static final int u8_common_textsize_s = 0x7f05021a;

        public static final int u8_common_title_height = 0x7f05021b;

    }

    public static final class color {
        private color(){

        }

        public static final int black = 0x7f040021;

        public static final int purple_200 = 0x7f04004d;

        public static final int purple_500 = 0x7f04004e;

        public static final int purple_700 = 0x7f04004f;

        public static final int teal_200 = 0x7f04005c;

        public static final int teal_700 = 0x7f04005d;

        public static final int u8_background_gray = 0x7f040060;

        public static final int u8_background_write = 0x7f040061;

        public static final int u8_btn_blue = 0x7f040062;

        public static final int u8_btn_blue_pressed = 0x7f040063;

        public static final int u8_btn_gray = 0x7f040064;

        public static final int u8_dark = 0x7f040065;

        public static final int u8_title_blue = 0x7f040066;

        public static final int white = 0x7f040067;

    }

}
