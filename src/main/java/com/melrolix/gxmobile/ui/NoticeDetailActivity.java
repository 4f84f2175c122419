/*
 * Shows one stored push message, looked up by the id passed under EXTRA_ID, and when the message
 * holds an http link, offers a text link that opens it in InfoViewActivity. Fields of the
 * OrderInfo entity carry the message parts: the pay-type field fills the title, the address field
 * the date, the time field the body, the amount field the image URL, the user field the link and
 * the title field the link label.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.utils.CalnenixTracker;

public class NoticeDetailActivity extends BaseActivity {
    /** The extra that carries the message id (NoticeListActivity puts it). */
    public static final String EXTRA_ID = "id";

    private ImageView backButton;
    private TextView titleView;
    private TextView linkView;
    private TextView noticeTitleView;
    private TextView dateView;
    private TextView contentView;
    private SmartImageView imageView;
    private String noticeId;
    /**
     * Stays null when no id was passed; the link section checks for that before using it.
     */
    private OrderInfo notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        noticeId = getIntent().getStringExtra(
                EXTRA_ID);
        backButton = (ImageView) findViewById(R.id.header_left);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("我的消息");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDetailActivity.this.finish();
            }
        });

        noticeTitleView = (TextView) findViewById(R.id.tv_notice_title);
        dateView = (TextView) findViewById(R.id.tv_notice_date);
        contentView = (TextView) findViewById(R.id.tv_notice_content);
        linkView = (TextView) findViewById(R.id.tv_link);
        imageView = (SmartImageView) findViewById(R.id.iv_img);

        // With no id, only a toast is shown and the detail views keep their layout defaults.
        if (TextUtils.isEmpty(noticeId)) {
            Toast.makeText(NoticeDetailActivity.this, "未找到消息", Toast.LENGTH_LONG)
                    .show();
        } else {
            notice = PushMessageDao.getInstance().getMessageById(noticeId);
            noticeTitleView.setText(notice.getOrderPayType());
            dateView.setText(notice.getOrderAddress());
            contentView.setText(notice.getOrderTime());
            // An empty amount field hides the image; otherwise it is loaded from that URL, with
            // the default drawable as the fallback image.
            if (TextUtils.isEmpty(notice.getOrderAmount())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(notice.getOrderAmount(), R.drawable.icon_default_long);
            }
        }

        // The link shows only when the user field starts with "http", which also covers "https"
        // addresses.
        if (notice != null && !TextUtils.isEmpty(notice.getOrderUser())
                && notice.getOrderUser().startsWith("http")) {
            linkView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(notice.getOrderTitle())) {
                linkView.setText(notice.getOrderTitle());
            } else {
                // Falls back to a fixed label when the message has no link title.
                linkView.setText("活动链接");
            }
            linkView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NoticeDetailActivity.this,
                            InfoViewActivity.class);
                    intent.putExtra("url", notice.getOrderUser());
                    startActivity(intent);
                    // Logs the click with fixed labels, whichever message is shown.
                    CalnenixTracker.trackClickDetailed(NoticeDetailActivity.this, "activities", "我的设置",
                            "版本说明", "", "");
                }
            });
        } else {
            linkView.setVisibility(View.GONE);
        }
    }
}
