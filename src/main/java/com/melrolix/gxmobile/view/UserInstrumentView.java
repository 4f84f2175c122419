/*
 * The same gauge as InstrumentView, but its value arc is orange; the colour is set after the
 * parent constructor has run.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * “我的”页的已用量仪表盘（实时话费、已用语音）：与剩余量仪表盘相同，只是弧线颜色不同。
 */
public class UserInstrumentView extends InstrumentView {

    public UserInstrumentView(Context context) {
        this(context, null);
    }

    public UserInstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setColor(0xFFFA6A3C);
    }
}
