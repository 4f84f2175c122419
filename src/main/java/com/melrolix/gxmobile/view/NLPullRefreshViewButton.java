/*
 * Same pull-to-refresh mechanics as NLPullRefreshView, but the header's position is kept in its
 * bottomMargin rather than its topMargin. The header is child 0, with height -headerOffset and
 * bottomMargin headerOffset. dispatchTouchEvent decides whether the parent may intercept, and
 * onInterceptTouchEvent takes over a downward drag once the content at index 1 is at its top.
 * onTouchEvent moves the margin while dragging and calls onRelease on lift, while computeScroll
 * plays Scroller animations back into the margin. Releasing above zero enters REFRESHING and
 * notifies the single-method RefreshListener.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

import java.text.SimpleDateFormat;

public class NLPullRefreshViewButton extends LinearLayout {

	/**
	 * Not read by any method shown in this class.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    // 刷新栏状态
	private RefreshState state = RefreshState.NORMAL;    
	private View headerView; // 刷新栏整体内容  
	private ImageView indicatorView;  // 指示箭头
	private ProgressBar progressBar;  // 加载进度条
	private TextView hintView;  // 刷新提示

	/**
	 * Raw screen Y of the previous event. It is set on press in onInterceptTouchEvent and again on
	 * each move.
	 */
	private int lastY;  // 最后的Y轴位置
	private RefreshListener refreshListener; // 监听刷新事件

	private String pullHint; 
	private String loadingHint;
	private String lastRefreshTime;

	/**
	 * Converted to pixels in initView. Example: at density 2.0 it becomes -139, which serves as
	 * the resting bottomMargin and, negated, as the header height.
	 */
	private int headerOffset = -70;  // 刷新栏初始为-70dp,即刚开始形成的时候是不可见的
	private Context context; 
	private Scroller scroller; // 滚动帮助类
	/**
	 * Defaults to false, so drags are ignored until setCanRefresh(true) is called.
	 */
	private boolean canRefresh;
	
	float downX;
	float downY;
	/**
	 * Only the XML constructor exists, so this view is meant to be inflated from a layout.
	 */
	public NLPullRefreshViewButton(Context context, AttributeSet attrs) { 
		super(context, attrs);
		
		this.context = context;
		initView(); // 初始化刷新栏相关内容布局和变量
	} 
	public  void setCanRefresh(boolean canRefresh){
		
		 this.canRefresh = canRefresh;
	}

	/* 初始化headerView内部相关布局  */ 
	private void initView() {
		// 初始化偏移值
		headerOffset = dipToPx(context, headerOffset);
		// 初始化滚动帮助类
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 设置加载刷新栏目
		headerView = LayoutInflater.from(context).inflate(R.layout.home_refresh_top_item, null); 
		// 设置指示箭头
		indicatorView = (ImageView) headerView.findViewById(R.id.indicator);
		// 设置加载过程中的进度条
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_pullrefresh);
		// 设置加载提示
		hintView = (TextView) headerView.findViewById(R.id.refresh_hint);
		// 设置刷新栏的位置等布局参数
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, -headerOffset);
		// The header's resting position is stored as a negative bottomMargin, and every later read
		// and write uses bottomMargin.
		params.bottomMargin = headerOffset;
		params.gravity = Gravity.CENTER;
		// Added before any XML children, so the header is child 0 and the content is expected at
		// index 1.
		addView(headerView, params);

		pullHint = "释放即可刷新...";
		loadingHint = "正在努力加载中..";
		// 初始刷新时间
		lastRefreshTime = "1989-12-24 12:12:12";
		if (lastRefreshTime != null) {
			setRefreshTime(lastRefreshTime);
		} 
	}

	private void setRefreshText(String text) {
		 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// In REFRESHING, every touch is declined here.
		if (!canRefresh || state == RefreshState.REFRESHING){
			return false;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			onRelease(); // 松开弹起操作
			break;
		case MotionEvent.ACTION_MOVE:
			// Per-event delta, because lastY is updated after moveHeader.
			int yOffset = y - lastY;
			moveHeader(yOffset); // 移动Header
			lastY = y;
			break;
		}
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Barring the parent on press lets this layout's own interception logic see the
				// gesture first.
				this.getParent().requestDisallowInterceptTouchEvent(true);
				downY = ev.getY();
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX();
				float moveY = ev.getY();
				float dx = moveX - downX;
				float dy = moveY - downY ;
				// A sideways-dominant gesture, measured from the press point, lets the parent
				// intercept again.
				if(Math.abs(dx)>Math.abs(dy)){
					
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}else {
					
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
		return super.dispatchTouchEvent(ev);
	}

	// 判断是否要移动headerImage
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		int action = e.getAction();
		int y = (int) e.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d("LILITH", "onInterceptTouchEvent.ACTION_DOWN:" + y);
			lastY = y; // 按下时获取手指的位置
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("LILITH", "onInterceptTouchEvent.ACTION_MOVE:" + y);
			
			int yOffset = y - lastY;  //移动起始位置
			lastY = y;
			// A move of more than 5 px downward with the content at its top claims the rest of the
			// gesture for onTouchEvent.
			if (yOffset > 5 && isScrolledToTop()) {
				return true; // 子视图已在顶端且手指向下滑动，拦截事件
			}
			break;
		}
		return false;
	}

	/**
	 * 松开弹起操作
	 */
	private void onRelease() {
		// The local named topMargin holds the header's bottomMargin. Only a value strictly above 0
		// starts a refresh. Example: 12 refreshes, while 0 or -40 resets.
		final int topMargin = ((LayoutParams) headerView.getLayoutParams()).bottomMargin;
		// 刷新栏已完全露出，触发刷新操作
		if (topMargin > 0) {
			state = RefreshState.REFRESHING;
			Log.d("LILITH", "fling ----->REFRESHING");
			startRefresh();
		} else {
			Log.d("LILITH", "fling ----->NORMAL");
			// 这里说明刷新操作还没有被触发，这里考虑到手抖等情况，使其滚动到隐藏位置即可。  
			state = RefreshState.NORMAL;
			resetHeader();
		}
	}

	/**
	 * 重置刷新栏目
	 */
	private void resetHeader() {
		int topMargin = ((LayoutParams)headerView.getLayoutParams()).bottomMargin;
		Log.d("LILITH", "returnInitState top = " + topMargin);
		// The target is bottomMargin+headerOffset, and computeScroll clamps it up to headerOffset.
		// Example: -40 + -139 ends at -139 after 400 ms.
		scroller.startScroll(0, topMargin, 0, headerOffset, 400);
		invalidate(); // 这里会调用computeScroll()方法
	}

	/**
	 * 开始刷新操作
	 */
	private void startRefresh() {
		Log.d("LILITH", " ---> refresh()");
		final int topMargin = ((LayoutParams) headerView.getLayoutParams()).bottomMargin;
		indicatorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText("努力加载中…");
		
		// Animates the margin to 0 over the Scroller's default duration.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);
		
		invalidate();
		// Notified immediately, while the animation is still running.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * 滚动方法；
	 */
	@Override
	public void computeScroll() {

		// Each frame writes the current Y into bottomMargin and posts another invalidate until the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int scrollY = scroller.getCurrY();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			// Keeps the margin from dropping below headerOffset.
			lp.bottomMargin = Math.max(scrollY, headerOffset);
			headerView.setLayoutParams(lp);
			Log.d("LILITH", "----->computeScroll(),getCurrY:" + scrollY + ",topMargin:" + lp.bottomMargin);
			postInvalidate();
		}
	}

	private void moveHeader(int loadingOffset) {

		state = RefreshState.DRAGGING;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		// The int += float assignment truncates. Example: -139 + 10/1.8 = -133.44, which becomes
		// -133.
		lp.bottomMargin += loadingOffset / 1.8f;
		Log.d("LILITH", "topMargin:" + lp.bottomMargin);
		headerView.setLayoutParams(lp);
		headerView.invalidate();
		invalidate();
		hintView.setVisibility(View.VISIBLE);
		indicatorView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE); 
		// 刷新栏完全露出时显示可刷新提示
		if (lp.bottomMargin > 0) {
			// Unlike NLPullRefreshView, crossing the threshold here sends no callback, only the
			// hint text and arrow change.
			hintView.setText(loadingHint);
			indicatorView.setImageResource(R.drawable.indicator_arrow_up);
		} else {
			hintView.setText(pullHint);
			indicatorView.setImageResource(R.drawable.indicator_arrow_down);
		}
	}

	public void setRefreshTime(String date) {
		 
	}

	/***
	 * 设置用户刷新的事件监听
	 */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 检查判断listView或scrollView是否拖到顶端 
	 */
	private boolean isScrolledToTop() {
		
		Log.d("LILITH", "canScroll");
		
		// Without a content child beside the header, it reports "not at top" and no pull begins.
		if (getChildCount() > 1) {

			View mListView = getChildAt(1);
			if (mListView instanceof ListView) {
				
				
				// A ListView is at top when it shows no row, or when position 0 is first and its
				// first row sits within 3 px of the list padding.
				return ((ListView) mListView).getChildCount() == 0 || Math.abs(((ListView) mListView).getChildAt(0).getTop() - ((ListView) mListView).getListPaddingTop()) < 3
						&& ((ListView) mListView).getFirstVisiblePosition() == 0;
				
			} else if (mListView instanceof ScrollView) {
				// A ScrollView counts as at its top only at scroll offset 0.
				return ((ScrollView) mListView).getScrollY() == 0;

			}
		}
		return false;
	}
	   // 设置状态值，表征用户处于拖动, 正在加载, 正常状态三种
	enum RefreshState { 
		 NORMAL, DRAGGING, REFRESHING
	}

	/**
	 * 刷新监听
	 */
	public interface RefreshListener {
		/**
		 * Called from startRefresh once a release passes the threshold.
		 */
		void onRefresh(NLPullRefreshViewButton view);
	}

	/**
	 * dp 与 px的转换
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values, but negative values are truncated toward zero.
		// Example: -70 at density 1.5 gives -104.
		return (int) (dip * density + 0.5f);
	}

}
