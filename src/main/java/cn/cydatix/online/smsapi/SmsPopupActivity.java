/*
 * Shows a classified-SMS card as HTML in a centred popup and lets the user page between cards from
 * popups that have started but not yet stopped. The card HTML, model id and sender arrive as
 * intent extras, and each card is rendered in a WebView that exposes a JsInterfaceObject4App as
 * "Android". onStart and onStop maintain two shared preferences: a counter of live popups, and a
 * history string of entries "modelId~address!html", each ended by "~!@". onStart splits that
 * history into pages. Arrows and horizontal flings call showPrevious or showNext, which move
 * pageIndex and call slidePage; slidePage animates the two stacked WebViews and refills them
 * through loadPage.
 */
package cn.cydatix.online.smsapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class SmsPopupActivity extends Activity {
    private String address;
    private WebView currentWebView;
    private GestureDetectorCompat gestureDetector;
    private String html;
    private ImageView leftArrow;
    /**
     * Model id of the card, or -1 when the extra is absent. It is passed to the JS interface and
     * to PopupStats as a string.
     */
    private int modelId;
    /**
     * Index into pages of the card now shown in currentWebView; onStart sets it to the newest
     * entry.
     */
    private int pageIndex;
    /**
     * Cards parsed from the shared history in onStart. It stays null when this popup is the only
     * live one, which disables paging, and it is cleared in onStop.
     */
    private List<String> pages;
    private ImageView rightArrow;
    /**
     * Second WebView, stacked above currentWebView in the same FrameLayout. During a slide it
     * shows the outgoing card while currentWebView animates in with the new one.
     */
    private WebView slideWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int defaultWidth;
        int defaultHeight;
        super.onCreate(savedInstanceState);
        this.modelId = getIntent().getIntExtra("cn.cydatix.online.smsapi.extra_model_id", -1);
        this.address = getIntent().getStringExtra("cn.cydatix.online.smsapi.extra_address");
        this.html = getIntent().getStringExtra("cn.cydatix.online.smsapi.extra_html");
        this.gestureDetector = new GestureDetectorCompat(this, new FlingListener());
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        // Translucent black backdrop behind the popup, with alpha 0x66.
        rootLayout.setBackgroundColor(Color.parseColor("#66000000"));
        setContentView(rootLayout);
        int size = DensityUtil.dp2px(this, 24);
        this.leftArrow = new ImageView(this);
        this.leftArrow.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        this.leftArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        byte[] bytes = AssetsUtil.getBytesFromAssetsFile(this, "i_arrow_left_48.png");
        if (bytes != null) {
            this.leftArrow.setImageDrawable(Drawable.createFromStream(new ByteArrayInputStream(bytes), null));
        }
        // Both arrows start hidden; onStart and the paging methods reveal each one only when a
        // card exists in that direction.
        this.leftArrow.setVisibility(View.INVISIBLE);
        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SmsPopupActivity.this.showPrevious();
            }
        });
        rootLayout.addView(this.leftArrow);
        // Value 1 is Configuration.ORIENTATION_PORTRAIT, and sizes are worked in dp. In portrait
        // the popup is 360 dp tall and 320 dp wide, or 48 dp narrower than the screen when the
        // screen is under 368 dp; a 360 dp wide screen, for example, gives 312 dp. Landscape
        // applies the same rule to the height using 352 and 32, with the width fixed at 360 dp.
        if (getResources().getConfiguration().orientation == 1) {
            defaultWidth = DensityUtil.px2dp(this, getResources().getDisplayMetrics().widthPixels);
            if (defaultWidth < 368) {
                defaultWidth -= 48;
            } else {
                defaultWidth = 320;
            }
            defaultHeight = 360;
        } else {
            defaultHeight = DensityUtil.px2dp(this, getResources().getDisplayMetrics().heightPixels);
            if (defaultHeight < 352) {
                defaultHeight -= 32;
            } else {
                defaultHeight = 320;
            }
            defaultWidth = 360;
        }
        FrameLayout popupLayout = new FrameLayout(this);
        popupLayout.setBackgroundColor(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(this, defaultWidth), DensityUtil.dp2px(this, defaultHeight));
        rootLayout.addView(popupLayout, layoutParams);
        this.currentWebView = HCardViewHelper.createWebView(this, defaultWidth, defaultHeight);
        // Zero background alpha lets the translucent root colour show through around the card.
        this.currentWebView.getBackground().setAlpha(0);
        this.currentWebView.addJavascriptInterface(new JsInterfaceObject4App(this, this.modelId + "", this.address, null), "Android");
        this.currentWebView.loadDataWithBaseURL(null, this.html, "text/html", "UTF-8", null);
        // The listener feeds the gesture detector but returns false, so the WebView still receives
        // the touch for scrolling and links.
        this.currentWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SmsPopupActivity.this.gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        popupLayout.addView(this.currentWebView, layoutParams);
        this.slideWebView = HCardViewHelper.createWebView(this, defaultWidth, defaultHeight);
        this.slideWebView.getBackground().setAlpha(0);
        this.slideWebView.addJavascriptInterface(new JsInterfaceObject4App(this, this.modelId + "", this.address, null), "Android");
        // Loaded with the same HTML as currentWebView, so the upper view matches the card beneath
        // it until the first slide.
        this.slideWebView.loadDataWithBaseURL(null, this.html, "text/html", "UTF-8", null);
        this.slideWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SmsPopupActivity.this.gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        popupLayout.addView(this.slideWebView, layoutParams);
        this.rightArrow = new ImageView(this);
        this.rightArrow.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        this.rightArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        bytes = AssetsUtil.getBytesFromAssetsFile(this, "i_arrow_right_48.png");
        if (bytes != null) {
            this.rightArrow.setImageDrawable(Drawable.createFromStream(new ByteArrayInputStream(bytes), null));
        }
        this.rightArrow.setVisibility(View.INVISIBLE);
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SmsPopupActivity.this.showNext();
            }
        });
        rootLayout.addView(this.rightArrow);
        PopupStats.record(this, this.modelId + "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // popup_times counts popups that have started and not yet stopped. A new popup's onStart
        // can run before the previous popup's onStop, so a value above 1 after incrementing means
        // earlier cards are available.
        int popupTimes = PreferenceManager.getDefaultSharedPreferences(this).getInt("cn.cydatix.online.smsapi.popup_times", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("cn.cydatix.online.smsapi.popup_times", popupTimes + 1).commit();
        // Appends this card to the history as "modelId~address!html" followed by the "~!@"
        // separator. For the entry to split and parse back, the address must contain no "!" and
        // the html no "~!@".
        String content = PreferenceManager.getDefaultSharedPreferences(this).getString("cn.cydatix.online.smsapi.popup_content", "") + this.modelId + "~" + this.address + "!" + this.html + "~!@";
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("cn.cydatix.online.smsapi.popup_content", content).commit();
        if (popupTimes + 1 > 1) {
            this.leftArrow.setVisibility(View.VISIBLE);
            String[] contents = content.split("~!@");
            if (contents.length > 0) {
                this.pages = new ArrayList<>();
                for (String str : contents) {
                    this.pages.add(str);
                }
                // Starts on the newest card, the one this popup was opened for, so only the left
                // arrow is shown. For example, two entries give pageIndex 1.
                this.pageIndex = this.pages.size() - 1;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        int popupTimes = PreferenceManager.getDefaultSharedPreferences(this).getInt("cn.cydatix.online.smsapi.popup_times", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("cn.cydatix.online.smsapi.popup_times", popupTimes - 1).commit();
        // When the last live popup stops, the history is removed, so the next popup starts with a
        // single card.
        if (popupTimes - 1 < 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("cn.cydatix.online.smsapi.popup_content", null).commit();
        }
        this.pages = null;
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        private FlingListener() {
        }

        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // x is the start position minus the end position in dp, so a leftward swipe is
            // positive and moves to the next card. A fling counts only if it is more horizontal
            // than vertical and travels more than 90 dp.
            int x = DensityUtil.px2dp(SmsPopupActivity.this, (int) (event1.getX() - event2.getX()));
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (x > 90) {
                    SmsPopupActivity.this.showNext();
                } else if (x < -90) {
                    SmsPopupActivity.this.showPrevious();
                }
            }
            // Always consumes the fling; the touch listeners still return false to the WebViews.
            return true;
        }
    }

    private void showPrevious() {
        // Paging needs at least two cards. The right arrow can be shown before the move because
        // stepping back always leaves a card to the right.
        if (this.pages != null && this.pages.size() >= 2) {
            this.rightArrow.setVisibility(View.VISIBLE);
            if (this.pageIndex > 0) {
                int i = this.pageIndex - 1;
                this.pageIndex = i;
                slidePage(i, false);
            }
            // Checked after the move, so reaching index 0 hides the left arrow at once.
            if (this.pageIndex <= 0) {
                this.leftArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showNext() {
        if (this.pages != null && this.pages.size() >= 2) {
            this.leftArrow.setVisibility(View.VISIBLE);
            if (this.pageIndex < this.pages.size() - 1) {
                int i = this.pageIndex + 1;
                this.pageIndex = i;
                slidePage(i, true);
            }
            if (this.pageIndex >= this.pages.size() - 1) {
                this.rightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs two 500 ms translations together. slideWebView, still showing the old card, moves one
     * width out: left for next, right for previous. Meanwhile currentWebView is loaded with the
     * new card and slides in from the opposite side. When the slide ends, slideWebView is hidden
     * and loaded with the new card too, so both views match before the next slide.
     */
    private void slidePage(final int index, final boolean isNext) {
        this.slideWebView.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        if (isNext) {
            animationSet.addAnimation(new TranslateAnimation(0.0f, (float) (0 - this.slideWebView.getWidth()), 0.0f, 0.0f));
        } else {
            animationSet.addAnimation(new TranslateAnimation(0.0f, (float) this.slideWebView.getWidth(), 0.0f, 0.0f));
        }
        animationSet.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The incoming animation starts from the outgoing animation's start callback, so
                // both motions share the same 500 ms.
                SmsPopupActivity.this.loadPage(SmsPopupActivity.this.pages, index, SmsPopupActivity.this.currentWebView);
                AnimationSet animationSet = new AnimationSet(true);
                if (isNext) {
                    animationSet.addAnimation(new TranslateAnimation((float) SmsPopupActivity.this.currentWebView.getWidth(), 0.0f, 0.0f, 0.0f));
                } else {
                    animationSet.addAnimation(new TranslateAnimation((float) (0 - SmsPopupActivity.this.currentWebView.getWidth()), 0.0f, 0.0f, 0.0f));
                }
                animationSet.setDuration(500);
                SmsPopupActivity.this.currentWebView.startAnimation(animationSet);
            }

            public void onAnimationEnd(Animation animation) {
                SmsPopupActivity.this.slideWebView.setVisibility(View.GONE);
                SmsPopupActivity.this.loadPage(SmsPopupActivity.this.pages, index, SmsPopupActivity.this.slideWebView);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.slideWebView.startAnimation(animationSet);
    }

    /**
     * Does nothing for a null list or view or an out-of-range index. An entry such as
     * "3~12345!<p>..</p>" splits on the first "~" and the first "!" into model id 3, address 12345
     * and the remaining HTML. A fresh JS interface is added so the page's script sees that card's
     * model id and address.
     */
    private void loadPage(List<String> pageList, int index, WebView webView) {
        if (pageList != null && index >= 0 && index < pageList.size() && webView != null) {
            String pageContent = pageList.get(index);
            // each page is stored as "modelId~address!html"
            int pageModelId = ParseUtil.parseInt(pageContent.substring(0, pageContent.indexOf("~")));
            String pageAddress = pageContent.substring(pageContent.indexOf("~") + 1, pageContent.indexOf("!"));
            String pageHtml = pageContent.substring(pageContent.indexOf("!") + 1);
            webView.addJavascriptInterface(new JsInterfaceObject4App(this, pageModelId + "", pageAddress, null), "Android");
            webView.loadDataWithBaseURL(null, pageHtml, "text/html", "UTF-8", null);
        }
    }
}
