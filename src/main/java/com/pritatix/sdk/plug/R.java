package com.pritatix.sdk.plug;

public final class R {
	public static final class attr {
		public static int adSize = 2130771968;
		public static int adSizes = 2130771969;
		public static int adUnitId = 2130771970;
		public static int buttonSize = 2130771974;
		public static int circleCrop = 2130771973;
		public static int colorScheme = 2130771975;
		public static int imageAspectRatio = 2130771972;
		public static int imageAspectRatioAdjust = 2130771971;
		public static int scopeUris = 2130771976;
	}

	public static final class string {
		public static int accept = 2130903040;
		public static int common_google_play_services_enable_button = 2130903041;
		public static int common_google_play_services_enable_text = 2130903042;
		public static int common_google_play_services_enable_title = 2130903043;
		public static int common_google_play_services_install_button = 2130903044;
		public static int common_google_play_services_install_text = 2130903045;
		public static int common_google_play_services_install_title = 2130903046;
		public static int common_google_play_services_notification_ticker = 2130903047;
		public static int common_google_play_services_unknown_issue = 2130903048;
		public static int common_google_play_services_unsupported_text = 2130903049;
		public static int common_google_play_services_update_button = 2130903050;
		public static int common_google_play_services_update_text = 2130903051;
		public static int common_google_play_services_update_title = 2130903052;
		public static int common_google_play_services_updating_text = 2130903053;
		public static int common_google_play_services_wear_update_text = 2130903054;
		public static int common_open_on_phone = 2130903055;
		public static int common_signin_button_text = 2130903056;
		public static int common_signin_button_text_long = 2130903057;
		public static int create_calendar_message = 2130903058;
		public static int create_calendar_title = 2130903059;
		public static int debug_menu_ad_information = 2130903060;
		public static int debug_menu_creative_preview = 2130903061;
		public static int debug_menu_title = 2130903062;
		public static int debug_menu_troubleshooting = 2130903063;
		public static int decline = 2130903064;
		public static int store_picture_message = 2130903065;
		public static int store_picture_title = 2130903066;

		public static int lt_10001 = 2130903067;
		public static int lt_10002 = 2130903068;
		public static int lt_10003 = 2130903069;
		public static int lt_10004 = 2130903070;
		public static int lt_10005 = 2130903071;
		public static int lt_10006 = 2130903072;
		public static int lt_10009 = 2130903073;
		public static int lt_10010 = 2130903074;
		public static int lt_10011 = 2130903075;
		public static int lt_10012 = 2130903076;
		public static int lt_10016 = 2130903077;
		public static int lt_30001 = 2130903078;
		public static int lt_30002 = 2130903079;
		public static int lt_30003 = 2130903080;
		public static int lt_30004 = 2130903081;
		public static int lt_30005 = 2130903082;
		public static int lt_30006 = 2130903083;
		public static int lt_30007 = 2130903084;
		public static int lt_30008 = 2130903085;
		public static int lt_50001 = 2130903086;
		public static int lt_50002 = 2130903087;
		public static int lt_50003 = 2130903088;
		public static int lt_70001 = 2130903089;
		public static int lt_70002 = 2130903090;
		public static int lt_70003 = 2130903091;
		public static int lt_70004 = 2130903092;
		public static int lt_70005 = 2130903093;
		public static int lt_70006 = 2130903094;
		public static int lt_70007 = 2130903095;

		public static int lt_account_switch_msg = 2130903096;
		public static int lt_analyze_page_fail_msg = 2130903097;
		public static int lt_ask_help_fail_msg = 2130903098;
		public static int lt_ask_pay_try_again_msg = 2130903099;
		public static int lt_bind_remind_msg = 2130903100;
		public static int lt_bind_success_msg = 2130903101;
		public static int lt_bind_text = 2130903102;
		public static int lt_cancel_text = 2130903103;
		public static int lt_close_text = 2130903104;
		public static int lt_confirm_text = 2130903105;
		public static int lt_continue_switch_text = 2130903106;
		public static int lt_continue_text = 2130903107;
		public static int lt_data_format_msg = 2130903108;
		public static int lt_decrypt_fail_msg = 2130903109;
		public static int lt_delete_msg = 2130903110;
		public static int lt_delete_text = 2130903111;
		public static int lt_encrypt_fail_msg = 2130903112;
		public static int lt_fail_text = 2130903113;
		public static int lt_hint_text = 2130903114;
		public static int lt_load_page_fail_msg = 2130903115;
		public static int lt_login_auth_fail_msg = 2130903116;
		public static int lt_login_error_msg = 2130903117;
		public static int lt_login_fail_msg = 2130903118;
		public static int lt_login_success_msg = 2130903119;
		public static int lt_login_text = 2130903120;
		public static int lt_login_verify_text = 2130903121;
		public static int lt_logout_msg = 2130903122;
		public static int lt_logout_success_msg = 2130903123;
		public static int lt_logout_text = 2130903124;
		public static int lt_need_activate_msg = 2130903125;
		public static int lt_network_abnormal_msg = 2130903126;
		public static int lt_never_remind_text = 2130903127;
		public static int lt_next_time_text = 2130903128;
		public static int lt_no_facebook_app_msg = 2130903129;
		public static int lt_no_login_msg = 2130903130;
		public static int lt_no_space_msg = 2130903131;
		public static int lt_order_fail_msg = 2130903132;
		public static int lt_order_info_null_msg = 2130903133;
		public static int lt_package_abnormal_msg = 2130903134;
		public static int lt_package_abnormal_text = 2130903135;
		public static int lt_pay_cancel_msg = 2130903136;
		public static int lt_pay_check_msg = 2130903137;
		public static int lt_pay_error_msg = 2130903138;
		public static int lt_pay_fail_msg = 2130903139;
		public static int lt_pay_inavailable_msg = 2130903140;
		public static int lt_pay_order_text = 2130903141;
		public static int lt_pay_query_fail_msg = 2130903142;
		public static int lt_pay_service_abnormal_msg = 2130903143;
		public static int lt_pay_success_msg = 2130903144;
		public static int lt_pay_text = 2130903145;
		public static int lt_payway_error_msg = 2130903146;
		public static int lt_quit_msg = 2130903147;
		public static int lt_quit_success_msg = 2130903148;
		public static int lt_quit_text = 2130903149;
		public static int lt_register_bind_msg = 2130903150;
		public static int lt_remind_text = 2130903151;
		public static int lt_request_permission_msg = 2130903152;
		public static int lt_request_permission_msg1 = 2130903153;
		public static int lt_share_way_invalid_msg = 2130903154;
		public static int lt_skip_text = 2130903155;
		public static int lt_success_text = 2130903156;
		public static int lt_switch_account_text = 2130903157;
		public static int lt_switch_remind_msg = 2130903158;
		public static int lt_user_cancel_login_msg = 2130903159;
		public static int lt_wait_consume_product_msg = 2130903160;
		public static int lt_wait_data_load_msg = 2130903161;
		public static int lt_wait_login_msg = 2130903162;
		public static int lt_wait_no_finish_order_msg = 2130903163;
		public static int lt_wait_order_msg = 2130903164;
		public static int lt_wait_page_load_msg = 2130903165;
		public static int lt_wait_pay_result_msg = 2130903166;
		public static int lt_wait_start_pay_service_msg = 2130903167;
		public static int lt_wait_verify_msg = 2130903168;
		public static int lt_warn_text = 2130903169;
		public static int lt_wait_query_balance_msg = 2130903171;

		public static int app_name = 2130903170;
	}

	public static final class style {
		public static int Theme_IAPTheme = 2131165184;
	}

	public static final class styleable {
		public static final int[] AdsAttrs = {
				2130771968, 2130771969, 2130771970
		};
		public static int AdsAttrs_adSize = 0;
		public static int AdsAttrs_adSizes = 1;
		public static int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = {
				2130771971, 2130771972, 2130771973
		};
		public static int LoadingImageView_circleCrop = 2;
		public static int LoadingImageView_imageAspectRatio = 1;
		public static int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = {
				2130771974, 2130771975, 2130771976
		};
		public static int SignInButton_buttonSize = 0;
		public static int SignInButton_colorScheme = 1;
		public static int SignInButton_scopeUris = 2;
	}

	public static final class integer {
		public static int google_play_services_version = 2131099648;
	}

	public static final class id {
		public static int adjust_height = 2131230720;
		public static int adjust_width = 2131230721;
		public static int none = 2131230722;
		public static int auto = 2131230726;
		public static int dark = 2131230727;
		public static int icon_only = 2131230723;
		public static int light = 2131230728;
		public static int standard = 2131230724;
		public static int wide = 2131230725;
	}

	public static final class drawable {
		public static int common_full_open_on_phone = 2130837504;
		public static int common_google_signin_btn_icon_dark = 2130837505;
		public static int common_google_signin_btn_icon_dark_focused = 2130837506;
		public static int common_google_signin_btn_icon_dark_normal = 2130837507;
		public static int common_google_signin_btn_icon_dark_normal_background = 2130837508;
		public static int common_google_signin_btn_icon_disabled = 2130837509;
		public static int common_google_signin_btn_icon_light = 2130837510;
		public static int common_google_signin_btn_icon_light_focused = 2130837511;
		public static int common_google_signin_btn_icon_light_normal = 2130837512;
		public static int common_google_signin_btn_icon_light_normal_background = 2130837513;
		public static int common_google_signin_btn_text_dark = 2130837514;
		public static int common_google_signin_btn_text_dark_focused = 2130837515;
		public static int common_google_signin_btn_text_dark_normal = 2130837516;
		public static int common_google_signin_btn_text_dark_normal_background = 2130837517;
		public static int common_google_signin_btn_text_disabled = 2130837518;
		public static int common_google_signin_btn_text_light = 2130837519;
		public static int common_google_signin_btn_text_light_focused = 2130837520;
		public static int common_google_signin_btn_text_light_normal = 2130837521;
		public static int common_google_signin_btn_text_light_normal_background = 2130837522;
		public static int googleg_disabled_color_18 = 2130837523;
		public static int googleg_standard_color_18 = 2130837524;
	}

	public static final class dimen {
		public static int lt_button_size = 2130968576;
		public static int lt_content_size = 2130968577;
		public static int lt_title_size = 2130968578;
	}

	public static final class color {
		public static int common_google_signin_btn_text_dark = 2131034120;
		public static int common_google_signin_btn_text_dark_default = 2131034112;
		public static int common_google_signin_btn_text_dark_disabled = 2131034113;
		public static int common_google_signin_btn_text_dark_focused = 2131034114;
		public static int common_google_signin_btn_text_dark_pressed = 2131034115;
		public static int common_google_signin_btn_text_light = 2131034121;
		public static int common_google_signin_btn_text_light_default = 2131034116;
		public static int common_google_signin_btn_text_light_disabled = 2131034117;
		public static int common_google_signin_btn_text_light_focused = 2131034118;
		public static int common_google_signin_btn_text_light_pressed = 2131034119;
		public static int common_google_signin_btn_tint = 2131034122;
	}
}
