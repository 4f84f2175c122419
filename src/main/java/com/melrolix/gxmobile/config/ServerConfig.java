package com.melrolix.gxmobile.config;

import com.melrolix.gxmobile.constants.URLConstants;

/**
 * Server addresses that change at run time: the shop home page (set from the version reply) and
 * the image upload address.
 */
public class ServerConfig {
	public static String indexPage = URLConstants.SHOP;
	public static String uploadUrl = URLConstants.UPLOAD_IMG;
}
