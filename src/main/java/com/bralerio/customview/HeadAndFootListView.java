/*
 * ListView with a pull-down header that calls an OnRefreshListener and a footer that calls an
 * OnLoadListener. The header is measured once and hidden by a top padding of minus its height.
 * onTouchEvent moves it through states 3 (hidden), 1 (pulling), 0 (far enough) and 2 (refreshing),
 * padding it by a third of the finger's travel. updateView redraws arrow, text and spinner for
 * each state. Releasing in state 0 starts a refresh, which finishRefreshing or setLastUpdatedText
 * ends. The footer uses loadMode 1, 2 or 3, and finishLoadMore resets it.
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
 * 
 * 自定义带头部，底部的ListView
 */
public class HeadAndFootListView extends ListView implements AbsListView.OnScrollListener{
	
	/**
	 * Header state: 3 hidden, 1 pulled short of the release distance, 0 pulled far enough to
	 * refresh on release, 2 refreshing; onTouchEvent ignores pulls in 2 and 4.
	 */
	int state;
	
	/**
	 * Footer mode: 1 loading, 2 waiting for a tap, 3 loading by itself at the bottom.
	 */
	int loadMode;
	
	private OnRefreshListener refreshListener;
	
	private OnLoadListener loadListener;
	
	private LayoutInflater inflater;
	
	private LinearLayout headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar headProgress;
	
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	
	/**
	 * Set when a drag begins with the first item at the top and cleared on every ACTION_UP; a pull
	 * is only tracked while it is set.
	 */
	private boolean touchStarted;
	private int headWidth;
	/**
	 * Measured once in initHeader; it is both the hidden offset and the base of the pull
	 * thresholds.
	 */
	private int headHeight;
	private int touchStartY;
	/**
	 * Set on entering state 0, so the next switch to state 1 plays the arrow's reverse turn once.
	 */
	private boolean flipBack;
	
	private int firstVisible;
	private int lastVisible;
	private int totalCount;
	
	private boolean canScroll;
	
	/**
	 * No footer exists until this is turned on by setCanLoadMore(true) or a load listener, because
	 * init builds only the header.
	 */
	boolean canLoadMore = false;
	
	boolean canRefresh = true;

	private boolean autoLoadMore = true;
	
	private boolean moveToFirstItemAfterRefresh = true;

	/**
	 * getFooterViewsCount guards against building a second footer when loading is turned on again.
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

	public HeadAndFootListView(Context context) {
		super(context);
		init(context);
	}

	public HeadAndFootListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadAndFootListView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		initHeader();
		
		setOnScrollListener(this);
		
		initAnimations(0);
	}
	
	private void initHeader() {
		headView = (LinearLayout) inflater.inflate(R.layout.listhead, null);
		
		arrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		// Minimum size in pixels for the arrow image.
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		
		// The header is not laid out yet, so it must be measured here or getMeasuredHeight would
		// give 0 for the hidden offset.
		measureView(headView);
		
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		
		// A negative top padding equal to its own height pushes the header's content out of view;
		// updateView restores this in state 3.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		
		Log.v("size", "width:" + headWidth + " height:" + headHeight);
		// Added as not selectable, so taps on the header do not select it as a list item.
		addHeaderView(headView, null, false);
		state = 3;
	}
	
	private void initFooter() {
		footerView = inflater.inflate(R.layout.listfootermore, null);
		
		footerView.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.load_more);
		// A tap starts a load only when none is running and, if canRefresh is set, not during a
		// header refresh (state 2).
		footerView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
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
		
		// The starting mode follows autoLoadMore as it is now; finishLoadMore rereads it after
		// each load.
		if(autoLoadMore)
			loadMode = 3;
		else
			loadMode = 2;
	}
	
	
	/**
	 * Zero or negative durations fall back to 250 ms; both animations keep their last frame.
	 */
	private void initAnimations(int duration) {
		if(duration<=0)
			duration = 250;
		LinearInterpolator inter = new LinearInterpolator();
		
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
		flipAnimation.setInterpolator(inter);
		flipAnimation.setDuration(duration);
		flipAnimation.setFillAfter(true);
		
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
		reverseFlipAnimation.setInterpolator(inter);
		reverseFlipAnimation.setDuration(duration);
		reverseFlipAnimation.setFillAfter(true);
	}
	
	private void measureView(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		
		// An inflated view with no parent may have no layout params, so fill width and wrap height
		// are assumed.
		if(params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
		}
		
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;
		
		// A positive fixed height is measured exactly; any other value is measured unspecified, so
		// the view takes its content height.
		if(tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(width, height);
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		firstVisible = firstVisibleItem;
		
		// Example: first 5, visible 10, total 15 gives 13 and 13, so the last row is on screen and
		// a load may start.
		lastVisible = firstVisibleItem+visibleItemCount -2;
		totalCount = totalItemCount -2;
		
		if(totalItemCount > visibleItemCount)
			canScroll = true;
		else
			canScroll = false;
		
	}

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(canLoadMore) {
			// Acts only when the scroll settles with the last row showing and no load is running.
			if(lastVisible == totalCount) {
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
							this.loadMode = 2;
							this.updateFooterText();
						}
					}
				}
			}
		}
		else {
			// Runs once, since the footer is set to GONE before it is removed.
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
					this.footerText.setText(R.string.p2refresh_end_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					this.footerView.setVisibility(View.VISIBLE);
					
					break;
				case 2:
					this.footerText.setText(R.string.p2refresh_end_click_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					
					this.footerView.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Rewrites the footer only when it does not already show the loading string.
					if(!footerText.getText().toString().equals(getResources().getString(R.string.p2refresh_doing_end_refresh))) {
						footerText.setText(R.string.p2refresh_doing_end_refresh);
						footerText.setVisibility(View.VISIBLE);
						footerProgress.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
		
	}
	
	
	public void setTime(String time) {
		
		// The time is appended to the last-refresh prefix; updateView then redraws the header for
		// whatever state it is in.
		lastUpdatedText.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + time);
		updateView();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(canRefresh) {
			if(canLoadMore) {
				// While a load runs, pull handling is skipped so the header cannot start a refresh
				// at the same time.
				if(this.loadMode == 1)
					return super.onTouchEvent(event);
			}
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_UP:
					// On release, a short pull (state 1) snaps back to hidden and a full one
					// (state 0) becomes a refresh and calls the listener; states 2 and 4 are left
					// alone.
					if(state != 2 && state != 4) {
						if(state == 1) {
							state = 3;
							updateView();
						}
						if(state == 0) {
							state = 2;
							updateView();
							
							notifyRefresh();
						}
					}
					// Cleared on every release so the next drag records a new start point.
					touchStarted = false;
					flipBack = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if(firstVisible == 0 && !touchStarted) {
						touchStarted = true;
						touchStartY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					
					int currentY = (int) event.getY();
					
					// A drag can also begin mid-gesture once the list reaches the top, since
					// ACTION_DOWN may have come while the first item was off screen.
					if (!touchStarted && firstVisible == 0) {
						touchStarted = true;
						touchStartY = currentY;
					}
	
					if (state != 2 && touchStarted && state != 4) {
						if (state == 0) {
							// Keeps the list pinned at the top while the header is being pulled.
							setSelection(0);
	
							// In state 0, a pull that falls below the release distance goes back
							// to state 1, and a finger at or above the start point hides the
							// header.
							if (((currentY - touchStartY) / 3 < headHeight) && (currentY - touchStartY > 0)) {
								state = 1;
								updateView();
							} else if (currentY - touchStartY <= 0) {
								state = 3;
								updateView();
							}
						}
	
						if (state == 1) {
							setSelection(0);
	
							// Example: headHeight 60 needs a third of the travel to reach 40, so
							// 120 px down turns the pull into state 0.
							if ((currentY - touchStartY) / 3 >= headHeight - 20) {
								state = 0;
								flipBack = true;
								updateView();
							} else if (currentY - touchStartY <= 0) {
								state = 3;
								updateView();
							}
						}
						
						
							
						// Any downward move from the hidden state starts a pull.
						if (state == 3 && currentY - touchStartY > 0) {
							
							state = 1;
							
							updateView();
						}
	
						// 根据下拉距离调整头部的内边距
						if (state == 1) {
							// Example: headHeight 60 and 90 px of travel give padding -60 + 30 =
							// -30, so half the header shows.
							headView.setPadding(0, (-1) * headHeight + (currentY - touchStartY) / 3, 0, 0);
						}
						if (state == 0) {
							// Same padding as in state 1, so the header keeps following the finger
							// past the release point.
							headView.setPadding(0, (currentY - touchStartY) / 3 - headHeight, 0, 0);
						}
					}
			
					

					break;
				default:
					break;
			}
		
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Changing state and then calling this is how the header shows or hides, since states 2 and 3
	 * also set its padding; other values change nothing.
	 */
	private void updateView() {
		switch(state) {
		case 0:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			// The arrow turns to point the other way and stays there because the animation fills
			// after.
			arrowImage.startAnimation(flipAnimation);
			tipsText.setText(R.string.p2refresh_release_refresh);
			break;
			
		case 1:
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			
			// The arrow turns back only when leaving state 0, and the flag is cleared so the turn
			// plays once.
			if (flipBack) {
				flipBack = false;
				
				arrowImage.clearAnimation();
				arrowImage.startAnimation(reverseFlipAnimation);
				tipsText.setText(R.string.p2refresh_pull_to_refresh);
			} else {
				tipsText.setText(R.string.p2refresh_pull_to_refresh);
			}
			break;
			
		case 2:
			// Zero padding shows the whole header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			
			arrowImage.clearAnimation();
			
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(R.string.p2refresh_doing_head_refresh);
			lastUpdatedText.setVisibility(View.VISIBLE);
			
			break;
			
		case 3:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText(R.string.p2refresh_pull_to_refresh);
			lastUpdatedText.setVisibility(View.VISIBLE);
			
			break;
		}
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public interface OnLoadListener {
		public void onLoad();
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// A null listener is ignored; a real one also switches refresh back on.
		if (refreshListener != null) {
			this.refreshListener=refreshListener;
			canRefresh = true;
		}
	}
	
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
	 * Without a listener nothing happens and the header stays in state 2 until finishRefreshing or
	 * setLastUpdatedText.
	 */
	private void notifyRefresh() {
		if (refreshListener!=null) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Ends a refresh: it can scroll to the top, hides the header through state 3, and replaces the
	 * label text entirely, unlike setTime, which adds a prefix.
	 */
	public void setLastUpdatedText(String lastUpdatedText) {
		if(moveToFirstItemAfterRefresh)
			setSelection(0);
		this.state=3;
		this.lastUpdatedText.setText(lastUpdatedText);
		updateView();
	}

	/**
	 * Ends a refresh and hides the header, keeping the last-updated label.
	 */
	public void finishRefreshing() {
		this.state = 3;
		updateView();
	}

	/**
	 * Callers set loadMode to 1 first. This file does not watch the item count, so the load ends
	 * only through finishLoadMore.
	 */
	final void startLoad() {
		if (loadListener!=null) {
			footerText.setText(R.string.p2refresh_doing_end_refresh);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			
			loadListener.onLoad();
		}
	}

	/**
	 * Must follow each load; until then loadMode stays 1 and onTouchEvent skips pull handling.
	 */
	public void finishLoadMore() {
		if(autoLoadMore)
			this.loadMode = 3;
		else
			this.loadMode = 2;
		
		updateFooterText();
		
		
	}
	
}
