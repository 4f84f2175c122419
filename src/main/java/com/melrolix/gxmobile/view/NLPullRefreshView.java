/*
 * Pull-to-refresh container. A header row is added as the first child with a negative top margin
 * equal to its own height, so it sits hidden above the content. dispatchTouchEvent decides whether
 * the parent may intercept. onInterceptTouchEvent takes over a downward drag only when the content
 * at child index 1 is scrolled to its top, and onTouchEvent then moves the header while dragging
 * and calls onRelease on lift. The header's topMargin is the shared state: dragging edits it
 * directly, and Scroller animations rewrite it frame by frame in computeScroll. A refresh starts
 * when the header is released with topMargin above zero, and it ends when the caller invokes
 * finishRefresh.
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
import java.util.Date;

public class NLPullRefreshView extends LinearLayout {

	/**
	 * Used by updateRefreshTime to stamp the time when finishRefresh runs.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
      // 顶部刷新栏状态
	private RefreshState state = RefreshState.NORMAL;    
	private View headerView; // 顶部刷新栏整体内容  
	private ImageView indicatorView;  // 指示箭头
	private ProgressBar progressBar;  // 加载进度条
	private TextView hintView;  // 提示用户下拉刷新

	/**
	 * Raw screen Y of the previous event. It is set on press and again on each move, so every
	 * delta is per event, not measured from the press point.
	 */
	private int lastY;  // 最后的Y轴位置
	private RefreshListener refreshListener; // 监听刷新事件

	private String pullReleaseHint; 
	private String loadingHint;
	private String lastRefreshTime;

	/**
	 * Holds dp until initView converts it in place to pixels. After that it is both the hidden top
	 * margin and, negated, the header height. Example: at density 2.0, -70*2+0.5 = -139.5, which
	 * is cast to -139.
	 */
	private int headerOffset = -70;  // 刷新栏初始为-70dp,即刚开始形成的时候是不可见的
	private Context context; 
	private Scroller scroller; // 滚动帮助类
	
	/**
	 * Defaults to false, so drags are ignored until setCanRefresh(true) is called.
	 */
	private boolean canRefresh;
	
	/**
	 * Local coordinates of the press, which dispatchTouchEvent uses to judge the gesture's
	 * direction.
	 */
	private float downX;
	private float downY;

	public NLPullRefreshView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		
		this.context = context;
		initView(); // 初始化顶部刷新栏相关内容布局和变量
	}
 
	public NLPullRefreshView(Context context) {
		super(context);
		
		this.context = context;
		initView();
	}

	public void setCanRefresh(boolean canRefresh){
		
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
		// The height is -headerOffset and the top margin is headerOffset, so the whole header lies
		// above the layout's top edge. A margin of 0 shows it fully.
		params.topMargin = headerOffset;
		params.gravity = Gravity.CENTER;
		// Added during construction, before any XML children, so the header is child 0 and
		// isScrolledToTop looks for the content at index 1.
		addView(headerView, params);

		loadingHint = "正在努力加载中..";
		pullReleaseHint = "释放即可刷新...";
		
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

		// When refreshing or disabled, the event is declined here, so the header cannot be dragged
		// until state leaves REFRESHING and canRefresh is true.
		if (!canRefresh || state == RefreshState.REFRESHING){
			 return false;
			
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		// An up event with no drag finds the margin at headerOffset, so resetHeader animates to
		// the same place and nothing visibly moves.
		case MotionEvent.ACTION_UP:
			onRelease(); // 松开弹起操作
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta from the previous move, since lastY is updated afterwards. Example: a finger
			// moving from 400 to 418 moves the header by 18/1.8 = 10 px.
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
				// Barring the parent on press lets this layout's own onInterceptTouchEvent see the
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
				// Once the finger has moved farther sideways than vertically from the press point,
				// the parent may intercept again. Otherwise it stays barred.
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
			lastY = y; // 按下时获取手指的位置
			break;
		case MotionEvent.ACTION_MOVE:
			int yOffset = y - lastY;  //移动起始位置
			lastY = y;
			// A move of more than 5 px downward in one event, with the content at its top, returns
			// true so that onTouchEvent receives the rest of the gesture. Upward moves, or a list
			// that is not at its top, leave the events with the child.
			if (yOffset > 5 && isScrolledToTop()) {
				return true; // 子视图已在顶端且手指向下滑动，拦截事件用于下拉刷新
			}
			break;
		}
		return false;
	}

	/**
	 * 松开弹起操作
	 */
	private void onRelease() {
		// A margin of 0 means the header is exactly fully shown, and only a value strictly above 0
		// refreshes. Example: 12 refreshes, while 0 or -40 resets.
		final int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		// 刷新栏已完全露出，触发刷新操作
		if (topMargin > 0) {
			state = RefreshState.REFRESHING;
			startRefresh();
		} else {
			// 这里说明刷新操作还没有被触发，这里考虑到手抖等情况，使其滚动到隐藏位置即可。  
			state = RefreshState.NORMAL;
			resetHeader();
		}
	}

	/**
	 * 重置刷新栏目
	 */
	private void resetHeader() {
		int topMargin = ((LayoutParams)headerView.getLayoutParams()).topMargin;
		Log.d("LILITH", "returnInitState top = " + topMargin);
		// dy is headerOffset, so the raw target is topMargin+headerOffset. computeScroll clamps
		// that to headerOffset. Example: -40 + -139 = -179, which ends at -139, hidden, over 400
		// ms.
		scroller.startScroll(0, topMargin, 0, headerOffset, 400);
		invalidate(); // 这里会调用computeScroll()方法
		
	}

	/**
	 * 开始刷新操作
	 */
	private void startRefresh() {
		final int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		indicatorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText("努力加载中…");
		
		// Animates the margin from the release point down to 0, leaving the header exactly visible
		// during the refresh. It uses the Scroller's default duration.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);
		invalidate();
		// The listener is told at once, while the animation still runs. Dragging stays disabled
		// until finishRefresh sets NORMAL.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * 滚动方法；
	 */
	@Override
	public void computeScroll() {

		// computeScrollOffset is true while an animation runs. Each frame copies the current Y
		// into the margin and posts another invalidate, so the loop stops by itself when the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int scrollY = scroller.getCurrY();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			// Keeps the header from going above its hidden position, which is why resetHeader's
			// overshooting target lands at headerOffset.
			lp.topMargin = Math.max(scrollY, headerOffset);
			headerView.setLayoutParams(lp);
			postInvalidate();
		}
	}

	private void moveHeader(int loadingOffset) {

		state = RefreshState.DRAGGING;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		// The compound assignment truncates the float sum back to an int, and the 1.8 divisor
		// makes the header trail the finger. Example: -139 + 10/1.8 = -133.44, which becomes -133.
		lp.topMargin += loadingOffset / 1.8f;
		headerView.setLayoutParams(lp);
		headerView.invalidate();
		invalidate();
		hintView.setVisibility(View.VISIBLE);
		indicatorView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE); 
		// 刷新栏完全露出则触发可刷新监听
		if (lp.topMargin > 0) {
			hintView.setText(loadingHint);
			indicatorView.setImageResource(R.drawable.indicator_arrow_up);
			// Fires on every move event that stays above 0, not once per pull.
			if(refreshListener != null){
				refreshListener.onPullThreshold();
			}
		} else {
			hintView.setText(pullReleaseHint);
			indicatorView.setImageResource(R.drawable.indicator_arrow_down);
		}
	}

	public void setRefreshTime(String date) {
		 
	}

	/***
	 * 设置用户下拉刷新的事件监听
	 */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	// 设置刷新栏目显示的更新时间
	private void updateRefreshTime() {
 
		setRefreshText("更新于" + dateFormat.format(new Date()));
	}

	/***
	 * 当用户刷新结束之后执行的动作
	 */
	public void finishRefresh() {
		 // Animates from the current margin to headerOffset, since dy = headerOffset - topMargin
		 // (for example 0 to -139). It then sets NORMAL so onTouchEvent accepts drags again.
		 int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
		    indicatorView.setVisibility(View.VISIBLE);
	        hintView.setVisibility(View.VISIBLE);
	        hintView.setText("释放即可刷新...");
	        updateRefreshTime();
	        progressBar.setVisibility(View.GONE);
	        
	        // 向上移动直到不可见
	        scroller.startScroll(0, topMargin, 0, headerOffset - topMargin);
	        invalidate();
	        state = RefreshState.NORMAL;
	        if (refreshListener != null) {
	            refreshListener.onRefreshFinished();
	        }
	}

	/**
	 * 检查判断listView或scrollView是否拖到顶端 
	 */
	private boolean isScrolledToTop() {
		
	
		// Needs the header plus at least one content child. Without content it reports "not at
		// top", so a pull never starts.
		if (getChildCount() > 1) {
			View mListView = getChildAt(1);
			if (mListView instanceof ListView) {
				
				// A ListView counts as at top when it shows no row, or when position 0 is first and
				// its first row's top is within 3 px of the list padding.
				return ((ListView) mListView).getChildCount() == 0 || Math.abs(((ListView) mListView).getChildAt(0).getTop() - ((ListView) mListView).getListPaddingTop()) < 3
						&& ((ListView) mListView).getFirstVisiblePosition() == 0; 
				
			} else if (mListView instanceof ScrollView) {
				// A ScrollView counts as at its top only at scroll offset 0.
				return ((ScrollView) mListView).getScrollY() == 0;

				
			}
		}
		return false;
	}
	   // 设置状态值，表征用户处于下拉, 正在加载, 正常状态三种
	enum RefreshState { 
			NORMAL, DRAGGING, REFRESHING
	}

	/**
	 * 下拉刷新监听
	 */
	public interface RefreshListener {
		/**
		 * Called repeatedly from moveHeader while the header is pulled past the threshold.
		 */
		void onPullThreshold();
		/**
		 * Called from startRefresh right after a release past the threshold.
		 */
		void onRefresh(NLPullRefreshView view);
		/**
		 * Called at the end of finishRefresh, after the hide animation has been started.
		 */
		void onRefreshFinished();
	}

	/**
	 * dp 与 px的转换
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values, but negative values are truncated toward zero.
		// Example: -70 at density 1.5 gives -104.5, which is cast to -104.
		return (int) (dip * density + 0.5f);
	} 

}
