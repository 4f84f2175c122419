/*
 * Provides a custom title bar view that inflates its layout into itself, showing a title and three
 * tappable areas for back, the activity list and the transmit list. The title first comes from an
 * XML attribute read at construction and can be replaced later. Every constructor chains to the
 * three-argument one, which reads the attribute, then runs init and then addListener. That order
 * matters because the listeners attach to views found in init. Taps are forwarded to one
 * ViewCallBack and are ignored while none is set.
 */
package com.chinamobile.mcloud.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.view.TransFrameLayout;

public class LauncherTitleBar extends RelativeLayout {
    private TextView mTitleTV;
    private Context context;
    private String mTitleName;
    private TransFrameLayout backBtn;
    private TransFrameLayout activityListBtn;
    private TransFrameLayout transmitListBtn;
    private ViewCallBack viewCallBack;

    public LauncherTitleBar(Context context) {
        this(context, null);
    }

    public LauncherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With null attrs from the shorter constructors, no attribute is found, so mTitleName is
        // null and the layout's own title stays.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lib_mcommon_LauncherTitleBar, defStyleAttr, 0);
        mTitleName = typedArray.getString(R.styleable.lib_mcommon_LauncherTitleBar_lib_mcommon_launcherTitleText);
        // The TypedArray is recycled only after the title string has been read from it.
        typedArray.recycle();
        init();
        addListener();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly under this
        // RelativeLayout, so findView can search this.
        inflate(getContext(), R.layout.mcloud_sdk_common_custom_launcher_title_bar, this);
        this.setBackgroundColor(getResources().getColor(R.color.mcloud_sdk_common_title_bar_bg));
        mTitleTV = (TextView) ViewHelper.findView(this, R.id.mcloud_sdk_common_launcher_title_tv);
        backBtn = (TransFrameLayout)ViewHelper.findView(this, R.id.mcloud_sdk_common_launcher_back_fly);
        activityListBtn = (TransFrameLayout) ViewHelper.findView(this, R.id.mcloud_sdk_common_launcher_activity_fly);
        transmitListBtn = (TransFrameLayout) ViewHelper.findView(this, R.id.mcloud_sdk_common_launcher_transmit_fly);
        // An absent or empty attribute keeps the text the layout defines.
        if (!TextUtils.isEmpty(mTitleName)) {
            mTitleTV.setText(mTitleName);
        }
    }

    /**
     * Each handler reads viewCallBack at click time, so a callback set after construction still
     * takes effect.
     */
    private void addListener(){
        // 主页面返回按钮
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewCallBack != null){
                    viewCallBack.backOnclick();
                }
            }
        });
        // 活动列表
        activityListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewCallBack != null){
                    viewCallBack.activityListOnclick();
                }
            }
        });

        // 传输列表
        transmitListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCallBack != null) {
                    viewCallBack.transmitListOnclick();
                }
            }
        });
    }

    /**
     * Null or empty titles are ignored here, while the resource overload always replaces the text.
     */
    public void setLauncherTitleName(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleTV.setText(title);
        }
    }

    public void setLauncherTitleName(@StringRes int titleId) {
        mTitleTV.setText(titleId);
    }

    /**
     * Passing null turns all three taps into no-ops.
     */
    public void setViewCallBack(ViewCallBack viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    /**
     * Receives a call for each of the three tappable areas, one method per area.
     */
    public interface ViewCallBack{
        void backOnclick();
        void activityListOnclick();
        void transmitListOnclick();
    }
}
