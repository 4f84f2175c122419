/*
 * Builds a top-anchored payment confirmation dialog from the order held by the PaySession
 * singleton: the amount, a notice line, a one-column grid of pay channels and a pay button. The
 * constructor runs loadData, buildTitleBar and buildContent in that order. buildContent reads the
 * channels and formatted amount that loadData sets, and it adds its scroll view to contentLayout,
 * which buildTitleBar creates. The lowest-code channel is preselected and its pay URL is stored in
 * the session as the seller id. The pay button then sends message code 1 to the caller's Handler,
 * while the back area dismisses and reports through the PayResultHandler.
 */
package com.zentezo.paygateway.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.payment.PayResult;
import com.zentezo.paygateway.permission.PermissionHelper;
import com.zentezo.paygateway.task.PayResultHandler;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.adapter.PayChannelAdapter;
import com.zentezo.paygateway.util.ImageDownloader;
import com.zentezo.paygateway.util.PrefsHelper;

import java.util.ArrayList;

public class ConfirmPayDialog extends Dialog {
    private PayResultHandler callback;
    public String TAG = "ConfirmPayDialog";
    protected Context context;
    private Handler handler;
    /**
     * Time of the last accepted click, from System.currentTimeMillis. The footer and pay-button
     * listeners both read and update it, so a tap on either within 500 ms of an accepted tap on
     * the other is ignored.
     */
    private long lastClickTime;
    public LinearLayout contentLayout;
    protected String backIconPath = "";
    protected String weixinIconPath = "image/weixin_icon.png";
    protected String unionpayIconPath = "image/yinlian_icon.png";
    protected String hebaoIconPath = "image/hebao_icon.png";
    protected String checkedIconPath = "image/checkbox_on.png";
    protected String uncheckedIconPath = "image/checkbox_off.png";
    protected String discountBgPath = "";
    protected String titleBgPath = "";
    protected String titleText = "";
    protected String backLabel = "";
    protected String hintText = "";
    protected String footerText = "";
    /**
     * buildContent assembles the notice as noticePrefix + feeText + noticeSuffix and places the
     * highlight span by the prefix length, so the span follows any change to the prefix.
     */
    protected String noticePrefix = "\u8bf7\u5728\u63d0\u4ea4\u8ba2\u5355\u540e";
    protected String noticeSuffix = "\u5b8c\u6210\u652f\u4ed8\uff0c\u5426\u5219\u7cfb\u7edf\u4f1a\u81ea\u52a8\u53d6\u6d88\u8ba2\u5355";
    protected String feeText = "";
    public String dialogBgPath = "";
    /**
     * The colors in this block are packed ARGB ints as taken by setBackgroundColor and
     * setTextColor. For example, -1 is opaque white and -592138 is 0xFFF6F6F6, the light grey
     * shared by the button bar and the separator.
     */
    public int buttonBarColor = -592138;
    public int titleBarColor = -16742960;
    public int titleTextColor = -1;
    public int bgColor = -592138;
    public int hintColor = -6710887;
    public int amountColor = -1235352;
    public int highlightColor = -33280;
    public int channelTextColor = -1;
    public int noticeColor = -6447715;
    public int pageIndex = 0;
    public PayChannelAdapter channelAdapter;
    public String orderTitle;
    public String amountText;
    public String remark = "";
    public String orderNo = "";
    public String payType = "";
    public String subTitle = "";
    public String detailText = "";
    public Button payButton;
    /**
     * Channel list taken from the session in loadData; buildContent sorts it in place by code and
     * hands this same list to each PayChannelAdapter it creates.
     */
    private ArrayList<PayResult> channels;

    /**
     * Reads the order from PaySession and formats the amount. The body string is treated as minor
     * units: "12345" parses to 12345.0, and dividing by 100 gives 123.45 before String.format
     * applies the decoded pattern. A non-numeric body makes parseDouble throw
     * NumberFormatException out of the constructor.
     */
    private void loadData() {
        channels = PaySession.getInstance().getItems();
        orderTitle = PaySession.getInstance().getMobile();
        amountText = PaySession.getInstance().getBody();
        Double amount = Double.valueOf(Double.parseDouble(amountText)) / 100.0;
        amountText = String.format(PermissionHelper.decodeString(""), amount);
        // With no channels the dialog is dismissed, but the constructor still goes on to build the
        // views; the sort and preselection then do nothing, and this code sets no seller id.
        if (channels.isEmpty()) {
            dismiss();
        }
    }

    /**
     * Builds everything below the title bar inside one vertical layout: the order and amount card,
     * the notice, the hint label, the channel grid, the optional footer and the pay button. It
     * then wraps the whole column in a ScrollView added to contentLayout, so it depends on
     * loadData and buildTitleBar having run first.
     */
    @SuppressLint({"NewApi"})
    private void buildContent() {
        LinearLayout topLayout = ViewFactory.createVerticalLayout(context);
        RelativeLayout layout = ViewFactory.createRelativeLayout(context, -1, -2);
        layout.setBackgroundColor(-1);
        layout.setPadding(ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 15.0f),
                ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 15.0f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 14 is CENTER_HORIZONTAL and -1 here is RelativeLayout.TRUE. Layout sizes of -1 and
        // -2 throughout this class are MATCH_PARENT and WRAP_CONTENT.
        layoutParams.addRule(14, -1);
        LinearLayout container = ViewFactory.createLinearLayout(context, 1, -1, -2);
        LinearLayout linearLayout = ViewFactory.createLinearLayout(context, 1, -1, -2);
        linearLayout.setBackgroundDrawable(ViewFactory.createBackground(context, titleBgPath, ViewFactory.dipToPx(context, 0.5f), ViewFactory.dipToPx(context, 0.5f)));
        TextView orderLabel = ViewFactory.createTextView(context, (CharSequence) orderTitle, 14.0f, channelTextColor);
        orderLabel.setPadding(ViewFactory.dipToPx(context, 20.0f), ViewFactory.dipToPx(context, 15.0f),
                ViewFactory.dipToPx(context, 20.0f), ViewFactory.dipToPx(context, 5.0f));
        // Gravity 17 is CENTER, and gravity 1 elsewhere in this class is CENTER_HORIZONTAL.
        orderLabel.setGravity(17);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.gravity = 17;
        linearLayout.addView(orderLabel, labelParams);
        container.addView(linearLayout);
        LinearLayout layout2 = ViewFactory.createLinearLayout(context, 1, -1, -2);
        layout2.setBackgroundDrawable(ViewFactory.createBackground(context, discountBgPath, ViewFactory.dipToPx(context, 0.5f), ViewFactory.dipToPx(context, 0.5f)));
        layout2.setPadding(ViewFactory.dipToPx(context, 5.0f), ViewFactory.dipToPx(context, 20.0f),
                ViewFactory.dipToPx(context, 5.0f), ViewFactory.dipToPx(context, 5.0f));
        layout2.setGravity(1);
        LinearLayout amountRow = ViewFactory.createLinearLayout(context, 0, -2, -2);
        amountRow.setPadding(0, 0, 0, ViewFactory.dipToPx(context, 10.0f));
        TextView currencyLabel = ViewFactory.createTextView(context, (CharSequence) PermissionHelper.decodeString(""), 18.0f, amountColor);
        TextView amountLabel = ViewFactory.createTextView(context, (CharSequence) (amountText + ""), 30.0f, amountColor);
        amountLabel.setPadding(ViewFactory.dipToPx(context, 2.0f), 0, ViewFactory.dipToPx(context, 2.0f), 0);
        amountRow.addView(currencyLabel);
        amountRow.addView(amountLabel);
        layout2.addView(amountRow);
        // A zero count leaves feeText unchanged, so the notice is only prefix plus suffix. With a
        // count of 30, feeText becomes "30" followed by whatever getPayTypeLabel returns for the
        // session subject.
        if (PaySession.getInstance().getCount() != 0) {
            feeText = PaySession.getInstance().getCount() + getPayTypeLabel();
        }
        String noticeFull = noticePrefix + feeText + noticeSuffix;
        SpannableStringBuilder noticeStyled = new SpannableStringBuilder(noticeFull);
        // The span runs from the end of the prefix to the end of feeText, so only the fee part
        // takes highlightColor. If feeText is empty, start equals end and nothing is colored.
        noticeStyled.setSpan(new ForegroundColorSpan(highlightColor), noticePrefix.length(),
                noticePrefix.length() + feeText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView noticeLabel = ViewFactory.createTextView(context, noticeStyled, 10.0f, noticeColor);
        noticeLabel.setGravity(1);
        layout2.addView(noticeLabel);
        container.addView(layout2);
        layout.addView(container, layoutParams);
        topLayout.addView(layout);
        TextView headerLabel = ViewFactory.createTextView(context, (CharSequence) hintText, 16.0f, -6710887);
        headerLabel.setPadding(ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 10.0f),
                0, ViewFactory.dipToPx(context, 10.0f));
        topLayout.addView(headerLabel);
        // Bubble sort the channels by ascending code
        int passes = 0;
        // Each pass moves the largest remaining code to index size - passes - 1, so after size
        // passes the list is ascending. Equal codes are never swapped, so they keep their relative
        // order.
        while (passes < channels.size()) {
            for (int idx = 0; idx < channels.size() - passes - 1; idx++) {
                if (channels.get(idx).getCode() > channels.get(idx + 1).getCode()) {
                    PayResult tmp = channels.get(idx);
                    PayResult tmp2 = channels.get(idx + 1);
                    channels.set(idx, tmp2);
                    channels.set(idx + 1, tmp);
                }
            }
            passes++;
        }
        // Exactly one channel ends up flagged when the list is non-empty. All flags are cleared
        // first, then the first entry, which now has the lowest code, is set, and its pay URL
        // becomes the seller id that the pay button checks.
        for (PayResult item : channels) {
            item.setSuccess(false);
        }
        if (channels.size() > 0) {
            channels.get(0).setSuccess(true);
            PaySession.getInstance().setSellerId(channels.get(0).getPayUrl());
        }
        GridView grid = ViewFactory.createGridView(context, 1);
        grid.setBackgroundColor(-1184275);
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(ViewFactory.dipToPx(context, 1.0f));
        // Mode 2 is OVER_SCROLL_NEVER. fixGridHeight makes the grid as tall as its content, so the
        // grid has nothing of its own to scroll inside the outer ScrollView.
        grid.setOverScrollMode(2);
        channelAdapter = new PayChannelAdapter(context, channels);
        grid.setAdapter(channelAdapter);
        fixGridHeight(grid);
        topLayout.addView(grid);
        LinearLayout layout3 = ViewFactory.createLinearLayout(context, 1, -1, -2);
        TextView footerLabel = ViewFactory.createTextView(context, (CharSequence) footerText, 16.0f, -13421773);
        footerLabel.setPadding(ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 10.0f),
                0, ViewFactory.dipToPx(context, 2.0f));
        footerLabel.setGravity(17);
        String iconName = ImageDownloader.unscramble("");
        ImageView footerIcon = ViewFactory.createImageView(context,
                ViewFactory.createBackground(context, iconName, ViewFactory.dipToPx(context, 0.5f), ViewFactory.dipToPx(context, 0.5f)), null);
        footerIcon.setPadding(ViewFactory.dipToPx(context, 5.0f), ViewFactory.dipToPx(context, 2.0f),
                ViewFactory.dipToPx(context, 5.0f), ViewFactory.dipToPx(context, 5.0f));
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-2, -2);
        footerParams.gravity = 17;
        layout3.addView(footerLabel, footerParams);
        layout3.addView(footerIcon, footerParams);
        layout3.setClickable(true);
        // The footer is visible only while PrefsHelper.readBoolean returns true. Its click handler
        // stores false through PrefsHelper.saveBoolean before hiding it.
        if (PrefsHelper.readBoolean(context)) {
            layout3.setVisibility(View.VISIBLE);
        } else {
            layout3.setVisibility(View.GONE);
        }
        layout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    lastClickTime = System.currentTimeMillis();
                    PrefsHelper.saveBoolean(context, false);
                    // A fresh adapter over the same channels list replaces the old one. The height
                    // must be recomputed afterwards, because fixGridHeight measures the cells of
                    // whatever adapter the grid holds.
                    channelAdapter = new PayChannelAdapter(context, channels);
                    grid.setAdapter(channelAdapter);
                    layout3.setVisibility(View.GONE);
                    fixGridHeight(grid);
                }
            }
        });
        topLayout.addView(layout3);
        // Both requests depend on buildTitleBar having made contentLayout focusable and focusable
        // in touch mode; without those flags, Android declines the focus.
        contentLayout.requestFocus();
        contentLayout.requestFocusFromTouch();
        String promptText = PermissionHelper.decodeString("") + amountText;
        payButton = ViewFactory.createButton(context, (CharSequence) ((ImageDownloader.unscramble("")) + promptText));
        payButton.setBackgroundDrawable(ViewFactory.createBackground(context, PermissionHelper.decodeString(""), ViewFactory.dipToPx(context, 1.0f), ViewFactory.dipToPx(context, 1.0f)));
        payButton.setTextSize(16.0f);
        payButton.setTextColor(-1);
        payButton.setHeight(-2);
        payButton.setPadding(ViewFactory.dipToPx(context, 5.0f), 0, ViewFactory.dipToPx(context, 5.0f), 0);
        payButton.setGravity(17);
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    lastClickTime = System.currentTimeMillis();
                    // An empty seller id means no pay URL was recorded, for example because
                    // channels was empty. In that case the user gets a short toast (duration 0 is
                    // LENGTH_SHORT) and no message is sent.
                    if (TextUtils.isEmpty(PaySession.getInstance().getSellerId())) {
                        Toast.makeText(context, ChannelKeys.getErrorMessage(""), 0).show();
                    } else {
                        // This is the only message the dialog sends to the caller's Handler, and
                        // the dialog itself stays open here.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-2, -2);
        btnParams.width = -1;
        // The button fills the bar's width at a fixed 36 dp height; the width set here overrides
        // the -2 passed to the constructor.
        btnParams.height = ViewFactory.dipToPx(context, 36.0f);
        LinearLayout btnRow = ViewFactory.createLinearLayout(context, 0, -2, -2);
        btnRow.setBackgroundColor(buttonBarColor);
        btnRow.addView(payButton, btnParams);
        LinearLayout.LayoutParams btnRowParams = new LinearLayout.LayoutParams(-2, -2);
        btnRowParams.gravity = 1;
        btnRowParams.topMargin = ViewFactory.dipToPx(context, 10.0f);
        btnRowParams.leftMargin = ViewFactory.dipToPx(context, 10.0f);
        btnRowParams.rightMargin = ViewFactory.dipToPx(context, 10.0f);
        btnRowParams.bottomMargin = ViewFactory.dipToPx(context, 10.0f);
        topLayout.addView(btnRow, btnRowParams);
        ScrollView scrollView = ViewFactory.createScrollView(context);
        scrollView.addView(topLayout);
        contentLayout.addView(scrollView);
    }

    /**
     * Creates contentLayout, the dialog's root view. Its top gets a 42 dp title bar with a back
     * area at the left and a centered title, then an 8 dp separator in buttonBarColor. This must
     * run before buildContent, which adds its scroll view to contentLayout.
     */
    private void buildTitleBar() {
        contentLayout = ViewFactory.createVerticalLayout(context);
        contentLayout.setBackgroundDrawable(ViewFactory.createBackground(context, dialogBgPath, ViewFactory.dipToPx(context, 2.0f), ViewFactory.dipToPx(context, 2.0f)));
        contentLayout.setPadding(0, 0, 0, 0);
        RelativeLayout titleBar = ViewFactory.createRelativeLayout(context, -1, ViewFactory.dipToPx(context, 42.0f));
        titleBar.setBackgroundColor(titleBarColor);
        titleBar.setPadding(0, ViewFactory.dipToPx(context, 5.0f), ViewFactory.dipToPx(context, 15.0f), ViewFactory.dipToPx(context, 5.0f));
        LinearLayout backArea = ViewFactory.createLinearLayout(context, 0, -2, -2);
        backArea.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
        backParams.width = ViewFactory.dipToPx(context, 90.0f);
        // Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL, which pin the 90 dp back area
        // to the left edge and center it vertically.
        backParams.addRule(9, -1);
        backParams.addRule(15, -1);
        ImageView backIcon = ViewFactory.createImageView(context,
                ViewFactory.createBackground(context, backIconPath, ViewFactory.dipToPx(context, 0.5f), ViewFactory.dipToPx(context, 0.5f)), null);
        backIcon.setPadding(ViewFactory.dipToPx(context, 4.0f), ViewFactory.dipToPx(context, 4.0f),
                ViewFactory.dipToPx(context, 4.0f), ViewFactory.dipToPx(context, 4.0f));
        TextView backText = ViewFactory.createTextView(context, (CharSequence) backLabel, 16.0f, -1);
        backText.setPadding(ViewFactory.dipToPx(context, 2.0f), 0, 0, 0);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(-2, -2);
        innerParams.width = -2;
        innerParams.gravity = 16;
        backArea.addView(backIcon, innerParams);
        backArea.addView(backText, innerParams);
        backArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is not cancelable, so this area is the shown way for the user to
                // leave it. The dialog is dismissed before the callback is told.
                dismiss();
                callback.sendCode("");
            }
        });
        titleBar.addView(backArea, backParams);
        // This local shadows the titleText field, which is why the string is read as
        // this.titleText.
        TextView titleText = ViewFactory.createTextView(context, (CharSequence) this.titleText, 17.0f, -1);
        titleText.setGravity(17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 13 is CENTER_IN_PARENT. The title spans the full bar width with centered text, so
        // the back area does not shift the title.
        titleParams.addRule(13);
        titleBar.addView(titleText, titleParams);
        contentLayout.addView(titleBar);
        LinearLayout separator = ViewFactory.createBar(context, ViewFactory.dipToPx(context, 8.0f), buttonBarColor);
        contentLayout.addView(separator);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
    }

    public ConfirmPayDialog(Context ctx, Handler h, PayResultHandler cb) {
        super(ctx);
        context = ctx;
        handler = h;
        callback = cb;
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView. With
        // setCancelable(false), neither the back key nor an outside touch closes the dialog. The
        // transparent window background lets contentLayout's own background show, and gravity 48
        // (TOP) anchors the window to the top of the screen.
        requestWindowFeature(1);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(48);
        loadData();
        buildTitleBar();
        buildContent();
        setContentView(contentLayout);
    }

    // Sizes the grid to the full height of its cells so it does not scroll inside the ScrollView
    private void fixGridHeight(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View cell = adapter.getView(i, null, grid);
                // measure(0, 0) passes MeasureSpec UNSPECIFIED on both axes, so each cell reports
                // its natural height. For example, three 48 px cells with 3 px spacing give 144 +
                // 3 * 2 = 150 px.
                cell.measure(0, 0);
                totalHeight += cell.getMeasuredHeight();
            }
            // The grid must already carry layout params; createGridView sets them.
            ViewGroup.LayoutParams gridParams = grid.getLayoutParams();
            gridParams.height = totalHeight + grid.getVerticalSpacing() * (adapter.getCount() - 1);
            grid.setLayoutParams(gridParams);
        }
    }

    /**
     * Maps the session subject to a label that follows the fee count in the notice. The checks run
     * in order and the first match wins; any other subject yields an empty label. The subject is
     * the receiver of equals, so it must not be null.
     */
    public String getPayTypeLabel() {
        String label = "";
        String subject = PaySession.getInstance().getSubject();
        if (subject.equals("00")) {
            return ImageDownloader.unscramble("");
        }
        if (subject.equals(PermissionHelper.decodeString(""))) {
            return ImageDownloader.unscramble("");
        }
        if (subject.equals(PermissionHelper.decodeString(""))) {
            return ImageDownloader.unscramble("");
        }
        if (subject.equals(PermissionHelper.decodeString(""))) {
            return ImageDownloader.unscramble("");
        }
        return label;
    }
}
