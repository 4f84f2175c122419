/*
 * Shows one ItemInfo passed in the launching intent. The header takes the "title" extra, and the
 * body shows the item's subtitle, content and picture; the back arrow finishes the screen.
 */
package com.melrolix.gxmobile.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.utils.App;

public class BusinessDetailActivity extends BaseActivity {
    private ImageView backButton;
    private String title;
    private TextView headerTitleView;
    private TextView titleView;
    private SmartImageView pictureView;
    private TextView contentView;
    private ItemInfo business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        title = getIntent().getStringExtra("title");
        // If the "business" extra is absent, the body views keep their layout defaults.
        business = (ItemInfo) getIntent().getSerializableExtra("business");
        backButton = (ImageView) findViewById(R.id.header_left);
        headerTitleView = (TextView) findViewById(R.id.header_title);
        // A missing title shows an empty header.
        headerTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        pictureView = (SmartImageView) findViewById(R.id.iv_picture);
        contentView = (TextView) findViewById(R.id.tv_content);

        if (business != null) {
            titleView.setText(business.getSubtitle());
            contentView.setText(business.getContent());
            // The picture is loaded from the string returned by the item's getDate(), with
            // icon_default_long as the fallback image.
            pictureView.setImageUrl(business.getDate(), R.drawable.icon_default_long);
        }
    }

    @Override
    protected void onResume() {
        // Records this screen as the app's current activity before the base resume runs.
        App.currentActivity = this;
        super.onResume();
    }
}
