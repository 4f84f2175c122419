/*
 * Binds business entries to grid cells showing an icon and a title, and turns a tap on a cell into
 * a screen launch plus an analytics event. The click handler checks the targets in a fixed order.
 * The one special title literal opens the query screen. An entry that needs login opens the login
 * screen when no user is logged in. An entry whose url is "#" opens a business list. Every other
 * entry opens a web info screen that carries the url and back mode.
 */
package com.melrolix.gxmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.BusinessEntity;
import com.melrolix.gxmobile.interfaces.MainActionListener;
import com.melrolix.gxmobile.ui.BusinessListActivity;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.ui.QueryActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.CalnenixUtils;
import com.calnenix.mobile.analytics.CalnenixConfigurator;

import java.util.List;

/**
 * 首页的顶部滑动GridView的item（比如主流服务等）的适配器
 *
 */
public class HomePagedGridAdapter extends BaseAdapter {
	/**
	 * Looked up by position when a cell is tapped, not when it is bound, so replacing it through
	 * setList changes what an already drawn cell opens; the grid shows new entries only after
	 * notifyDataSetChanged.
	 */
	private List<BusinessEntity> list;
	private Context context;
	private MainActionListener mainActionListener;
	
	/**
	 * Configures Calnenix data collection with this context before any click in the grid can
	 * report to it.
	 */
	public HomePagedGridAdapter(Context context,List<BusinessEntity> list,MainActionListener mainActionListener){
		this.list=list;
		this.context=context;
		this.mainActionListener=mainActionListener;
    	CalnenixConfigurator.ConfigureDC(context);	//Webtrends统计
	}

	
	public List<BusinessEntity> getList() {
		return list;
	}

	public void setList(List<BusinessEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}
 
	@Override
	public BusinessEntity getItem(int arg0) {
		
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		// Ids are plain positions, so they do not stay with an entry when the list changes.
		return (long)arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell reuses the view lookups cached in its tag; only a fresh inflate pays for
		// findViewById.
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.home_pagedgrid_item, null);
			holder.gridview_item_iconimageview=(SmartImageView)view.findViewById(R.id.gridview_item_iconimageview);
			holder.gridview_item_textview=(TextView)view.findViewById(R.id.gridview_item_textview);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// The listener is replaced on every bind because a recycled cell may have served another
		// position; the captured final position ties the click to this binding.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title test runs before the login test, so the special entry opens the query
				// screen even when it is marked as needing login.
				if(list.get(position).getTitle().equals("更多查询"))
				{
					CalnenixUtils.sendWebtrensViewInfo(context, "activities", "查询");
					context.startActivity(new Intent(context, QueryActivity.class));
				}else{
				if(list.get(position).isNeedLogin()&&!App.isLoggedIn()){
					Intent i=new Intent(context, LoginActivity.class);
					i.putExtra("fromActivity", "BusinessRequest");
					i.putExtra("url", list.get(position).getUrl());
					i.putExtra("backMode", list.get(position).getBackMode());
					context.startActivity(i);
			    	CalnenixUtils.sendWebtrensLoginInfo(context, "login", "登录", "服务密码登录", "20", "");	//Calnenix-统计-登录计数
				}
				else if(list.get(position).getUrl().equals("#")){
					Intent i=new Intent(context, BusinessListActivity.class);
					i.putExtra("title", list.get(position).getTitle());
					i.putExtra("id", list.get(position).getId());
					context.startActivity(i);
	    	    	CalnenixUtils.sendWebtrensClickInfo(context, "activities", "主页", list.get(position).getTitle());
				}
				else{
					Intent i = new Intent(context,InfoViewActivity.class);
					i.putExtra("url", list.get(position).getUrl());
					i.putExtra("backmode", list.get(position).getBackMode());
					context.startActivity(i);
	    	    	CalnenixUtils.sendWebtrensClickInfo(context, "activities", "主页", list.get(position).getTitle());
				}
				
				}
			}
		});
		// The second argument is the fallback drawable SmartImageView shows when the icon url
		// cannot be loaded.
		holder.gridview_item_iconimageview.setImageUrl(list.get(position).getIconUrl(),R.drawable.icon_default_circle);

		holder.gridview_item_textview.setText(list.get(position).getTitle());
		return view;
	}
	
	private class ViewHolder{
		public SmartImageView gridview_item_iconimageview;
		public TextView gridview_item_textview;
		
	}

}
