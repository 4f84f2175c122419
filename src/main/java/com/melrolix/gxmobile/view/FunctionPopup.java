/*
 * Shows a drop-down menu under an anchor view as soon as it is constructed. It has one row for
 * each item with a non-empty URL, plus a final share row. Tapping a row first dismisses the popup,
 * then either hands the item's URL to the callback or runs the share flow. The share flow calls
 * onBeforeShare before starting the share loader for this page. Every dismissal, whether by a row
 * or by an outside touch, reaches the callback through onDismissed.
 */
package com.melrolix.gxmobile.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;

import java.util.List;

/**
 * 标题栏右上角的功能菜单：列出右侧菜单配置的功能项，以及“分享”。
 * 点击功能项交给宿主打开其链接；分享前宿主先截屏（onBeforeShare），再打开分享。
 * 创建即在 anchor 下方靠右弹出。
 */
public class FunctionPopup {

    /** The two share images (head and body of the shared screenshot), loaded by StatusBarUtil. */
    public static Bitmap cachedBitmap;
    public static Bitmap cachedBitmapAlt;

    public interface FunctionCallback {
        void onOpenUrl(String url);

        void onBeforeShare();

        void onDismissed();
    }

    private final Activity activity;
    private final String urlOrType;
    private final String title;
    private final FunctionCallback callback;
    /**
     * The popup is assigned near the end of the constructor; the row click listeners read it only
     * when tapped, after it has been set.
     */
    private final PopupWindow popupWindow;

    public FunctionPopup(Activity activity, List<ItemInfo> items, String pageId, String urlOrType, boolean isWebPage,
                         String title, View anchor, FunctionCallback callback) {
        this.activity = activity;
        this.urlOrType = urlOrType;
        this.title = title;
        this.callback = callback;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (items != null) {
            for (final ItemInfo item : items) {
                // Items without a URL are skipped, so the menu may contain only the share row.
                if (TextUtils.isEmpty(item.getUrl())) {
                    continue;
                }
                content.addView(row(item.getSubtitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        FunctionPopup.this.callback.onOpenUrl(item.getUrl());
                    }
                }));
            }
        }
        content.addView(row("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                share();
            }
        }));

        // The popup is one third of the screen width, for example 360 px on a 1080 px screen.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Because the popup is focusable and outside-touchable, an outside touch or the back key
        // dismisses it, which in turn calls onDismissed.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FunctionPopup.this.callback.onDismissed();
            }
        });
        // An x offset of anchor width minus popup width lines up the popup's right edge with the
        // anchor's. For example, a 120 px anchor and a 360 px popup give an offset of -240.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - width, 0);
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.DKGRAY);
        row.setText(text);
        row.setOnClickListener(listener);
        return row;
    }

    /** The host captures its screen with the share images, then the share opens for this page. */
    private void share() {
        // The host is notified before the share loader is created and started.
        callback.onBeforeShare();
        new ShareTemplateLoader(activity, urlOrType, title).load();
    }
}
