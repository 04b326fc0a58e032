/*
 * A ListView with a pull-down refresh header and an optional load-more footer. While the first
 * item is visible, move events drive headState through DONE, PULL_To_REFRESH and
 * RELEASE_To_REFRESH by changing the header's top padding; lifting the finger in
 * RELEASE_To_REFRESH switches to REFRESHING and calls the RefreshListener, and refreshComplete
 * ends it. Scroll callbacks track the visible range, and when the list rests with its last
 * position on screen, footState becomes FOOT_LOADING and the LoadListener runs. loadComplete
 * returns the footer to its click or auto state.
 */
package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerio.R;

/**
 * 支持下拉刷新和上拉加载更多的ListView控件. 
 */
public class TopRefeshListview extends ListView implements AbsListView.OnScrollListener {
	
	private final static int RELEASE_To_REFRESH = 0;  //下啦刷新的状态改变
	private final static int PULL_To_REFRESH = 1;          //推的状态变换
	private final static int REFRESHING = 2;             //正在刷新的时候
	private final static int DONE = 3;                         //刷新完毕
	private final static int LOADING = 4;

	//底部加载更多的状态
	private final static int FOOT_LOADING = 1;            //正在加载更多
	/**
	 * Footer states: FOOT_LOADING blocks further loads until loadComplete, and the other two pick
	 * the footer prompt according to autoLoadMore.
	 */
	private final static int FOOT_CLICK_LOAD_MORE = 2;    //点击加载更多
	private final static int FOOT_AUTO_LOAD_MORE = 3;     //自动加载更多

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater inflater;
	
	
	/**
	 * The header's top padding, from -headHeight upward, sets how much of it shows above the first
	 * row.
	 */
	private LinearLayout headView; //1头部刷新的view

	//header的常量
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	
	
	
	
	//底部添加的更多的布局
	private View footerView;
	private ProgressBar footerProgressBar;
	private TextView    loadMoreTextView;
	

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	int headState;	      //刷新的状态
	int footState;           //加载更多更多状态改变
	
	/**
	 * Set when a gesture starts with the first item visible; startY only has meaning while this is
	 * true, and every ACTION_UP clears it.
	 */
	private boolean pulling;	//是否正在拉动为true

	private int headWidth;            //头部刷新的宽和高
	private int headHeight;

	private int startY;              //开始下拉时的Y坐标
	/**
	 * Set when a pull reaches RELEASE_To_REFRESH, so that dropping back to PULL_To_REFRESH plays
	 * the arrow's flip-down once; cleared on release and after that flip.
	 */
	private boolean reachedThreshold;	

	private int firstVisibleItem;      //第一次看见的item
	private int lastVisibleItem;       //最新的可见的item
	private int totalItems;    //the total numbers of listview instance
	private boolean hasMoreItems;

	public TopRefeshListview(Context context) {
		super(context);
		init(context);
	}

	public TopRefeshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopRefeshListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	//更多
	boolean   canLoadMore = false; 
	/**
	 * When false, onTouchEvent skips all header handling, and footer loads no longer wait for a
	 * refresh to finish.
	 */
	boolean canRefresh = true;    //刷新
	
	/**
	 * With auto loading the footer loads as soon as the list settles at its end; without it, the
	 * end only shows a click prompt and a footer tap starts the load.
	 */
	private   boolean autoLoadMore = true;
	
	
	private boolean   moveToFirstItemAfterRefresh = true;  //刷新完成后是否移到第一项

	//更新的状态并且初始化
    public void setCanLoadMore(boolean canLoadMore){
    	    this.canLoadMore = canLoadMore;
    	    // Turning load-more off removes nothing here; the footer is hidden and removed on the
    	    // next scroll-state change. Turning it on builds the footer only when the list has no
    	    // footer yet.
    	    if (canLoadMore) {		
              if (getFooterViewsCount()==0) {
	             initFooterView();
              }
            }  
    }
    //更新刷新的状态改变
    public void setCanRefresh(boolean canRefresh){
    	this.canRefresh = canRefresh;
    }
    //是否自动进行更多的信息加载状态
    public void setAutoLoadMore(boolean autoLoadMore){
    	this.autoLoadMore = autoLoadMore;
    }
    //更新刷新的item之后
    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh){
    	this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
    }

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		
		//填充对象进lsitview中
		inflater = LayoutInflater.from(context);

		//初始化各个view的状态
		initHeadView();
		
		//监听滚动状态
		this.setOnScrollListener(this);
		
		//初始化动画效果
		initAnimation(0);
	}

	
	/**
	 * 初始化刷新头的显示
	 */
    private void initHeadView(){
    
		headView = (LinearLayout) inflater.inflate(R.layout.listhead, null);
		
		  //刷新的header view
		arrowImageView        =   (ImageView) headView.findViewById(R.id.head_arrowImageView);                	
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);		
		headProgressBar   =    (ProgressBar) headView            .findViewById(R.id.head_progressBar);		
		tipsTextView         =    (TextView)           headView             .findViewById(R.id.head_tipsTextView);     //刷新tips
		lastUpdatedTextView  = (TextView)          headView              .findViewById(R.id.head_lastUpdatedTextView);
		
		
		// The header is measured before it is attached so headHeight is known, and a top padding
		// of minus that height then pushes it fully above the list.
		measureView(headView);

		headHeight = headView.getMeasuredHeight();       //计算这个view的高和宽,并赋值
		headWidth = headView.getMeasuredWidth();
		
		headView.setPadding(0, headHeight*-1, 0, 0);
		headView.invalidate();
		Log.v("size", "width:" + headWidth + " height:" + headHeight);
		//嵌入刷新的view，并且设置为不可刷新的刷新状态
		this.addHeaderView(headView, null, false);
		headState = DONE;
    }
    
    
    //初始化滑动更多的显示
  private void initFooterView(){
    		  
		footerView  = inflater.inflate(R.layout.listfootermore, null);
		footerView.setVisibility(View.VISIBLE);

        footerProgressBar = (ProgressBar)footerView     .findViewById(R.id.pull_to_refresh_progress);
        loadMoreTextView = (TextView)footerView          .findViewById(R.id.load_more);
    	        
        
        //添加点击侦听器
        footerView.setOnClickListener(new OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{	
    			// A tap loads only when load-more is on and no load is running; with refresh
    			// enabled it also waits until no refresh is in progress.
    			if(canLoadMore)
    			   {    				
    				if (canRefresh) {
						if (footState != FOOT_LOADING && headState != REFRESHING) {
							footState = FOOT_LOADING;
							startLoadMore();
						}
					}else {
						if (footState != FOOT_LOADING) {
							footState = FOOT_LOADING;
							startLoadMore();
						}
					}    				
    			}
    		}
    	});
    		
    		addFooterView(footerView);
    	
    		 // The initial footer state follows autoLoadMore, the same choice loadComplete makes
    		 // later.
    		 if (autoLoadMore) {
    			footState = FOOT_AUTO_LOAD_MORE;
    		 }else {
    			footState = FOOT_CLICK_LOAD_MORE;
    		 }
   }
	
   //进行回复刷新是默认动画设置
  private void initAnimation(int duration)
	{  
	int durtion = 250;
	if (duration > 0) {
    durtion = duration;
      }
	//线性插值器
	LinearInterpolator lir = new android.view.animation.LinearInterpolator();
	
	//旋转动画
	flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
			0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);   // 以自身中心旋转到-180
    flipUpAnimation.setInterpolator(lir);
	flipUpAnimation.setDuration(durtion);
	// Fill-after holds the arrow at its final angle, so it stays turned until flipDownAnimation or
	// clearAnimation resets it.
	flipUpAnimation.setFillAfter(true);
	
	flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
			0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	flipDownAnimation.setInterpolator(lir);
	flipDownAnimation.setDuration(durtion);
	flipDownAnimation.setFillAfter(true);
	}

	//计算出布局参数
    private void measureView(View view)
	{
		ViewGroup.LayoutParams p = view.getLayoutParams();
		
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		//从针对childview的spec中的布局模式和parent的目标大小,得到childviw的布局模式和childviw的目标大小
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise the spec is unspecified, so the
		// header reports its natural content height.
		if (height > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, childHeightSpec);
	}
	
    
    /*添加事件侦听器来判断第一次可见和最后可见得item */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{	
		this.firstVisibleItem = firstVisibleItem;
		// Subtracting 2 from both makes them equal exactly when the final position is on screen:
		// first 5, 10 visible, 15 total give 13 and 13, so position 14 shows.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
		this.totalItems = totalItemCount - 2;

		if (totalItemCount > visibleItemCount) {
			this.hasMoreItems = true;
		}else {
			this.hasMoreItems = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		//更新加载到底部的状态
       if (canLoadMore) {
    		// Loading needs the last position on screen, the scroll at rest and no load already
    		// running.
    		if (lastVisibleItem == totalItems && scrollState == OnScrollListener.SCROLL_STATE_IDLE && footState != FOOT_LOADING) {
    			if (autoLoadMore) {
    				// With refresh enabled, a refresh in progress holds the load back until a
    				// later idle state.
    				if (canRefresh) {
    					if (headState != REFRESHING) {
    						footState = FOOT_LOADING;
    						startLoadMore();
    						updateFooterText();
    					}	
    				}else {
    					footState = FOOT_LOADING;
    					startLoadMore();
    					updateFooterText();
    				}   			   			
    			}else{
    				footState = FOOT_CLICK_LOAD_MORE;
    				updateFooterText();
    			}
    	   	   
    		}

    	} else {
    		
    		   // The visibility check makes the hide and removal happen once, since the footer is
    		   // GONE afterwards.
    		   if (footerView != null && footerView.getVisibility()==View.VISIBLE) {
    			System.out.println("this.removeFooterView(endRootView);...");
	    		    footerView.setVisibility(View.GONE);
	    		    removeFooterView(footerView);
    		}
       }
    }
    
    //是否自动加载更多状态变化时更新内容
     private void updateFooterText(){
    	if (canLoadMore) {
       	       
    		// FOOT_LOADING shows the spinner with loading text; the two prompt states hide the
    		// spinner and make sure the footer is visible.
    		switch (footState) {
    		case FOOT_LOADING:
    			if (!loadMoreTextView.getText().equals(R.string.p2refresh_doing_end_refresh)) {
    				loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
    				loadMoreTextView.setVisibility(View.VISIBLE);
    				footerProgressBar.setVisibility(View.VISIBLE);
    			}
    			break;
    		case FOOT_CLICK_LOAD_MORE:
    			loadMoreTextView.setText(R.string.p2refresh_end_click_load_more);
				loadMoreTextView.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
    				break;
    		case FOOT_AUTO_LOAD_MORE:
    			loadMoreTextView.setText(R.string.p2refresh_end_load_more);
				loadMoreTextView.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
    				break;   				
    		}
    	}
    }

    
    
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		if (canRefresh) {

			// During a running load, header handling is skipped entirely, so a pull cannot start a
			// refresh.
			if (canLoadMore && footState == FOOT_LOADING) {
				return super.onTouchEvent(event);
			}		
			
			switch (event.getAction())
			{	
			case MotionEvent.ACTION_DOWN:
				//当listview的item显示第一个的时候和没有下啦刷新的时候，更新没有下啦刷新的true和Y
				//如果正在刷新的时候，则不往下拉刷新position的显示
				if (firstVisibleItem == 0 && !pulling)  
				{
					pulling = true;                     //正在下啦刷新
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				//不在刷新和加载的时候
				if (headState != REFRESHING && headState != LOADING)
				{				
					if (headState == PULL_To_REFRESH)
					{	
						headState = DONE;				
						updateHeadState();
					}				
					if (headState == RELEASE_To_REFRESH)
					{
						headState = REFRESHING;     
						updateHeadState();
						notifyRefresh();
					}
				}
				
				pulling = false;
				reachedThreshold = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// ACTION_DOWN may come before the list reaches its top, so the first move that
				// finds the first item visible starts the pull from here.
				if (!pulling && firstVisibleItem == 0)
				{
					pulling = true;
					startY = tempY;
				}
				
				// The following ifs are not exclusive: a state set by one block is checked again
				// by the blocks below within the same move event.
				if (headState != REFRESHING && pulling && headState != LOADING)
				{	
					if (headState == RELEASE_To_REFRESH)
					{	
						//滑动距离no resolution，和没滑满是下啦刷新的情况
						setSelection(0);
						//根据header view动滑动更新,受RATIO影响			
						if (((tempY - startY) / RATIO < headHeight)
								&& (tempY - startY) > 0)
						{
							headState = PULL_To_REFRESH;
							updateHeadState();
						}
						else if (tempY - startY <= 0)
						{
							headState = DONE;
							updateHeadState();
						}	
					}	
					if (headState == PULL_To_REFRESH)
					{
						// setSelection(0) keeps the list at its top so the header stays in view
						// while pulled.
						setSelection(0);
						//根据header view的滑动
						if (((tempY - startY) / RATIO) >= headHeight-20)
						{
							// The switch needs the drag divided by RATIO to reach headHeight - 20;
							// with headHeight 80, a 180 px drag gives 180 / 3 = 60, just enough.
							headState =        RELEASE_To_REFRESH;
							reachedThreshold = true;
							updateHeadState();
						}
						else if (tempY - startY <= 0)
						{
							headState = DONE;
							updateHeadState();
						}							
					}
					if (headState == DONE)
					{
						if (tempY - startY > 0)
						{
							headState = PULL_To_REFRESH;
							updateHeadState();
						}
					}				
					if (headState == PULL_To_REFRESH)
					{
						// Padding grows by a third of the drag from -headHeight: headHeight 80 and
						// a 120 px drag give -40, so half the header shows.
						headView.setPadding(0, -1 * headHeight + (tempY - startY) / RATIO, 0, 0);
					}				
					if (headState == RELEASE_To_REFRESH)
					{
						// Same formula, so once the drag passes three header heights the header
						// grows taller than its content.
						headView.setPadding(0, (tempY - startY) / RATIO - headHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	
	//根据当前刷新的状态更改view和箭头的显示
	private void updateHeadState() {
		switch (headState)
		{
		case RELEASE_To_REFRESH:		
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipUpAnimation);
			tipsTextView.setText(R.string.p2refresh_release_loadmore);
			break;		
		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);			
			// The flip-down plays only when coming back from RELEASE_To_REFRESH; a fresh pull just
			// shows the arrow.
			if (reachedThreshold)
			{
				reachedThreshold = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
				tipsTextView.setText(R.string.p2refresh_pull_to_load);
			}
			else
			{
				tipsTextView.setText(R.string.p2refresh_pull_to_load);
			}
			break;		
		case REFRESHING:			
			// Zero padding pins the whole header in view until refreshComplete hides it again.
			headView.setPadding(0, 0, 0, 0);			
			headProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_doing_head_load);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;		
		case DONE:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow);
			tipsTextView.setText(R.string.p2refresh_pull_to_load);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	//可下啦刷新的listvert事件
	private RefreshListener    refreshListener;

    //下啦刷新的listener接口
	public interface RefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		// A null listener is ignored, keeping any earlier listener and the current canRefresh
		// value.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}
	//可滑动到底部输出监听
	private LoadListener  loadListener;
	

	public interface LoadListener {
		void onLoad();
	}
	
   public void setOnLoadListener(LoadListener loadListener){
	   // Setting a listener also turns load-more on and builds the footer if the list has none.
	   if (loadListener != null) {
		this.loadListener = loadListener;
		canLoadMore = true;
		
		  if (canLoadMore && getFooterViewsCount()==0) {
  	         initFooterView();
           }  
	   }
   }

	//提示已经通知刷新
	private void notifyRefresh() {
		if (refreshListener != null)
		{
			refreshListener.onRefresh();
		}
	}

	
	//刷新结束，记录最后一次更新的时间
	public void refreshComplete(String updateTime)
	{
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
		// Only this leaves REFRESHING; until it is called, pulls change nothing and, with refresh
		// enabled, footer loads stay blocked.
		headState = DONE;
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + updateTime);
		updateHeadState();
	}
	
	
	//设置最后更新的时间
	public void setTime(String updateTime) {		
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + updateTime);
		updateHeadState();
	}
	
	
	
	//开始加载更多
    final void  startLoadMore(){
    	
    	   // Callers set footState to FOOT_LOADING before calling, and it stays so until
    	   // loadComplete.
    	   if (loadListener!= null) {
    		   
    		   loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
    		   loadMoreTextView.setVisibility(View.VISIBLE);
			   footerProgressBar.setVisibility(View.VISIBLE);
			   
			   loadListener.onLoad();
		   }
   }
    
    
    public  void  loadComplete(){
    	  // Reopens loading by leaving FOOT_LOADING; until this is called, no new load starts and
    	  // touches bypass header handling.
    	  if (autoLoadMore) {
    			footState = FOOT_AUTO_LOAD_MORE;
   		 }else {
   			footState = FOOT_CLICK_LOAD_MORE;
   		 }
    	
    	  updateFooterText();
    }
}
