/*
 * Builds the three home pager pages for voice minutes, balance and data, each with a progress
 * ring, remaining and used figures, a title, a link and two shortcut buttons. user_entity supplies
 * the figures as strings. home_entity supplies the menu entries: getMenuList is indexed by page
 * for the link and ring, while each page's own list feeds its two buttons from indices 0 and 1.
 * Every tap goes through openWebActivity, which opens the login, business list or web info screen.
 * Missing entries and unparsable numbers are caught and printed, so the affected views keep what
 * the layout gives them.
 */
package com.melrolix.gxmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.entity.BusinessEntity;
import com.melrolix.gxmobile.entity.HomeTopMenuDataEntity;
import com.melrolix.gxmobile.entity.UserBusinessInfoEntity;
import com.melrolix.gxmobile.ui.BusinessListActivity;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.CalnenixUtils;
import com.melrolix.gxmobile.view.ProgressWheel;
import com.calnenix.mobile.analytics.CalnenixConfigurator;

/**
 * 首页顶部三种信息的动态Item，动态添加到ViewPager
 *
 */
public class HomeUserinfoItemAdaper  extends PagerAdapter{

	private Context context;
	private HomeTopMenuDataEntity home_entity;
	private UserBusinessInfoEntity user_entity;
	
	public HomeUserinfoItemAdaper(Context context,HomeTopMenuDataEntity home_entity,UserBusinessInfoEntity user_entity){
		this.context=context;
		this.home_entity=home_entity;
		this.user_entity=user_entity;
    	CalnenixConfigurator.ConfigureDC(context);	//Webtrends统计
	}
	
	/**
	 * Fixed at three; instantiateItem's switch has a case for each of positions 0, 1 and 2.
	 */
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key is the inflated view itself, which instantiateItem returns after adding it
		// to the container.
		return arg0==arg1;
	}
	@Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages,
        // which is how new values in the two entities reach the screen.
        return POSITION_NONE;
    }
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v;
		v=LayoutInflater.from(context).inflate(R.layout.home_userinfo_item_layout, null);
		final ProgressWheel progress=(ProgressWheel) v.findViewById(R.id.progress);
		RelativeLayout progress_layout = (RelativeLayout)v.findViewById(R.id.progress_layout);
		final TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
		final TextView tv_left_num = (TextView) v.findViewById(R.id.tv_left_num);
		TextView tv_left_hint = (TextView)v.findViewById(R.id.tv_left_hint);
		final TextView tv_link = (TextView)v.findViewById(R.id.tv_link);
		final TextView tv_used_num = (TextView)v.findViewById(R.id.tv_used_num);
		RelativeLayout bt_1 = (RelativeLayout)v.findViewById(R.id.bt_1);
		RelativeLayout bt_2 = (RelativeLayout)v.findViewById(R.id.bt_2);
		final TextView tv_bt_1 = (TextView)v.findViewById(R.id.tv_bt_1);
		final TextView tv_bt_2 = (TextView)v.findViewById(R.id.tv_bt_2);
		
		// The link opens getMenuList().get(position), so that list needs an entry for each page
		// index; a shorter list throws IndexOutOfBoundsException, which ends in the toast after
		// the analytics event has already been sent.
		tv_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				CalnenixUtils.sendWebtrensClickInfo(context, "activities", "首页", tv_link.getText().toString());
				openWebActivity(home_entity.getMenuList().get(position));
				}catch(Exception e){
					Toast.makeText(context, "页面出错啦，等会再来刷新试试吧！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		progress_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The null check covers a null element only; an index past the list end still
					// throws and ends in the toast.
					if (home_entity.getMenuList().get(position) != null) {
						CalnenixUtils.sendWebtrensClickInfo(context,
								"activities", "首页",
								tv_title.getText().toString());
						openWebActivity(home_entity.getMenuList().get(position));
					}
				} catch (Exception e) {
					Toast.makeText(context, "页面出错啦，等会再来刷新试试吧！", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}
		});
		
		bt_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Button one opens entry 0 of the page's own list; the size checks turn a
					// missing entry into a no-op rather than an exception, but the analytics event
					// below is still sent.
					switch (position) {
					case 0:
						if (home_entity.getCallMenuList().size() > 0){
							openWebActivity(home_entity.getCallMenuList().get(0));
						}
						break;
					case 1:
						if (home_entity.getBalanceMenuList().size() > 0)
							openWebActivity(home_entity.getBalanceMenuList()
									.get(0));
						break;
					case 2:
						if (home_entity.getFlowMenuList().size() > 0){
							openWebActivity(home_entity.getFlowMenuList().get(0));
						}
						break;
					}
					CalnenixUtils.sendWebtrensClickInfo(context, "activities", "首页",tv_bt_1.getText().toString());
				} catch (Exception e) {
					Toast.makeText(context, "页面出错啦，等会再来刷新试试吧！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		// Same as button one with entry 1, so it needs at least two entries.
		bt_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					switch (position) {
					case 0:
						if (home_entity.getCallMenuList().size() > 1)
							openWebActivity(home_entity.getCallMenuList().get(1));
						break;
					case 1:
						if (home_entity.getBalanceMenuList().size() > 1)
							openWebActivity(home_entity.getBalanceMenuList()
									.get(1));
						break;
					case 2:
						if (home_entity.getFlowMenuList().size() > 1)
							openWebActivity(home_entity.getFlowMenuList().get(1));
						break;
					}
					CalnenixUtils.sendWebtrensClickInfo(context, "activities", "首页",tv_bt_2.getText().toString());
				} catch (Exception e) {
					Toast.makeText(context, "页面出错啦，等会再来刷新试试吧！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		// Holds the last loop index, used afterwards to decide whether the ring turns red.
		int progress_int=0;
		switch(position){
		case 0:	//第一个页面：语音
			try{
				if(!TextUtils.isEmpty(user_entity.getCall_left()) && !TextUtils.isEmpty(user_entity.getCall_used())){
					float left=Float.parseFloat(user_entity.getCall_left());
					float used=Float.parseFloat(user_entity.getCall_used());
					// One increment per degree while i is below the used share of 360. With left
					// 30 and used 70 the bound is 252, so 252 increments run and progress_int ends
					// at 251. If both are 0 the bound is NaN, the comparison is false and the ring
					// stays empty.
					for(int i = 0;i<360.0F*used/(left+used);i++){
						progress.incrementProgress();
						progress_int=i;
					}
					
					// 360*0.9 is 324, so red needs progress_int of at least 325. With used 95 and
					// left 5 the bound is 342, progress_int ends at 341 and the ring turns red.
					if(progress_int>360*0.9){
						progress.setBarColor(context.getResources().getColor(R.color.red));
					}
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
			// An empty remaining value shows the hint instead; INVISIBLE keeps the number's space
			// in the layout.
			if(TextUtils.isEmpty(user_entity.getCall_left()))
			{
				tv_left_hint.setVisibility(View.VISIBLE);
				tv_left_num.setVisibility(View.INVISIBLE);
			}else{
				tv_left_num.setVisibility(View.VISIBLE);
				tv_left_hint.setVisibility(View.GONE);
				tv_left_num.setText(user_entity.getCall_left()+"分钟");
			}
			try {
				tv_used_num.setText("已用"+(TextUtils.isEmpty(user_entity.getCall_used())? "--":user_entity.getCall_used())+"分钟");
				tv_title.setText("剩余语音");
				// A null or empty call menu list throws here and is caught, so the button labels
				// and the second button's visibility stay as the layout sets them.
				tv_bt_1.setText(home_entity.getCallMenuList().get(0).getTitle());
				// With a single entry the second button is hidden, matching the size check in
				// bt_2's listener.
				if(home_entity.getCallMenuList().size() < 2){
					bt_2.setVisibility(View.GONE);
				}else{
					tv_bt_2.setText(home_entity.getCallMenuList().get(1).getTitle());
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			break;
		case 1:	//第二个页面：余额
			if(TextUtils.isEmpty(user_entity.getBalance_left())){
				tv_left_hint.setVisibility(View.VISIBLE);
				tv_left_num.setVisibility(View.INVISIBLE);
			}else{
				tv_left_num.setVisibility(View.VISIBLE);
				tv_left_hint.setVisibility(View.GONE);
				try {
					// The parse only tests that the balance is numeric: a number gets the currency
					// sign, any other text is shown as it is.
					Float.parseFloat(user_entity.getBalance_left());
					tv_left_num.setText("￥"+user_entity.getBalance_left());
				} catch (Exception e) {
					tv_left_num.setText(user_entity.getBalance_left());
					e.printStackTrace();
				}
			}
			try {
				tv_title.setText("话费余额");
				tv_bt_1.setText(home_entity.getBalanceMenuList().get(0).getTitle());
				if(home_entity.getBalanceMenuList().size() < 2){
					bt_2.setVisibility(View.GONE);
				}else{
					tv_bt_2.setText(home_entity.getBalanceMenuList().get(1).getTitle());
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			try {
				// Below 10 the page shows the alert text, alert icon and a red ring; otherwise the
				// normal text, icon and a cyan ring. An empty balance short-circuits to the normal
				// branch, while non-numeric text throws and shows dashes with an empty ring. For
				// example "8.5" alerts and "12" does not.
				if(!TextUtils.isEmpty(user_entity.getBalance_left()) && Float.parseFloat(user_entity.getBalance_left())<10){
					tv_used_num.setText("余额告急");
					tv_used_num.setTextColor(context.getResources().getColor(R.color.red));
					Drawable myImage = context.getResources().getDrawable(R.drawable.icon_status_alert);     
					// setCompoundDrawables draws with the drawable's own bounds, so they must be
					// set first; here 18 by 18 pixels.
					myImage.setBounds(0, 0, 18, 18);
					tv_used_num.setCompoundDrawables(myImage, null, null, null);
					// The balance ring is always drawn full in 360 steps; only its colour carries
					// the state.
					for(int i = 0;i<360;i++){
						progress.incrementProgress();
					}
					progress.setBarColor(context.getResources().getColor(R.color.red));
				}else{
					tv_used_num.setText("记得充值哦");
					tv_used_num.setTextColor(context.getResources().getColor(R.color.text_cyan));
					Drawable myImage = context.getResources().getDrawable(R.drawable.icon_status_normal);     
					myImage.setBounds(0, 0, 18, 18);
					tv_used_num.setCompoundDrawables(myImage, null, null, null);
					for(int i = 0;i<360;i++){
						progress.incrementProgress();
					}
					progress.setBarColor(context.getResources().getColor(R.color.text_cyan));
				}
			} catch (NumberFormatException e) {
				tv_used_num.setText("-----");
				tv_used_num.setTextColor(context.getResources().getColor(R.color.text_cyan));
				e.printStackTrace();
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
			break;
		case 2:	//第三个页面：流量
			try{	
				// Same share calculation and red threshold as the voice page, applied to data
				// amounts.
				if(!TextUtils.isEmpty(user_entity.getFlow_left()) && !TextUtils.isEmpty(user_entity.getFlow_used())){
					float flow_left=Float.parseFloat(user_entity.getFlow_left());
					float flow_used=Float.parseFloat(user_entity.getFlow_used());
					for(int i = 0;i<360.0F*flow_used/(flow_left+flow_used);i++){
						progress.incrementProgress();
						progress_int=i;
					}
					
					if(progress_int>360*0.9){
						progress.setBarColor(context.getResources().getColor(R.color.red));
					}
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(user_entity.getFlow_left()))
			{
				tv_left_hint.setVisibility(View.VISIBLE);
				tv_left_num.setVisibility(View.INVISIBLE);
			}else{
				tv_left_num.setVisibility(View.VISIBLE);
				tv_left_hint.setVisibility(View.GONE);
				tv_left_num.setText(user_entity.getFlow_left()+"M");
			}
			try {
				tv_used_num.setText("已用"+(TextUtils.isEmpty(user_entity.getFlow_used())? "--":user_entity.getFlow_used())+"M");
				tv_title.setText("剩余流量");
				tv_bt_1.setText(home_entity.getFlowMenuList().get(0).getTitle());
				if(home_entity.getFlowMenuList().size() < 2){
					bt_2.setVisibility(View.GONE);
				}else{
					tv_bt_2.setText(home_entity.getFlowMenuList().get(1).getTitle());
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			break;
		}
		// The view must be added to the container and returned as the key, or isViewFromObject
		// would not match it to its page.
		container.addView(v);
		return v;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view the pager passes back, which is the one instantiateItem returned.
		if(object!=null)
			container.removeView((View)object);		
	}
	
	/*
	 * 打开一个浏览器页面
	 */
	private void openWebActivity(final BusinessEntity entity){
		// Execution continues after this toast only when login is needed. Every caller wraps the call in try/catch.
		if(entity.getUrl() == null || TextUtils.isEmpty(entity.getUrl())){
			Toast.makeText(context, "页面出错啦，等会再来刷新试试吧！", Toast.LENGTH_SHORT).show();
			if(!entity.isNeedLogin()||App.isLoggedIn()){
				return;
			}
		}
		// Reached with an empty url only when login is needed, so the user sees the error toast
		// and then the login screen, which gets no extras here.
		if(entity.isNeedLogin()&&!App.isLoggedIn()){
			Intent i=new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
		else if(entity.getUrl().equals("#")){
			Intent i=new Intent(context, BusinessListActivity.class);
			i.putExtra("title", entity.getTitle());
			i.putExtra("id", entity.getId());
			context.startActivity(i);
		}
		else{
			// The web screen receives an empty title together with the entry's url and back mode.
			Intent i = new Intent(context,InfoViewActivity.class);
			i.putExtra("title", "");
			i.putExtra("url", entity.getUrl());
			i.putExtra("backmode", entity.getBackMode());
			context.startActivity(i);
		}
	}

}
