package com.cyledor.libsuperstar;

public final class R {
	public static final class id {
		public static final int splash_img = 0x7f080001;
		public static final int webView1 = 0x7f080002;
		public static final int id_splash_layout = 0x7f080000;
		public static final int close = 0x7f080003;
		public static final int txt_username = 0x7f080009;
		public static final int username = 0x7f080008;
		public static final int txt_password = 0x7f08000b;
		public static final int password = 0x7f08000a;
		public static final int tips = 0x7f08000c;
		public static final int image_ad = 0x7f080006;
		public static final int image_close = 0x7f080007;
	}
	
	public static final class drawable {
		public static final int splash_dianxin = 0x7f020046;
		public static final int splash_logo = 0x7f020047;
		public static final int splash_lt = 0x7f020048;
		public static final int splash_ydmm = 0x7f020049;
		public static final int ssdk_auth_title_back = 0x7f02004a;
		public static final int ssdk_back_arr = 0x7f02004b;
		public static final int ssdk_logo = 0x7f02004c;
		public static final int ssdk_title_div = 0x7f02004d;
		public static final int ui_ad = 0x7f02004e;
		public static final int btn_close = 0x7f020002;
	}
	
	public static final class layout {
		public static final int layout_webview = 0x7f030001;
		public static final int activity_splash_cyledor = 0x7f030000;
		public static final int plugin_ads = 0x7f030003;
		public static final int plugin_login = 0x7f030004;
	}
	
	public static final class string {
		public static final int baidutieba = 0x7f050056;
		public static final int baidutieba_client_inavailable = 0x7f050028;
		public static final int bluetooth = 0x7f05004c;
		public static final int cc_permit = 0x7f050001;
		public static final int cc_permit_open_url = 0x7f050000;
		public static final int cc_refuse = 0x7f050002;
		public static final int douban = 0x7f050039;
		public static final int dropbox = 0x7f050043;
		public static final int email = 0x7f050034;
		public static final int evernote = 0x7f05003b;
		public static final int facebook = 0x7f050030;
		public static final int facebookmessenger = 0x7f050055;
		public static final int flickr = 0x7f050041;
		public static final int foursquare = 0x7f05003e;
		public static final int google_plus_client_inavailable = 0x7f05001f;
		public static final int googleplus = 0x7f05003d;
		public static final int instagram = 0x7f050045;
		public static final int instagram_client_inavailable = 0x7f050022;
		public static final int instapager_email_or_password_incorrect = 0x7f050054;
		public static final int instapager_login_html = 0x7f050003;
		public static final int instapaper = 0x7f05004f;
		public static final int instapaper_email = 0x7f050050;
		public static final int instapaper_login = 0x7f050052;
		public static final int instapaper_logining = 0x7f050053;
		public static final int instapaper_pwd = 0x7f050051;
		public static final int kaixin = 0x7f050033;
		public static final int kakaostory = 0x7f05004a;
		public static final int kakaostory_client_inavailable = 0x7f050026;
		public static final int kakaotalk = 0x7f050049;
		public static final int kakaotalk_client_inavailable = 0x7f050025;
		public static final int laiwang = 0x7f050057;
		public static final int laiwang_client_inavailable = 0x7f050029;
		public static final int laiwangmoments = 0x7f050058;
		public static final int line = 0x7f05004b;
		public static final int line_client_inavailable = 0x7f050024;
		public static final int linkedin = 0x7f05003c;
		public static final int mingdao = 0x7f050048;
		public static final int mingdao_share_content = 0x7f05005c;
		public static final int neteasemicroblog = 0x7f050038;
		public static final int pinterest = 0x7f050040;
		public static final int pinterest_client_inavailable = 0x7f050021;
		public static final int plugin_accountSwitch = 0x7f050015;
		public static final int plugin_achievement = 0x7f05000c;
		public static final int plugin_antiAddictionQuery = 0x7f050011;
		public static final int plugin_cancel = 0x7f050008;
		public static final int plugin_center = 0x7f05000d;
		public static final int plugin_data = 0x7f05001a;
		public static final int plugin_exit = 0x7f050012;
		public static final int plugin_hideTool = 0x7f05000f;
		public static final int plugin_login = 0x7f050007;
		public static final int plugin_login_account = 0x7f050005;
		public static final int plugin_login_password = 0x7f050006;
		public static final int plugin_login_title = 0x7f050004;
		public static final int plugin_logout = 0x7f050016;
		public static final int plugin_pause = 0x7f050013;
		public static final int plugin_pay = 0x7f05000a;
		public static final int plugin_pay_content = 0x7f050009;
		public static final int plugin_rank = 0x7f05000b;
		public static final int plugin_realNameRegister = 0x7f050010;
		public static final int plugin_showTool = 0x7f05000e;
		public static final int plugin_submitLoginGameRole = 0x7f050017;
		public static final int plugin_sure = 0x7f050014;
		public static final int plugin_tips = 0x7f050018;
		public static final int plugin_waiting = 0x7f050019;
		public static final int pocket = 0x7f05004e;
		public static final int qq = 0x7f05003f;
		public static final int qq_client_inavailable = 0x7f050020;
		public static final int qzone = 0x7f05002c;
		public static final int renren = 0x7f050032;
		public static final int share_to_baidutieba = 0x7f050059;
		public static final int share_to_mingdao = 0x7f05005d;
		public static final int share_to_qq = 0x7f05005b;
		public static final int share_to_qzone = 0x7f05005a;
		public static final int share_to_qzone_default = 0x7f05005e;
		public static final int shortmessage = 0x7f050035;
		public static final int sinaweibo = 0x7f05002a;
		public static final int sohumicroblog = 0x7f050036;
		public static final int sohusuishenkan = 0x7f050037;
		public static final int tencentweibo = 0x7f05002b;
		public static final int tumblr = 0x7f050042;
		public static final int twitter = 0x7f050031;
		public static final int use_login_button = 0x7f05005f;
		public static final int vkontakte = 0x7f050044;
		public static final int website = 0x7f05001c;
		public static final int wechat = 0x7f05002d;
		public static final int wechat_client_inavailable = 0x7f05001e;
		public static final int wechatfavorite = 0x7f05002f;
		public static final int wechatmoments = 0x7f05002e;
		public static final int weibo_oauth_regiseter = 0x7f05001b;
		public static final int weibo_upload_content = 0x7f05001d;
		public static final int whatsapp = 0x7f05004d;
		public static final int whatsapp_client_inavailable = 0x7f050027;
		public static final int yixin = 0x7f050046;
		public static final int yixin_client_inavailable = 0x7f050023;
		public static final int yixinmoments = 0x7f050047;
		public static final int youdao = 0x7f05003a;
	}
	
	public static final class style {
		public static final int dialogStyleWindow = 0x7f060000;
		public static final int Dialog_Fullscreen = 0x7f060001;
	}
}
