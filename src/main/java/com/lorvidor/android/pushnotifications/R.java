package com.lorvidor.android.pushnotifications;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 0x7f010048;
        public static final int cameraTargetLat = 0x7f010049;
        public static final int cameraTargetLng = 0x7f01004a;
        public static final int cameraTilt = 0x7f01004b;
        public static final int cameraZoom = 0x7f01004c;
        public static final int circleCrop = 0x7f010046;
        public static final int imageAspectRatio = 0x7f010045;
        public static final int imageAspectRatioAdjust = 0x7f010044;
        public static final int liteMode = 0x7f01004d;
        public static final int mapType = 0x7f010047;
        public static final int uiCompass = 0x7f01004e;
        public static final int uiMapToolbar = 0x7f010056;
        public static final int uiRotateGestures = 0x7f01004f;
        public static final int uiScrollGestures = 0x7f010050;
        public static final int uiTiltGestures = 0x7f010051;
        public static final int uiZoomControls = 0x7f010052;
        public static final int uiZoomGestures = 0x7f010053;
        public static final int useViewLifecycle = 0x7f010054;
        public static final int zOrderOnTop = 0x7f010055;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0e0021;
        public static final int common_signin_btn_dark_text_default = 0x7f0e0022;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0e0023;
        public static final int common_signin_btn_dark_text_focused = 0x7f0e0024;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0e0025;
        public static final int common_signin_btn_default_background = 0x7f0e0026;
        public static final int common_signin_btn_light_text_default = 0x7f0e0027;
        public static final int common_signin_btn_light_text_disabled = 0x7f0e0028;
        public static final int common_signin_btn_light_text_focused = 0x7f0e0029;
        public static final int common_signin_btn_light_text_pressed = 0x7f0e002a;
        public static final int common_signin_btn_text_dark = 0x7f0e008c;
        public static final int common_signin_btn_text_light = 0x7f0e008d;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020095;
        public static final int common_ic_googleplayservices = 0x7f020096;
        public static final int common_signin_btn_icon_dark = 0x7f020097;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020098;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020099;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02009a;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02009b;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02009c;
        public static final int common_signin_btn_icon_focus_light = 0x7f02009d;
        public static final int common_signin_btn_icon_light = 0x7f02009e;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02009f;
        public static final int common_signin_btn_icon_normal_light = 0x7f0200a0;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f0200a1;
        public static final int common_signin_btn_icon_pressed_light = 0x7f0200a2;
        public static final int common_signin_btn_text_dark = 0x7f0200a3;
        public static final int common_signin_btn_text_disabled_dark = 0x7f0200a4;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f0200a5;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f0200a6;
        public static final int common_signin_btn_text_disabled_light = 0x7f0200a7;
        public static final int common_signin_btn_text_focus_dark = 0x7f0200a8;
        public static final int common_signin_btn_text_focus_light = 0x7f0200a9;
        public static final int common_signin_btn_text_light = 0x7f0200aa;
        public static final int common_signin_btn_text_normal_dark = 0x7f0200ab;
        public static final int common_signin_btn_text_normal_light = 0x7f0200ac;
        public static final int common_signin_btn_text_pressed_dark = 0x7f0200ad;
        public static final int common_signin_btn_text_pressed_light = 0x7f0200ae;
        public static final int powered_by_google_dark = 0x7f020151;
        public static final int powered_by_google_light = 0x7f020152;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0f0023;
        public static final int adjust_width = 0x7f0f0024;
        public static final int hybrid = 0x7f0f0025;
        public static final int none = 0x7f0f0016;
        public static final int normal = 0x7f0f0012;
        public static final int satellite = 0x7f0f0026;
        public static final int terrain = 0x7f0f0027;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0d0009;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f080164;
        public static final int auth_google_play_services_client_google_display_name = 0x7f080165;
        public static final int common_android_wear_notification_needs_update_text = 0x7f08001d;
        public static final int common_android_wear_update_text = 0x7f08001e;
        public static final int common_android_wear_update_title = 0x7f08001f;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080020;
        public static final int common_google_play_services_enable_button = 0x7f080021;
        public static final int common_google_play_services_enable_text = 0x7f080022;
        public static final int common_google_play_services_enable_title = 0x7f080023;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080024;
        public static final int common_google_play_services_install_button = 0x7f080025;
        public static final int common_google_play_services_install_text_phone = 0x7f080026;
        public static final int common_google_play_services_install_text_tablet = 0x7f080027;
        public static final int common_google_play_services_install_title = 0x7f080028;
        public static final int common_google_play_services_invalid_account_text = 0x7f080029;
        public static final int common_google_play_services_invalid_account_title = 0x7f08002a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f08002b;
        public static final int common_google_play_services_network_error_text = 0x7f08002c;
        public static final int common_google_play_services_network_error_title = 0x7f08002d;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f08002e;
        public static final int common_google_play_services_notification_ticker = 0x7f08002f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080030;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080031;
        public static final int common_google_play_services_unknown_issue = 0x7f080032;
        public static final int common_google_play_services_unsupported_text = 0x7f080033;
        public static final int common_google_play_services_unsupported_title = 0x7f080034;
        public static final int common_google_play_services_update_button = 0x7f080035;
        public static final int common_google_play_services_update_text = 0x7f080036;
        public static final int common_google_play_services_update_title = 0x7f080037;
        public static final int common_google_play_services_updating_text = 0x7f080038;
        public static final int common_google_play_services_updating_title = 0x7f080039;
        public static final int common_open_on_phone = 0x7f08003a;
        public static final int common_signin_button_text = 0x7f08003b;
        public static final int common_signin_button_text_long = 0x7f08003c;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{0x7f010044, 0x7f010045, 0x7f010046};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
