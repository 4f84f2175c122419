/*
 * Holds the server addresses used by the client: the main domain and host, the request endpoint,
 * shop pages, upload, feedback, agreement, password reset, help, notice and station lookup URLs.
 * All but UPLOAD_IMG are static final. UPLOAD_IMG is a plain static field that code can reassign
 * while the app runs.
 */
package com.melrolix.gxmobile.constants;

public class URLConstants {
	/**
	 * WEB_DOMAIN and HOST name the same server. One has the http scheme and the other is the bare
	 * host name.
	 */
	public static final String WEB_DOMAIN = "http://mobile-portal.example";
	public static final String HOST = "mobile-portal.example";
	
	/**
	 * Final and false. Any code that branches on it can only take the false path.
	 */
	public  static final boolean IS_PRE_PUBLIC = false;		//预上线环境
	public static final String REQUEST_URL = "http://mobile-portal.example/zt-portal/zt/mobile/client";
	public static final String SHOP = "http://www.mobile-portal.example/shop/IndexMini";
	public static final String SHOP_HOST = "www.mobile-portal.example";
	/**
	 * The WT.ref query value is the SHOP URL percent-encoded. For example, "%3A%2F%2F" stands for
	 * "://".
	 */
	public static final String SHOP_PHONE = "http://www.mobile-portal.example/shop/goods/CategoryQueryMini?WT.ref=http%3A%2F%2Fwww.mobile-portal.example%2Fshop%2FIndexMini";
	public static String UPLOAD_IMG = "http://upload.mobile-portal.example:8000/actcf/register/uploadImage";
	public static final String YJFK = "http://mobile-portal.example/zt-portal/zt/khfk/init";
	public static final String TREATY_URL= "http://mobile-portal.example/zt-portal/page/zt/inquiry/ydywblxy.html";

	public static final String RESET_PSWD_URL= "http://mobile-portal.example/zt-portal/zt/pwd/czmm";

	public static final String HELP= "http://mobile-portal.example/zt-portal/zt/help/index";
	public static final String COPYRIGHT = "http://mobile-portal.example/zt-portal/zt/help/copyright";
	public static final String WELCOM_NOTICE = "http://mobile-portal.example/ztapp/upload/notice/notice.json";
	public static final String SHARE_URL = "http://mobile-portal.example/zt-portal/zt/my/index";
	/**
	 * Joining two literals with + still gives a compile-time constant, the same as writing one
	 * literal.
	 */
	public static final String GET_STATION_BY_PLACE="http://mobile-portal.example"+"/customerService/queryEhallKPC.htm";
	public static final String GET_STATION="http://mobile-portal.example"+"/customerService/queryEhallMapInformaction.htm";
}
