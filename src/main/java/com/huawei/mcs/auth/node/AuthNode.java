/*
 * Holds the settings and results passed between the auth operations and their callers, plus static
 * converters between the login and password type enums and the numeric code strings kept in
 * McsConfig. The login operation stores these codes and the token refresh reads them back to
 * rebuild a login, so each pair of converters must stay inverse: account "0", bindMobile "1",
 * bindEmail "2", email "3"; encrypted "0", original "1", dynamic "2", thirdParty "3".
 */
package com.huawei.mcs.auth.node;

import com.huawei.mcs.auth.data.version.ClientVersion;

import java.util.Map;

/**
 * 认证业务配置参数结构定义
 *
 */
public class AuthNode {
	
	/**
	 * Captcha image bytes set by the login operation when a verification code is needed; null when
	 * fetching it failed.
	 */
	public byte[] captcha;
	public boolean isOffline;
	
	/**
	 * 根据登录类型获取对应的字符串
	 * @param type 
	 * @return String;
	 */
	public static String changeLoginType2Str(UserType type) {
		// A null type yields null, and that null is what gets stored in config.
		String retRes = null;

		if (null != type) {
			switch (type) {
			case email:
				retRes = "3";
				break;
			case account:
				retRes = "0";
				break;
			case bindEmail:
				retRes = "2";
				break;
			case bindMobile:
				retRes = "1";
				break;
			}
		}
		return retRes;
	}
	
	/**
	 * 将登录类型字符串转换为用户类型
	 * @return UserType;
	 */
	public static UserType changeStr2LoginType(String sLoginType) {
		UserType retRes = null;

		if (null != sLoginType) {
			// Integer.valueOf throws NumberFormatException on a non-numeric string, and a number
			// outside 0 to 3 matches no case and returns null.
			switch (Integer.valueOf(sLoginType)) {
			case 3:
				retRes = UserType.email;
				break;
			case 0:
				retRes = UserType.account;
				break;
			case 2:
				retRes = UserType.bindEmail;
				break;
			case 1:
				retRes = UserType.bindMobile;
				break;
			}
		}
		return retRes;
	}

	/**
	 * 将密码类型转换为字符串
	 * @param type 
	 * @return String;
	 */
	public static String changePassType2Str(PwdType type) {
		String retRes = null;

		if (null != type) {
			switch (type) {
			case encrypted:
				retRes = "0";
				break;
			case original:
				retRes = "1";
				break;
			case dynamic:
				retRes = "2";
				break;
			case thirdParty:
				retRes = "3";
				break;
			}
		}
		return retRes;
	}
	
	/**
	 * 将密码类型字符串转换为密码类型
	 * @return PwdType;
	 */
	public static PwdType changeStr2PassType(String sPwdType) {
		PwdType retRes = null;

		if (null != sPwdType) {
			switch (Integer.valueOf(sPwdType)) {
			case 2:
				retRes = PwdType.dynamic;
				break;
			case 0:
				retRes = PwdType.encrypted;
				break;
			case 3:
				retRes = PwdType.thirdParty;
				break;
			case 1:
				retRes = PwdType.original;
				break;
			}
		}
		return retRes;
	}
	
	/**
	 * 登录类型
	 *
	 */
	public static enum UserType {
		account, bindMobile, bindEmail, email
	}
	
	/**
	 * 密码类型
	 *
	 */
	public static enum PwdType {
		encrypted, original, dynamic, thirdParty
	}

	/**
	 * 注册类型
	 *
	 */
	public static enum RegTyp {
		cellPhone
	}

	/**
	 * 重置类型
	 *
	 */
	public static enum ResetType {
		cellPhone, thirdParty
	}

	/**
	 * 	超时时间
	 */	
	public int timeout;

	/**
	 * 	登录类型
	 */	
	public UserType userType;
	
	/**
	 * 	密码类型
	 */	
	public PwdType pwdType;

	/**
	 * 	注册类型
	 */	
	public RegTyp regTyp;

	/**
	 * 	重置类型
	 */	
	public ResetType resetType;
	
	/**
	 * 扩展字段
	 */	
	public Map<String, String> fields;
	
	/**
	 * 	客户端版本信息
	 */	
	public ClientVersion clientVersion;
	
}
