/*
 * Adds nothing to SeekBar. Its three constructors pass straight through to SeekBar's, so layouts
 * can inflate it by this class name.
 */
package com.melrolix.gxmobile.baidumap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 营业厅列表的搜索半径滑动条（0–5000 米，布局里 max=5000）；松手后由 StationListActivity 吸附到
 * 最近的半径档位。
 */
public class CustomSeekBar extends SeekBar {

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
