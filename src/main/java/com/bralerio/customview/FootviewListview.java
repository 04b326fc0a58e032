/*
 * ListView with a footer row that asks an OnLoadListener for more items when the list comes to
 * rest at its bottom or the footer is tapped. The list is its own scroll listener. onScroll tracks
 * the visible window and ends a running load once the item count changes. onScrollStateChanged
 * decides at idle whether to start a load. loadMode holds the footer's mode (1 loading, 2 tap to
 * load, 3 automatic), and updateFooterText turns it into footer text and spinner visibility.
 */
package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerio.R;

/**
 * 
 * 自定义带底部加载更多View的ListView
 */
public class FootviewListview extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Compared with 2 before any load starts while canRefresh is set; a value of 2 holds the load
	 * back.
	 */
	int state;
	
	/**
	 * Footer mode: 1 while a load runs, 2 when the footer waits for a tap, 3 when loads start by
	 * themselves at the bottom; after a load it is reset from autoLoadMore.
	 */
	int loadMode;
	
	private LayoutInflater inflater;
	
	private View footerView;
	private TextView loadMoreText;
	private ProgressBar footerProgress;
	
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	
	private boolean touchStarted;
	private int touchStartY;
	
	private int firstVisible;   //存储当前Listview第一条在适配器中的位置
	private int lastVisible;	//存储当前Listview最后一条在适配器中的位置
	private int totalCount;
	
	/**
	 * Item count taken just before onLoad is called; onScroll treats any later change in the count
	 * as the end of that load.
	 */
	private int loadStartCount;
	
	private boolean canScroll;
	
	/**
	 * False by default, yet init still adds a footer; while this stays false, the first
	 * scroll-state change hides and removes that footer.
	 */
	boolean canLoadMore = false;
	
	boolean canRefresh = true;

	private boolean autoLoadMore = true;
	
	private boolean moveToFirstItemAfterRefresh = true;

	/**
	 * init already adds a footer, so one is built here only if none is attached, for example after
	 * onScrollStateChanged removed it.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		
		if(this.canLoadMore) {
			if(getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}
	
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		moveToFirstItemAfterRefresh = move;
	}
	
	public FootviewListview(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init(context);
	}

	public FootviewListview(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * inflater must be set before initFooter inflates the footer, and initAnimations(0) falls back
	 * to its 250 ms default.
	 */
	private void init(Context c) {
		
		setCacheColorHint(c.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(c);
		initFooter();
		setOnScrollListener(this);
		initAnimations(0);
		
	}
	
	private void initFooter() {
		
		footerView = inflater.inflate(R.layout.listfootermore, null);
		
		footerView.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		footerView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// A tap starts a load only when none is running and, if canRefresh is set, only
				// while state is not 2.
				if(canLoadMore) {
					
					if(canRefresh) {
						if(loadMode != 1 && state != 2) {
							loadMode = 1;
							startLoad();
						}
					} else {
						if(loadMode != 1) {
							loadMode = 1;
							startLoad();
						}
					}
					
					
				}
				
			}
		});

		addFooterView(footerView);
		
		// The starting mode follows autoLoadMore as it is when the footer is built; a later
		// setAutoLoadMore only counts once the mode is reset after a load.
		if(autoLoadMore)
			loadMode = 3;
		else
			loadMode = 2;
	}
	
	
	private void initAnimations(int duration) {
		
		// Zero or negative durations fall back to 250 ms.
		if(duration<=0)
			duration = 250;
		
		LinearInterpolator inter = new LinearInterpolator();
		
		// Turns the view 180 degrees around its own centre; setFillAfter keeps it at the last
		// frame.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
		flipAnimation.setInterpolator(inter);
		flipAnimation.setDuration(duration);
		flipAnimation.setFillAfter(true);
		
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
		reverseFlipAnimation.setInterpolator(inter);
		reverseFlipAnimation.setDuration(duration);
		reverseFlipAnimation.setFillAfter(true);
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		firstVisible = firstVisibleItem;
		
		// A change in the item count after a load started means the load has delivered its rows.
		if(loadMode == 1 && totalItemCount != loadStartCount) {
			// Back to the idle mode for the current autoLoadMore setting, and the footer text is
			// redrawn to match.
			loadMode = autoLoadMore ? 3 : 2;
			updateFooterText();
		}
		
		// 两个值都减2，用于判断是否滑到了底部
		lastVisible = firstVisibleItem+visibleItemCount-2;
		// Example: first 5, visible 10, total 15 gives lastVisible 13 and totalCount 13, so the
		// last row (index 14) is on screen; the two subtractions cancel, so the test is first +
		// visible == total.
		totalCount = totalItemCount-2;
		
		// True only when some items lie off screen.
		if(totalItemCount > visibleItemCount)
			canScroll = true;
		else
			canScroll = false;
		
	}

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(canLoadMore) {
			if(lastVisible == totalCount) {
				// A fling that ends at the bottom is caught here, because the check waits for
				// SCROLL_STATE_IDLE.
				if(scrollState == SCROLL_STATE_IDLE) {
					if(loadMode != 1) {
						
						if(autoLoadMore) {
							if(canRefresh) {
								if(state != 2) {
									loadMode = 1;
									startLoad();
									updateFooterText();
								}
							}
							else {
								loadMode = 1;
								startLoad();
								updateFooterText();
							}
						}
						else {
							// Without autoLoadMore, reaching the bottom only shows the tap prompt;
							// the load waits for the footer's click handler.
							this.loadMode = 2;
							this.updateFooterText();
						}
					}
				}
			}
		}
		else {
			// The visibility test makes this run once, since the footer is set to GONE just before
			// it is removed.
			if(footerView != null && footerView.getVisibility() == View.VISIBLE){
				System.out.println("this.removeFooterView(endRootView);...");
				footerView.setVisibility(View.GONE);
				removeFooterView(footerView);
			}
		}
		
	}
	
	/**
	 * 根据加载模式更新底部的提示信息
	 */
	private void updateFooterText() {
		
		if(canLoadMore) {
			switch(loadMode) {
				case 3:
					this.loadMoreText.setText(R.string.p2refresh_end_load_more);
					loadMoreText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					
					footerView.setVisibility(View.VISIBLE);
					break;
				case 2:
					this.loadMoreText.setText(R.string.p2refresh_end_click_load_more);
					loadMoreText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					
					footerView.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Rewrites text and spinner only when the text is not yet the loading string,
					// so repeated calls leave the footer alone.
					if(!loadMoreText.getText().toString().equals(getResources().getString(R.string.p2refresh_doing_end_refresh))) {
						loadMoreText.setText(R.string.p2refresh_doing_end_refresh);
						loadMoreText.setVisibility(View.VISIBLE);
						footerProgress.setVisibility(View.VISIBLE);
					}
					break;
				default:
					// Any mode other than 1, 2 or 3 shows or hides the whole footer by
					// autoLoadMore.
					if(autoLoadMore)
						this.footerView.setVisibility(View.VISIBLE);
					else
						this.footerView.setVisibility(View.GONE);
					break;
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(canRefresh) {
			if(canLoadMore) {
				// While a load runs, touches go straight to ListView without the start-point
				// bookkeeping.
				if(this.loadMode == 1)
					return super.onTouchEvent(event);
			}
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A start point is recorded only when the first item is at the top and no
					// touch is already marked as started.
					if(firstVisible == 0 && !touchStarted) {
						touchStarted = true;
						touchStartY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int currentY = (int) event.getY();
					break;
				default:
					break;
			}
		
		}
		
		return super.onTouchEvent(event);
	}
	
	public interface OnRefreshListener {
	}
	
	public interface OnLoadListener {
		public void onLoad();
	}
	
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		if (refreshListener != null) {
			this.refreshListener=refreshListener;
			canRefresh = true;
		}
	}
	
	/**
	 * A null listener is ignored and leaves the old listener and canLoadMore as they were;
	 * otherwise loading is switched on and a footer is added if none is attached.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		if (loadListener != null) {
			this.loadListener = loadListener;
			canLoadMore = true;
			if(this.canLoadMore) {
				if(getFooterViewsCount() == 0) {
					initFooter();
				}
			}
		}
	}
	
	/**
	 * Callers set loadMode to 1 first. This shows the loading text and spinner, records the count,
	 * then calls onLoad. With no listener it shows nothing.
	 */
	final void startLoad() {
		if (loadListener!=null) {
			loadMoreText.setText(R.string.p2refresh_doing_end_refresh);
			loadMoreText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			
			// Taken before onLoad so that rows the listener adds, even at once, differ from this
			// count in the next onScroll.
			loadStartCount = getCount();
			loadListener.onLoad();
		}
	}
	
}
