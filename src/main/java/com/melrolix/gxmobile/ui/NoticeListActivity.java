/*
 * Shows the stored push messages of one type, named by the launching intent's "msgType" extra, and
 * lets the user open or delete them. The messages are read through PushMessageDao for the current
 * login state into one list that NoticeAdapter shares with the activity. onCreate must run
 * initViews before loadNotices, because loading writes to the title and list views. A tap on a row
 * opens either InfoViewActivity with a URL or NoticeDetailActivity by id. A long press confirms,
 * deletes the message, refills the shared list in place and toggles the empty hint.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CustomHintDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表页面
 */
@SuppressWarnings("ResultOfObjectAllocationIgnored")
public class NoticeListActivity extends BaseActivity {

    /**
     * One listener instance serves both header images and dispatches on the clicked view's id.
     */
    private HeaderClickListener clickListener;

    private ImageView headerLeftImage;
    private ImageView headerRightImage;

    private TextView headerTitle;
    private RelativeLayout titleLayout;
    private ListView listView;
    private NoticeAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it after a delete
     * updates the rows without building a new adapter.
     */
    private List<OrderInfo> notices;
    private LinearLayout hintLayout;

    private String msgType;
    /**
     * msgType is compared with this value to pick the query branch, both here and after a delete.
     */
    private String allMsgType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initViews();
        loadNotices();
    }

    private void loadNotices() {
        // The type doubles as the page title and as the query key; appending "" hands setText a
        // String.
        msgType = getIntent().getStringExtra("msgType");
        headerTitle.setText(msgType + "");
        // Each load starts from a new list, so opening the page again never shows duplicate
        // messages.
        notices = new ArrayList<>();
        if (msgType.equals(allMsgType)) {
            notices.addAll(PushMessageDao.getInstance().getMessagesByType(msgType, App.getLoginState()));
        } else {
            notices.addAll(PushMessageDao.getInstance().getMessagesByType(msgType, App.getLoginState()));
        }
        adapter = new NoticeAdapter(notices);
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        headerLeftImage = (ImageView) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("");
        listView = (ListView) findViewById(R.id.listView);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        clickListener = new HeaderClickListener();

        headerRightImage = (ImageView) findViewById(R.id.header_right);

        hintLayout = (LinearLayout) findViewById(R.id.lly_hint);
        // The right header image starts hidden in the layout's own state only if not set here, so
        // it is forced visible with the share icon.
        headerRightImage.setVisibility(View.VISIBLE);
        headerRightImage.setImageResource(R.drawable.index_slide_share);

        headerLeftImage.setOnClickListener(clickListener);
        headerRightImage.setOnClickListener(clickListener);
    }

    /**
     * 标题栏按钮点击监听器
     */
    private class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // tv_share takes the same share path as header_right, building a new
                // ShareTemplateLoader per click.
                switch (v.getId()) {
                    case R.id.header_left:
                        finish();
                        break;
                    case R.id.header_right:
                        new ShareTemplateLoader(NoticeListActivity.this, "", "").load();
                        break;
                    case R.id.tv_share:
                        new ShareTemplateLoader(NoticeListActivity.this, "", "").load();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches one row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        public SmartImageView icon;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public Button checkButton;
    }

    private class NoticeAdapter extends BaseAdapter {

        private List<OrderInfo> notices;

        public NoticeAdapter(List<OrderInfo> notices) {
            this.notices = notices;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return notices == null ? 0 : notices.size();
        }

        @Override
        public Object getItem(int i) {
            return notices == null ? 0 : notices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView has no recycled view to offer; otherwise
            // its holder comes back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.notice_detail_item, null);
                viewHolder.icon = (SmartImageView) view.findViewById(R.id.siv_icon);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_msg_title);
                viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_msg_time);
                viewHolder.checkButton = (Button) view.findViewById(R.id.btn_check_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // getOrderAmount holds the icon URL here. Visibility is set in both branches because a
            // recycled row keeps the state of the message it showed before.
            if (!TextUtils.isEmpty(notices.get(i).getOrderAmount())) {
                viewHolder.icon.setImageUrl(notices.get(i).getOrderAmount());
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            // The entity's fields are reused for the row: pay type becomes the title, time the
            // body text, and address the time label.
            viewHolder.titleView.setText(notices.get(i).getOrderPayType());
            viewHolder.contentView.setText(notices.get(i).getOrderTime());
            viewHolder.timeView.setText(notices.get(i).getOrderAddress());

            // A new listener is bound on every getView and captures the final position i, so a
            // recycled row always acts on the message it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 有链接的消息在网页中打开，其余进入消息详情页
                    if (notices.get(i).getOrderRemark().equals("") && !notices.get(i).getOrderUser().isEmpty()) {
                        // The item is changed only in memory, and notifyDataSetChanged redraws the
                        // list before the new page starts.
                        notices.get(i).setOrderPhone("");
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(NoticeListActivity.this, InfoViewActivity.class);
                        intent.putExtra("url", notices.get(i).getOrderUser());
                        intent.putExtra("title", notices.get(i).getOrderRemark());
                        startActivity(intent);
                        CalnenixTracker.trackClickDetailed(NoticeListActivity.this, "activities", "", notices.get(i).getOrderPayType(), "", "");
                    } else {
                        Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                        // The detail page receives only the message id and loads the rest itself.
                        intent.putExtra(NoticeDetailActivity.EXTRA_ID, notices.get(i).getOrderId());
                        startActivity(intent);
                        CalnenixTracker.trackClickDetailed(NoticeListActivity.this, "activities", "", notices.get(i).getOrderPayType(), "", "");
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Only onClickOk does any work; the other dialog callbacks are left empty.
                    CustomHintDialogManager.show(NoticeListActivity.this, "", "", true, "", "", true, new CustomHintDialogManager.CustomeDialogListener() {

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onClickOk() {
                            // The store is re-queried after the delete instead of removing the row
                            // locally, so the list matches what PushMessageDao now holds.
                            PushMessageDao.getInstance().deleteMessage(notices.get(i));
                            notices.clear();
                            if (msgType.equals(allMsgType)) {
                                notices.addAll(PushMessageDao.getInstance().getMessagesByType(msgType, App.getLoginState()));
                            } else {
                                notices.addAll(PushMessageDao.getInstance().getMessagesByType(msgType, App.getLoginState()));
                            }
                            adapter.notifyDataSetChanged();
                            // Deleting the last message leaves size 0, which shows the empty hint;
                            // any remaining message hides it again.
                            if (notices.size() <= 0) {
                                hintLayout.setVisibility(View.VISIBLE);
                            } else {
                                hintLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onBackKeyDown() {

                        }

                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            return view;
        }
    }
}
