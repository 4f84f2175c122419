/*
 * Holds names for local files that store home page JSON and the user data JSON received after
 * login.
 */
package com.melrolix.gxmobile.constants;

public class LocalFilePathConstants {


	//首页所用json文件的本地地址
		public static final String HOMECONTENTJSON = "homejson";

		//首页所用json文件的本地地址
		public static final String HOMECONTENTJSONLOGIN = "homejsonlogin";

	//用户登录后获取到的userdata_json内容
	public static final String USERDATAJSON = "userdatajson";
	

}
