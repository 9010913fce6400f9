package com.netease.dcd.resources;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static final int unisdk_country_codes=0x7f030000;
    }
    public static final class bool {
        private bool() {}
        public static final int unisdk__config_landscape=0x7f050002;
        public static final int unisdk_common_isTablet=0x7f050003;
    }
    public static final class color {
        private color() {}
        public static final int unisdk__anti_addiction_font_13=0x7f060057;
        public static final int unisdk__anti_addiction_font_15=0x7f060058;
        public static final int unisdk__font_h15=0x7f060059;
        public static final int unisdk__font_h15_pressed=0x7f06005a;
        public static final int unisdk__font_h16=0x7f06005b;
        public static final int unisdk__transparent=0x7f06005c;
        public static final int unisdk_alert_dialog__selector_font_h15=0x7f06005d;
    }
    public static final class dimen {
        private dimen() {}
        public static final int unisdk__anti_addiction_dialog_width=0x7f070078;
        public static final int unisdk__anti_addiction_font_13=0x7f070079;
        public static final int unisdk__anti_addiction_font_15=0x7f07007a;
        public static final int unisdk__btn_02_height=0x7f07007b;
        public static final int unisdk__btn_02_width=0x7f07007c;
        public static final int unisdk__dialog_content_max_height=0x7f07007d;
        public static final int unisdk__font_h15=0x7f07007e;
        public static final int unisdk__font_h16=0x7f07007f;
        public static final int unisdk__shadow_btn_02_landscape_height=0x7f070080;
        public static final int unisdk__space_10=0x7f070081;
        public static final int unisdk__space_15=0x7f070082;
        public static final int unisdk__space_20=0x7f070083;
        public static final int unisdk__space_5=0x7f070084;
        public static final int unisdk__space_53=0x7f070085;
        public static final int unisdk__space_6=0x7f070086;
        public static final int unisdk__space_9=0x7f070087;
        public static final int unisdk__window_inner_02_height=0x7f070088;
        public static final int unisdk__window_inner_02_width=0x7f070089;
    }
    public static final class drawable {
        private drawable() {}
        public static final int icon_ngpush=0x7f080058;
        public static final int netease_mpay__assistant_background=0x7f080059;
        public static final int uni_comm_btn=0x7f080068;
        public static final int uni_comm_form_bkg=0x7f080069;
        public static final int uni_comm_ibtn_close=0x7f08006a;
        public static final int uni_comm_ibtn_eyes=0x7f08006b;
        public static final int uni_comm_ic_account=0x7f08006c;
        public static final int uni_comm_ic_close_normal=0x7f08006d;
        public static final int uni_comm_ic_close_pressed=0x7f08006e;
        public static final int uni_comm_ic_delete=0x7f08006f;
        public static final int uni_comm_ic_eye_close=0x7f080070;
        public static final int uni_comm_ic_eye_open=0x7f080071;
        public static final int uni_comm_ic_password=0x7f080072;
        public static final int uni_comm_tiffany_bkg_normal=0x7f080073;
        public static final int uni_comm_tiffany_bkg_pressed=0x7f080074;
        public static final int uni_comm_white_bkg=0x7f080075;
        public static final int unisdk_alert_dialog__img_bg=0x7f080076;
        public static final int unisdk_alert_dialog__negative_btn=0x7f080077;
        public static final int unisdk_alert_dialog__negative_btn_normal=0x7f080078;
        public static final int unisdk_alert_dialog__negative_btn_pressed=0x7f080079;
        public static final int unisdk_alert_dialog__positive_btn=0x7f08007a;
        public static final int unisdk_alert_dialog__positive_btn_normal=0x7f08007b;
        public static final int unisdk_alert_dialog__positive_btn_pressed=0x7f08007c;
        public static final int unisdk_webview_close=0x7f08007d;
    }
    public static final class id {
        private id() {}
        public static final int progressBar1=0x7f09006e;
        public static final int uni_comm_btn_exit=0x7f0900a8;
        public static final int uni_comm_btn_login=0x7f0900a9;
        public static final int uni_comm_btn_order_fail=0x7f0900aa;
        public static final int uni_comm_btn_order_suc=0x7f0900ab;
        public static final int uni_comm_btn_order_unknown=0x7f0900ac;
        public static final int uni_comm_btn_protocol_agree=0x7f0900ad;
        public static final int uni_comm_btn_protocol_confirm=0x7f0900ae;
        public static final int uni_comm_btn_protocol_reject=0x7f0900af;
        public static final int uni_comm_btn_todo=0x7f0900b0;
        public static final int uni_comm_edit_account=0x7f0900b1;
        public static final int uni_comm_edit_psw=0x7f0900b2;
        public static final int uni_comm_ibtn_cancel_apis=0x7f0900b3;
        public static final int uni_comm_ibtn_cancel_exit=0x7f0900b4;
        public static final int uni_comm_ibtn_cancel_manager=0x7f0900b5;
        public static final int uni_comm_ibtn_cancel_protocol=0x7f0900b6;
        public static final int uni_comm_ibtn_cancel_usrinfo=0x7f0900b7;
        public static final int uni_comm_ic_account_left=0x7f0900b8;
        public static final int uni_comm_ic_account_right=0x7f0900b9;
        public static final int uni_comm_ic_cancel_login=0x7f0900ba;
        public static final int uni_comm_ic_cancel_pay=0x7f0900bb;
        public static final int uni_comm_ic_psw_left=0x7f0900bc;
        public static final int uni_comm_ic_psw_right=0x7f0900bd;
        public static final int uni_comm_id_apis=0x7f0900be;
        public static final int uni_comm_id_logout=0x7f0900bf;
        public static final int uni_comm_id_orders=0x7f0900c0;
        public static final int uni_comm_tv_apis1=0x7f0900c1;
        public static final int uni_comm_tv_apis2=0x7f0900c2;
        public static final int uni_comm_tv_pid=0x7f0900c3;
        public static final int uni_comm_tv_price=0x7f0900c4;
        public static final int uni_comm_tv_product_info=0x7f0900c5;
        public static final int uni_comm_tv_usrinfo=0x7f0900c6;
        public static final int uni_comm_tv_usrinfo_title=0x7f0900c7;
        public static final int unisdk__alert_btn_divider=0x7f0900c9;
        public static final int unisdk__alert_dialog_footer=0x7f0900ca;
        public static final int unisdk__alert_dialog_selector=0x7f0900cb;
        public static final int unisdk__alert_message=0x7f0900cc;
        public static final int unisdk__alert_negative=0x7f0900cd;
        public static final int unisdk__alert_positive=0x7f0900ce;
        public static final int unisdk__alert_title=0x7f0900cf;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_main=0x7f0c001c;
        public static final int uni_comm_apis=0x7f0c0028;
        public static final int uni_comm_exit=0x7f0c0029;
        public static final int uni_comm_login=0x7f0c002a;
        public static final int uni_comm_manager=0x7f0c002b;
        public static final int uni_comm_pay=0x7f0c002c;
        public static final int uni_comm_protocol=0x7f0c002d;
        public static final int uni_comm_uerinfo=0x7f0c002e;
        public static final int unisdk_alert_dialog_view=0x7f0c002f;
        public static final int unisdk_login_loading_progressdialog=0x7f0c0030;
        public static final int unisdk_webview_progressdialog=0x7f0c0031;
    }
    public static final class string {
        private string() {}
        public static final int confirm=0x7f0e0022;
        public static final int device_hint=0x7f0e0023;
        public static final int export_ef_alert_cancel=0x7f0e0024;
        public static final int export_ef_alert_confirm=0x7f0e0025;
        public static final int export_ef_alert_message=0x7f0e0026;
        public static final int export_ef_alert_title=0x7f0e0027;
        public static final int unisdk_alert_dialog_info=0x7f0e002b;
        public static final int unisdk_alert_dialog_positive=0x7f0e002c;
        public static final int unisdk_alert_dialog_tips=0x7f0e002d;
        public static final int version=0x7f0e002e;
    }
    public static final class style {
        private style() {}
        public static final int UniAlertDialog=0x7f0f0114;
        public static final int UniAlertDialog_AlertDialog=0x7f0f0121;
        public static final int UniAlertDialog_AntiAddiction=0x7f0f0115;
        public static final int UniAlertDialog_AntiAddiction_FontTheme=0x7f0f0116;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H13=0x7f0f0117;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H15=0x7f0f0118;
        public static final int UniAlertDialog_FontTheme=0x7f0f0119;
        public static final int UniAlertDialog_FontTheme_H15=0x7f0f011a;
        public static final int UniAlertDialog_FontTheme_H16=0x7f0f011b;
        public static final int UniAlertDialog_Shadow=0x7f0f011c;
        public static final int UniAlertDialog_Shadow_02=0x7f0f011d;
        public static final int UniAlertDialog_Window=0x7f0f011e;
        public static final int UniAlertDialog_Window_02=0x7f0f011f;
        public static final int UniAlertDialog_Window_02_Dialog=0x7f0f0120;
        public static final int UniCommTransparent=0x7f0f0122;
        public static final int unisdk_webview_dialog=0x7f0f0170;
    }
}
