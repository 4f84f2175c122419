/*
 * Lists pushed messages grouped by type, combining messages stored for user "0" with those for the
 * logged-in user and keeping one row per type, matched on getOrderRemark. onStart reloads both
 * sources each time the screen becomes visible and sets a new adapter; onResume then shows the
 * empty hint when nothing is left. Tapping a row marks that type read and opens NoticeListActivity
 * for it. A long press asks for confirmation, deletes every message of that type and rebuilds the
 * list the same way.
 */
package com.melrolix.gxmobile.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.service.NoticeService;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.DateUtils;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CustomHintDialogManager;

import java.util.ArrayList;

/**
 * 公共消息列表
 *
 */
public class PublicNoticeActivity extends BaseActivity {
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageView backButton;
	private HeaderClickListener headerClickListener;
	private NoticeAdapter noticeAdapter;
	private ListView listView;
	private ArrayList<OrderInfo> notices;
	/**
	 * Raw merged list; after removeDuplicates, notices refers to this same list object.
	 */
	private ArrayList<OrderInfo> allNotices;
	private LinearLayout hintLayout; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_public);
		
		// 清除掉Notification，其他依然保留
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NoticeService.notificationId);
		
		headerClickListener = new HeaderClickListener();
		
		notices = new ArrayList<OrderInfo>();
		allNotices = new ArrayList<OrderInfo>();
		
		backButton = (ImageView) findViewById(R.id.header_left);
		ImageView shareButton = (ImageView) findViewById(R.id.header_right);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.index_slide_share);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.header_title);
		titleText.setText("");
		
		backButton.setOnClickListener(headerClickListener);
		shareButton.setOnClickListener(headerClickListener);
		
		hintLayout=(LinearLayout)findViewById(R.id.lly_hint);
		
		listView = (ListView) findViewById(R.id.lv_public_ad);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 阅读完毕
				PushMessageDao.getInstance().markAllRead(notices.get(position).getOrderRemark());
				// Redraws so the row's unread counter, read from the DAO in getView, drops to
				// zero.
				noticeAdapter.notifyDataSetChanged();
				
				Intent intent = new Intent(PublicNoticeActivity.this, NoticeListActivity.class);
				// The message type is passed to NoticeListActivity as "msgType" so it can show the
				// messages of that type.
				intent.putExtra("msgType", noticeAdapter.getNotice(position).getOrderRemark());
				startActivity(intent);
				 //Calnenix 公共消息点击统计
				CalnenixTracker.trackClickDetailed(PublicNoticeActivity.this, "activities", "", noticeAdapter.getNotice(position).getOrderPayType(), "", "");
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				CustomHintDialogManager.show(PublicNoticeActivity.this, "", "", true, "", "", true, new CustomHintDialogManager.CustomeDialogListener() {
					@Override
					public void onShow(){}
					@Override
					public void onClickOk() {
						// Deletes all stored messages of the row's type, then rebuilds the list
						// from both sources exactly as onStart does.
						PushMessageDao.getInstance().deleteMessagesByType(noticeAdapter.getNotice(position).getOrderRemark());
						allNotices.clear();
						notices.clear();
						allNotices.addAll(PushMessageDao.getInstance().getMessagesByUser("0"));
						allNotices.addAll(PushMessageDao.getInstance().getMessagesByUser(App.getLoginState()));
						// notices is reassigned, and the adapter reads the field on each call, so
						// it sees the new list.
						notices=removeDuplicates(allNotices);
						noticeAdapter.notifyDataSetChanged();
						if(notices.size()<=0){
							hintLayout.setVisibility(View.VISIBLE);
						}else{
							hintLayout.setVisibility(View.GONE);
						}
					}
					@Override
					public void onClickCancel() {}

					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onBackKeyDown() {}
				});

				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Both lists are cleared before reloading so repeated starts do not stack duplicates.
		notices.clear();
		allNotices.clear();
		
		// Messages for user "0" are added first, so when a type occurs in both sources the entry
		// for user "0" is the one kept.
		allNotices.addAll(PushMessageDao.getInstance().getMessagesByUser("0"));
		allNotices.addAll(PushMessageDao.getInstance().getMessagesByUser(App.getLoginState()));
		notices=removeDuplicates(allNotices);

		// A new adapter is set on every start so the list redraws from the reloaded data.
		noticeAdapter = new NoticeAdapter();
		listView.setAdapter(noticeAdapter);
	}
	
	@Override
	protected void onResume() {
		App.currentActivity = this;
		// Shows the empty hint when no type is left to list.
		if (notices.size() <= 0) {
			hintLayout.setVisibility(View.VISIBLE);
		} else {
			hintLayout.setVisibility(View.GONE);
		}

		super.onResume();
	}

	private class HeaderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.header_left:
				// The back button closes the screen; the share button and the tv_share id both
				// load the share template.
				finish();
				break;
			case R.id.header_right:
				new ShareTemplateLoader(PublicNoticeActivity.this,"","").load();
				break;
			case R.id.tv_share:
				new ShareTemplateLoader(PublicNoticeActivity.this,"","").load();
				break;
			}
		}
	}
	
	private class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notices.size();
		}
		@Override
		public Object getItem(int position) {
			return getNotice(position);
		}
		
		public OrderInfo getNotice(int position) {
			return notices.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try{
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(PublicNoticeActivity.this).inflate(R.layout.notice_list_item, null);
					holder.titleText = (TextView) convertView.findViewById(R.id.tv_notice_title);
					holder.dateText = (TextView) convertView.findViewById(R.id.tv_notice_date);
					holder.typeText = (TextView) convertView.findViewById(R.id.tv_notice_type);
					holder.countText = (TextView) convertView.findViewById(R.id.tv_msg_count);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
					convertView.setTag(holder);
				}
				
				// The unread counter is per message type and is hidden when it is zero.
				int unread = PushMessageDao.getInstance().countUnreadByType(notices.get(position).getOrderRemark());
				if (unread >0) {
					holder.countText.setVisibility(View.VISIBLE);
					holder.countText.setText(unread + "");
				} else {
					holder.countText.setVisibility(View.GONE);
				}
				if(notices.get(position).getOrderRemark().equals("")){
					holder.iconImage.setImageResource(R.drawable.icon_new_msg);
				}else if(notices.get(position).getOrderRemark().equals("")){
					holder.iconImage.setImageResource(R.drawable.icon_gonggao_msg);
				}else if(notices.get(position).getOrderRemark().equals("")){
					holder.iconImage.setImageResource(R.drawable.icon_chengzhang_msg);
				}else{
					holder.iconImage.setImageResource(R.drawable.icon_gonggao_msg);
				}
				
				// Slashes in the stored date are turned into dashes before formatting, so "a/b/c"
				// is passed on as "a-b-c".
				String s = DateUtils.formatDisplayDate(notices.get(position).getOrderAddress().replace("/", "-"));
				holder.dateText.setText(s);
			
				holder.titleText.setText(notices.get(position).getOrderPayType());
				holder.typeText.setText(notices.get(position).getOrderRemark());
			}catch(Exception e){
				// If any lookup or view cast fails, the row is returned as far as it was filled
				// instead of propagating the error.
				return convertView;
			}
			return convertView;
		}
	}
	
	private class ViewHolder {
		private TextView titleText;		// 消息标题
		private TextView dateText;		// 消息日期
		private TextView typeText;		// 消息类型
		private TextView countText;		// 消息条数
		private ImageView iconImage;
	}
    /**
     * 以某个元素为基准,循环比较是否有重复
     */
    public static ArrayList<OrderInfo> removeDuplicates(ArrayList<OrderInfo> list) {
        // Keeps the first entry of each type and removes later ones in place, returning the same
        // list; for example, types [x, y, x] become [x, y], because i=0 removes the entry at index
        // 2.
        for (int i = 0; i < list.size() - 1; i++) {
            // Walking j downward means a removal only shifts entries already checked, so no
            // candidate is skipped.
            for (int j = list.size() - 1; j > i; j--) { // 注意循环的顺序，从i的最后一个元素往前删
            	if(list.get(j).getOrderRemark().equals(list.get(i).getOrderRemark())){
            		 list.remove(j);
            	}
            }
        }
        return list;
    }

}
