/*
 * Turns an "rgba(r,g,b,a)" string into an opaque Android color, ignoring alpha and falling back to
 * black on any parse failure.
 */
package com.melrolix.gxmobile.utils;

import android.graphics.Color;

public class ColorUtil {

	public static int parseRgba(String color){
		
		int s = Color.rgb(0, 0, 0);
		
		try {
			color = color.replace("rgba(", "");
			color = color.replace(")", "");
			String[] c = color.split(",");
			int red = Integer.parseInt(c[0]);
			int green = Integer.parseInt(c[1]);
			int blue = Integer.parseInt(c[2]);
			s = Color.rgb(red, green, blue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
}
