/*
 * Shows a list of service entries taken from cached main-resource JSON, with a title and a tap
 * action per entry. onCreate reads the "fuwu_501" string from the CacheDao entry for the current
 * login state and parses it into menuData; onStart then scans its branches and binds the list to
 * the branch whose code is "kuandaiyewu" or "yuliuyewu". Each row shows an image loaded from a
 * URL, a subtitle and content, and a tap hands the item to ActivityRouter with "主页" passed along.
 */
package com.melrolix.gxmobile.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.ResultData;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreListActivity extends BaseActivity {

	private ResultData menuData;
	private ListView listView;
	private ImageView backBtn;
	private TextView mroeTitles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_list);
		menuData = ResponseParser.parseSectionList(loadServiceTitle());
		listView = (ListView) findViewById(R.id.my_ListView);
		backBtn=(ImageView)findViewById(R.id.iv_back_log);
		mroeTitles=(TextView)findViewById(R.id.mroe_list_title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       MoreListActivity.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
		// Runs on every start, so the title and adapter are rebuilt each time the page comes back.
		setupList();
		super.onStart();
	}

	private void setupList() {
		// Any exception while building the list is logged. The title and adapter keep whatever
		// was set before the failure.
		try {
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_gray2)));
			listView.setDividerHeight(1);
			// If both codes appear, the later branch wins, since each match overwrites title and
			// adapter; if neither appears, the list gets no adapter.
			for(int i=0;i<menuData.getBranches().size();i++){
				if ("kuandaiyewu".equals(menuData.getBranches().get(i).getBranchCode())) {
					// The title text is the branch's getBranchId() value.
					mroeTitles.setText(menuData.getBranches().get(i).getBranchId());
					listView.setAdapter(new GroupGridAdapter(i));
				}else if("yuliuyewu".equals(menuData.getBranches().get(i).getBranchCode())){
					mroeTitles.setText(menuData.getBranches().get(i).getBranchId());
					listView.setAdapter(new GroupGridAdapter(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * On JSONException, or when the key is absent (optString), the result is the empty string.
	 */
	private String loadServiceTitle() {
		String serviceTitle = "";
		CacheDao dao = CacheDao.getInstance();
		JSONObject secObj;
		try {
			String content = dao.getJsonContent(App.getLoginState(),
					"MAINRESOURCE");
			secObj = new JSONObject(content);
			serviceTitle = secObj.optString("fuwu_501");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return serviceTitle;
	}

	

	/**
	 * 分组网格适配器
	 */
	private class GroupGridAdapter extends BaseAdapter {

		/**
		 * Index into menuData.getBranches(); the adapter reads that branch on each call.
		 */
		private int groupIndex;

		public GroupGridAdapter(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		@Override
		public int getCount() {
			// A null item list counts as zero rows.
			return menuData.getBranches().get(groupIndex).getRelatedItems() == null ? 0
					: menuData.getBranches().get(groupIndex).getRelatedItems()
							.size();
		}

		@Override
		public Object getItem(int arg0) {
			// With a null list this returns the Integer 0 rather than an item.
			return menuData.getBranches().get(groupIndex).getRelatedItems() == null ? 0
					: menuData.getBranches().get(groupIndex).getRelatedItems()
							.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return (long) arg0;
		}

		@Override
		public View getView(final int position, View oldView, ViewGroup arg2) {
							final GridItemHolder holder;
							// Rows are recycled: a new view and holder are made only when none is
							// passed in; otherwise the holder comes from the view's tag.
							if (oldView == null ) {
								holder = new GridItemHolder();
								oldView = LayoutInflater.from(MoreListActivity.this).inflate(
										R.layout.tcmore_activity_grid_item, null);
								holder.image = (SmartImageView) oldView
										.findViewById(R.id.grid_item_imageview);
								holder.title = (TextView) oldView
										.findViewById(R.id.grid_item_textview);
								holder.content=(TextView)oldView.findViewById(R.id.tv_content);
								oldView.setTag(holder);
							} else {
								holder = (GridItemHolder) oldView.getTag();
							}
						    if (position < menuData.getBranches().get(groupIndex).getRelatedItems().size()) {
						    	// The item's getDate() value is used as the image URL, with
						    	// icon_default as the fallback image.
						    	holder.image.setImageUrl(menuData.getBranches().get(groupIndex).getRelatedItems().get(position).getDate(),R.drawable.icon_default);
								holder.title.setText(menuData.getBranches().get(groupIndex).getRelatedItems().get(position).getSubtitle());
								holder.content.setText(menuData.getBranches().get(groupIndex).getRelatedItems().get(position).getContent());
							}
			

			// A new listener is set on every bind, so a recycled view routes to the position it
			// currently shows.
			oldView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Re-checks the list at tap time, since the position was captured when the row
					// was bound.
					if (menuData.getBranches().get(groupIndex).getRelatedItems() != null
							&& menuData.getBranches().get(groupIndex).getRelatedItems().size() > position) {						
						ActivityRouter.routeBusinessFromContext(MoreListActivity.this,                    
								menuData.getBranches().get(groupIndex).getRelatedItems().get(position),"主页");
						
					}
				}
			});

			return oldView;
		}

	}
	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups.
	 */
	private class GridItemHolder {
		public SmartImageView image;
		public TextView title;
		public TextView content;

	}	

}
