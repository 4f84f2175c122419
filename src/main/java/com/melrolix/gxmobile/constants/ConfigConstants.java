/*
 * Holds string constants used as keys and tags in other code: preference keys, cache type names,
 * JSON section tags, and log and download file names. BaseHandler reads
 * PREFERENCE_KEY_OPEN_GESTURE through App.getPrefs().getBoolean. Changing a key's value means data
 * saved under the old string can no longer be found with the new one. All members are static
 * final. They are fixed at compile time, and callers that use them directly get the literal built
 * in.
 */
package com.melrolix.gxmobile.constants;

public class ConfigConstants {

         /**
          * Key for the token kept after a successful login.
          */
         public static final String PREFERENCE_KEY_TOKEN = "autologin_token";//登录成功后所得到的令牌

         public static final String PREFERENCE_KEY_ID = "autologin_id";//系统设置选项
         public static final String PREFERENCE_KEY_PSWD = "autologin_pswd";//系统设置选项

         public static final String PREFERENCE_KEY_NAME = "autologin_name";//系统设置选项

         /**
          * Key names mix naming styles, such as "areaCode" and "provencecode". Only the literal
          * value matters for a stored entry, not the constant's name.
          */
         public static final String PREFERENCE_KEY_AREACODE = "areaCode";//区域代码

		 public static final String PREFERENCE_KEY_PLACECODE = "placeCode";

         public static final String PREFERENCE_KEY_PROVENCECODE = "provencecode";

         public static final String PREFERENCE_KEY_SERVER_VERSION = "server_version";//server_version

         public static final String PREFERENCE_KEY_AUTOLOGIN = "is_autologin";//系统设置选项

         public static final String IS_PREFERENTIAL_SHOWPOINTER = "is_preferential_showpointer";//是否显示优惠小红点

         public static final String ISRECEIVENOTIFY = "isreceive_notify";//是否接受通知

         public static final String PREFERENCE_KEY_DEVICED = "push_devicedid";//推送devicedid

         public static final String PREFERENCE_KEY_USERID = "push_userid";//推送userid

         public static final String PREFERENCE_KEY_GUIDE = "guide_activity";//guide_activity

         public static final String PREFERENCE_KEY_FIRST_LOGIN ="is_firstlogin";

         public static final String PREFERENCE_KEY_FIRST_SETUP = "is_first_steup";

         public static final String PREFERENCE_KEY_SET_GESTURE = "is_set_gesture";

     	public static final String PREFERENCE_KEY_GETRESOURCE = "get_resource";

         /**
          * BaseHandler.checkLockParten uses this flag as one of its conditions before it starts
          * the lock pattern screen.
          */
         public static final String PREFERENCE_KEY_OPEN_GESTURE = "is_open_gesture";

         public static final String PREFERENCE_KEY_SHOW_GESTURE_LINE = "is_show_gesture_line";

         /**
          * These are cache type tags, not preference keys. They are separate from the
          * PREFERENCE_KEY_ group even though they are the same kind of string.
          */
         public static final String CACHE_TYPE_MAIN_RESOURCE = "MAINRESOURCE";

         public static final String CACHE_TYPE_USERINFO = "USERINFO";

		/**
		 * These are tags for JSON content sections. They are stored as literal strings, so any
		 * code that compares against them must use exactly the same text.
		 */
		public static final String JSON_TYPE_MY = "wode";

		public static final String JSON_TYPE_PREFERENTIAL = "youhui";

		public static final String JSON_TYPE_SERVICE = "fuwu";

		public static final String JSON_TYPE_QUERY = "chaxun";

		public static final String JSON_TYPE_HOME = "shouye";

		 public static final String JSON_TYPE_SHANGPIN = "dibu";

         public static final String JSON_TYPE_SHOP = "shangcheng";

         // 报错日志 文件
         public static final String LOG_FILE = "GXMobileLog.txt";
         // 更新时文件下载路径
         public static final String LOCAL_DOWNLOAD_PATH = "/GX_Download/";
         // 更新时文件下载名
         public static final String LOCAL_DOWNLOAD_FILENAME = "gx10086.apk";

         /**
          * Tag string kept with the other type constants.
          */
         public static final String CHATMESSAGE = "scenelist";

}
