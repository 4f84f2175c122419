package com.cmcc.nqweather.util;

import android.content.Context;

/**
 * 按名称查找资源id（插件不依赖宿主的R类）
 */
public class ResourceUtil
{
	/**
	 * @param type 资源类型，如 layout、id、string
	 * @param name 资源名称
	 * @return 资源id，找不到时为0
	 */
	public static int getResourceId(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
