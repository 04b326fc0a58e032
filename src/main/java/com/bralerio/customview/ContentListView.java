/*
 * Adds pull-to-refresh and load-more to a list by placing a hidden header row above the items and
 * one or two footer rows below them. Touch events move a header state machine through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and the header is revealed by changing its
 * top padding. Scroll callbacks track whether the last row is on screen, and a footer state
 * decides whether reaching it loads more at once or waits for a tap. Listeners get onRefresh and
 * onLoad. The caller must then call refreshComplete to collapse the header, and init to free the
 * footer for the next load.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerio.R;

public class ContentListView extends MyListView implements AbsListView.OnScrollListener {  
	
     /**
      * Header states, held in headState; updateHeadState redraws the header from the current
      * value.
      */
     private static final int RELEASE_To_REFRESH = 0;  
     private static final int PULL_To_REFRESH = 1;  
     private static final int REFRESHING = 2;  
     private static final int DONE = 3;  
     private static final int LOADING = 4;
     
     /**
      * Both flags gate the touch and scroll handling; setting a listener turns the matching flag
      * on.
      */
     boolean canLoadMore=false;
     boolean canRefresh=true;
     /**
      * Footer states, held in footState; they share no values with the header states, so the two
      * fields must not be compared with each other.
      */
     private static final int LOADING_TO_LOAD_MORE=1;
     private static final int CLICK_TO_LOAD_MORE=2;
     private static final int OVER_TO_LOAD_MORE=3;
     
     /**
      * When true, reaching the end starts a load by itself; when false, the footer shows a tap
      * prompt instead.
      */
     private boolean autoLoadMore=true;
      
     // 实际的padding的距离与界面上偏移距离的比例  
     private final static int RATIO = 3;  
  
     private LayoutInflater inflater;  
  
     private LinearLayout headerView;  
     
     private View footerView;    
     private TextView addOneTextView;
     
     private TextView loadMoreTextView;  

     private TextView lastUpdatedTextView;  
     
     private TextView tipsTextView;  

     private ImageView arrowImageView;  

     private ProgressBar headProgressBar;  
     
     private ProgressBar footProgressBar; 
  
     private RotateAnimation flipUpAnimation;  

     private RotateAnimation flipDownAnimation;  
  
     /**
      * Measured once in initHeader; the hidden header gets a top padding of minus this value, and
      * the pull thresholds are measured against it.
      */
     private int headerHeight;  
     private int headerWidth;  
  
     /**
      * Finger Y at the moment a pull began; every drag distance is the current Y minus this value.
      */
     private int startY;  
     
     private int firstVisibleItem;  
     
     /**
      * Both values are two less than the true positions, so they are equal exactly when
      * firstVisible + visibleCount == totalCount, that is when the last row is on screen.
      */
     private int lastVisibleIndex;  
     
     private int lastItemIndex;  

     int headState; 
     
     int footState; 
  
     /**
      * Set once a gesture starts while the first row is visible; without it a drag in mid-list
      * would open the header.
      */
     private boolean pullStarted;
  
     /**
      * Marks that the pull has passed the release threshold, so the next PULL_To_REFRESH redraw
      * flips the arrow back down.
      */
     private boolean reachedThreshold;  

     private RefreshListener refreshListener;  
     
     private LoadMoreListener loadMoreListener;  
     private boolean isScrollable = false;
     
     /**
      * When true, refreshComplete scrolls back to the first row before collapsing the header.
      */
     private boolean moveToFirstItemAfterRefresh = true;
     
     public ContentListView(Context context, AttributeSet attrs,  
               int defStyle) {  
          super(context, attrs, defStyle);  
          initView(context);  
     }  
  
     public ContentListView(Context context, AttributeSet attrs) {  
          super(context, attrs);  
          initView(context);  
     }  
  
     public ContentListView(Context context) {  
          super(context);  
          initView(context);  
     }  
  
     public void setCanLoadMore(boolean canLoadMore) {  
          this.canLoadMore = canLoadMore;
          // Only adds the load-more footer when it has not been built yet; the footer from
          // initFooter stays alongside it.
          if(this.canLoadMore&&loadMoreTextView==null)
          {
        	  addLoadMoreFooter();
          }
     }  
     
     public void setCanRefresh(boolean canRefresh) {  
          this.canRefresh = canRefresh;
     }  
     
     
     public void setAutoLoadMore(boolean autoLoadMore) {  
         this.autoLoadMore = autoLoadMore;
    }  

     public void setMoveToFirstItemAfterRefresh(
			boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/**
	 * The header must be built before the footer, and the inflater must be set before both; the
	 * view then registers itself as its own scroll listener so onScroll and onScrollStateChanged
	 * are called.
	 */
	private void initView(Context context) {
          setCacheColorHint(context.getResources().getColor(R.color.transparent));  
          inflater = LayoutInflater.from(context);  
          
          initHeader();
          
          initFooter();
          
          setOnScrollListener(this);  
          initAnimations(0);
     }  

	/**
	 * Inflates and measures the header, then hides it with a negative top padding instead of
	 * changing its visibility, so a drag can reveal it gradually.
	 */
	private void initHeader() {
		headerView = (LinearLayout) inflater.inflate(R.layout.listhead, null);  

          arrowImageView = (ImageView) headerView  
                    .findViewById(R.id.head_arrowImageView);  
        
          arrowImageView.setMinimumWidth(70);  
          arrowImageView.setMinimumHeight(50);  
          headProgressBar = (ProgressBar) headerView  
                    .findViewById(R.id.head_progressBar);  
          tipsTextView = (TextView) headerView  
                    .findViewById(R.id.head_tipsTextView);  
          lastUpdatedTextView = (TextView) headerView  
                    .findViewById(R.id.head_lastUpdatedTextView);  
  
          measureView(headerView);  
          headerHeight = headerView.getMeasuredHeight();  
          headerWidth = headerView.getMeasuredWidth();  
  
          // Example: a 60 px header gets top padding -60, which pulls its whole height out of
          // view.
          headerView.setPadding(0, -1 * headerHeight, 0, 0);  
  
          headerView.invalidate();  
  
          Log.v("size", "width:" + headerWidth + " height:" + headerHeight);  
  
          // Added with no data and as not selectable, so taps on the header do not count as item
          // clicks.
          addHeaderView(headerView, null, false);
          headState = DONE;  
    }

	/**
	 * This footer is always added. addLoadMoreFooter later points footerView at a second footer,
	 * but addOneTextView keeps pointing into this one.
	 */
	private void initFooter() {
		footerView = inflater.inflate(R.layout.to_add_one, null); 
         footerView.setVisibility(View.VISIBLE);
         addOneTextView = (TextView) footerView.findViewById(R.id.add_one);
         addFooterView(footerView); 
	}
     
     
	/**
	 * The text always goes to the first footer. Once the load-more footer exists, the visibility
	 * call acts on that footer instead.
	 */
	public void setFootText(String text) {
		footerView.setVisibility(View.VISIBLE);
		addOneTextView.setText(text);
	}
     
     /**
      * Builds the load-more footer and sets footState to its idle state. Both callers check
      * loadMoreTextView first, so this runs at most once per view.
      */
     private void addLoadMoreFooter()
     {
    	 footerView = inflater.inflate(R.layout.listfootermore, null);
    	 footerView.setVisibility(View.VISIBLE);
    	 footProgressBar = (ProgressBar) footerView  
                 .findViewById(R.id.pull_to_refresh_progress);
    	 loadMoreTextView = (TextView) footerView  
                 .findViewById(R.id.load_more);
    	 // A tap starts a load only if none is running; while refresh is enabled it also waits
    	 // until the header is no longer refreshing, so the two never run together.
    	 footerView.setOnClickListener(new OnClickListener() {  

            public void onClick(View v) {  
            	 if(canLoadMore){
            		 if(canRefresh)
            		 {
            			 if(footState!=LOADING_TO_LOAD_MORE&&headState!=REFRESHING)
                		 {
                			 footState = LOADING_TO_LOAD_MORE;
                			 onLoadTriggered(); 
                		 }
            		 }else{
            			 if(footState!=LOADING_TO_LOAD_MORE)
                		 {
                			 footState = LOADING_TO_LOAD_MORE;
                			 onLoadTriggered(); 
                		 }
            		 }
                }  
            }  
       });  
    	 addFooterView(footerView);
    	 // Sets the idle footer state. Nothing redraws the footer text at this point; that happens
    	 // in updateFootState.
    	 if(autoLoadMore){
    		 footState=OVER_TO_LOAD_MORE;
    	 }else{
    		 footState=CLICK_TO_LOAD_MORE;
    	 }
     }
     
     
  
     /**
      * A duration of zero or less falls back to 250 ms. Both animations turn the arrow half a turn
      * about its centre, and fillAfter keeps the final angle until clearAnimation.
      */
     private void initAnimations(int dura) {  
    	  if(dura<=0){
    		  dura=250;
    	  }
          LinearInterpolator lir = new LinearInterpolator();
          flipUpAnimation = new RotateAnimation(0, -180,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
          flipUpAnimation.setInterpolator(lir);  
          flipUpAnimation.setDuration(dura);  
          flipUpAnimation.setFillAfter(true);  
          flipDownAnimation = new RotateAnimation(-180, 0,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
          flipDownAnimation.setInterpolator(lir);  
          flipDownAnimation.setDuration(dura);  
          flipDownAnimation.setFillAfter(true);  
     }  
     /** 
      * 此处是“估计”headView的width以及height 
      */  
     private void measureView(View child) {  
          // A view inflated with a null parent has no layout params, so full width and
          // wrap-content height are assumed before measuring.
          ViewGroup.LayoutParams p = child.getLayoutParams();  
          if (p == null) {  
               p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                         ViewGroup.LayoutParams.WRAP_CONTENT);  
          }  
  
          int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);  
          int lpHeight = p.height;  
          int childHeightSpec;  
          // A fixed positive height is measured exactly; wrap-content or fill-parent is measured
          // without limit so the natural content height comes out.
          if (lpHeight > 0) {  
               childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,  
                         MeasureSpec.EXACTLY);  
          } else {  
               childHeightSpec = MeasureSpec.makeMeasureSpec(0,  
                         MeasureSpec.UNSPECIFIED);  
          }  
          child.measure(childWidthSpec, childHeightSpec);  
     }  

     /**
      * Records the first visible row and the end positions that onScrollStateChanged compares;
      * isScrollable is true when some rows are off screen.
      */
     public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,  
               int totalItemCount) {  
          this.firstVisibleItem = firstVisiableItem;  
          // Example: 20 rows in total, first visible 12 and 8 visible give lastVisibleIndex 18 and
          // lastItemIndex 18, so the end has been reached.
          this.lastVisibleIndex = firstVisiableItem+visibleItemCount-2;
          this.lastItemIndex=totalItemCount-2;
          if(totalItemCount>visibleItemCount)
          {
        	  isScrollable=true;
          }else{
        	  isScrollable=false;
          }
     }  

     /**
      * Acts only when scrolling stops with the last row visible and no load running. Auto mode
      * triggers a load unless a refresh is under way; tap mode shows the tap prompt.
      */
     public void onScrollStateChanged(AbsListView view, int scrollState) {  
    	 if(canLoadMore)
    	 {
	    	 if(lastVisibleIndex==lastItemIndex&& scrollState==OnScrollListener.SCROLL_STATE_IDLE){  
	    		 if(footState!=LOADING_TO_LOAD_MORE)
	    		 {  
	    			 if(autoLoadMore){
	    				 if(canRefresh)
	    	    		 {
			    			 if(headState!=REFRESHING)
			    			 {
			    				 footState = LOADING_TO_LOAD_MORE;
			    	             onLoadTriggered(); 
			    			     updateFootState();
			    			 }
	    	    		 }else{
	    			    	 footState = LOADING_TO_LOAD_MORE;
	    	                 onLoadTriggered(); 
	    			         updateFootState();
	    					 
	    				 }
	    			 }else{
	    				 // In tap mode, reaching the end only changes the prompt; the load starts
	    				 // from the footer's click listener.
	    				 footState = CLICK_TO_LOAD_MORE;
	    				 updateFootState();
	    			 }
			     }
	    	 }
    	 }else{
    		 if(footerView!=null&&footerView.getVisibility()==View.VISIBLE)
			 {
    			 System.out.println("this.removeFooterView(endRootView);...");
			 }
    	 }
     }  
     /**
      * Redraws the load-more footer from footState and does nothing while canLoadMore is false;
      * the caller must set footState first.
      */
     private void updateFootState()
     {  
     	if(canLoadMore){
     		switch(footState)
     		{
     		case CLICK_TO_LOAD_MORE:
     			loadMoreTextView.setText(R.string.p2refresh_end_click_load_more);
     			loadMoreTextView.setVisibility(View.VISIBLE);
     			footProgressBar.setVisibility(View.GONE);
     			footerView.setVisibility(View.VISIBLE);
     			break;
     		case OVER_TO_LOAD_MORE:
     			loadMoreTextView.setText(R.string.p2refresh_end_load_more);
     			loadMoreTextView.setVisibility(View.VISIBLE);
     			footProgressBar.setVisibility(View.GONE);
     			footerView.setVisibility(View.VISIBLE);
     			break;
     		case LOADING_TO_LOAD_MORE:
     			if(!loadMoreTextView.getText().equals(R.string.p2refresh_doing_end_refresh)){
     				loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
     				loadMoreTextView.setVisibility(View.VISIBLE);
     				footProgressBar.setVisibility(View.VISIBLE);
     			}
     			break;
     		}
     	}
     }
     
     
     
     /**
      * Pull handling runs only when refresh is enabled and no load is running. Every event,
      * handled or not, is still passed to the list so normal scrolling keeps working.
      */
     public boolean onTouchEvent(MotionEvent event) {  
          
          if(canRefresh)
          {
        	  // While a load runs, footState stays LOADING_TO_LOAD_MORE until init is called, so
        	  // pulls are ignored until then.
        	  if(canLoadMore&&footState==LOADING_TO_LOAD_MORE){
        			  return super.onTouchEvent(event);  
        	  }
		    	switch (event.getAction()) {  
		         // Releasing below the threshold collapses the header; releasing past it starts
		         // the refresh and calls the listener once. The pull flags are cleared either way.
		         case MotionEvent.ACTION_UP:  
		              if (headState != REFRESHING && headState != LOADING) {  
		                   if (headState == PULL_To_REFRESH) {  
		                        headState = DONE;  
		                        updateHeadState();  
		                   }  
		                   if (headState == RELEASE_To_REFRESH) {  
		                        headState = REFRESHING;  
		                        updateHeadState();  
		                        onRefreshTriggered();  
		                   }  
		              }  
	
		              pullStarted = false;  
		              reachedThreshold = false;  
		              break;  
	
		         // A pull can start only while the first row is visible; the press point becomes
		         // the drag origin.
		         case MotionEvent.ACTION_DOWN:  
		              if(firstVisibleItem==0&&!pullStarted){
		            	  pullStarted = true; 
		            	  startY = (int) event.getY();  
		              }  
		              break;  
	
		         // A pull can also start mid-gesture once the list reaches the top, with the
		         // current Y as origin. The blocks below run in order, so one move may pass
		         // through several states.
		         case MotionEvent.ACTION_MOVE:  
		        	  int dragLength=(int) event.getY();  
		        	  if(!pullStarted&&firstVisibleItem==0){
			            	  pullStarted = true; 
			            	  startY = dragLength;  
			          } 
		        	  
		              if (headState != REFRESHING && pullStarted && headState != LOADING) {  
		   
		                   if (headState == RELEASE_To_REFRESH) {  
		                        // 往回推到不足以松开刷新的程度  
		                	   setSelection(0);
		                        if ((((dragLength - startY) / RATIO < headerHeight))  
		                                  && (dragLength - startY) > 0) {  
		                            headState = PULL_To_REFRESH;  
		                            updateHeadState();  
		   
		                             // 上推到顶了  
		                        } else if (dragLength - startY <= 0) {  
		                            headState = DONE;  
		                            updateHeadState();  
		                        }  
		                   }  
		                   if (headState == PULL_To_REFRESH) {  
			                        // 下拉到可以进入RELEASE_TO_REFRESH的状态  
		                	   setSelection(0);
			                        // Distance is divided by RATIO with integer division. Example:
			                        // with a 60 px header, release is reached once (drag / 3) >=
			                        // 40, so at a drag of 120 px or more.
			                        if ((((dragLength - startY) / RATIO >=  (headerHeight -20)))  
			                                  ) {  
			                            headState = RELEASE_To_REFRESH;  
			                            reachedThreshold=true;
			                            updateHeadState();  
			   
			                             // 上推到顶了  
			                        } else if (dragLength - startY <= 0) {  
			                            headState = DONE;  
			                            updateHeadState();  
			                        }  
			                   }
		                   if (headState == DONE) {  
		                        if (dragLength - startY > 0) {  
		                            headState = PULL_To_REFRESH;  
		                            updateHeadState();  
		                        }  
		                   }  
	
		                   // The header follows one third of the finger. Example: a 90 px drag on
		                   // a 60 px header gives padding -60 + 30 = -30, so half of it shows.
		                   if (headState == PULL_To_REFRESH) {  
		                        headerView.setPadding(0, -1 * headerHeight  
		                                  + (dragLength - startY) / RATIO, 0, 0);  
	
		                   }  
	
		                   if (headState == RELEASE_To_REFRESH) {  
		                        headerView.setPadding(0, (dragLength - startY)/ RATIO  
		                                  - headerHeight, 0, 0);  
		                   }  
	
		              }  
		              break;  
		         }  
          }
          return super.onTouchEvent(event);  
     }  

     // 当状态改变时候，调用该方法，以更新界面  
     private void updateHeadState() {  
  
          // Each state sets every header child it relies on, so calling this again with an
          // unchanged state is harmless.
          switch (headState) {  
              case RELEASE_To_REFRESH:  
                   arrowImageView.setVisibility(View.VISIBLE);  
                   headProgressBar.setVisibility(View.GONE);  
                   tipsTextView.setVisibility(View.VISIBLE);  
                   lastUpdatedTextView.setVisibility(View.VISIBLE);  
                   arrowImageView.clearAnimation();  
                   arrowImageView.startAnimation(flipUpAnimation);  
                   tipsTextView.setText(R.string.p2refresh_release_refresh);  
                   break;  
              case PULL_To_REFRESH:  
                   headProgressBar.setVisibility(View.GONE);  
                   tipsTextView.setVisibility(View.VISIBLE);  
                   lastUpdatedTextView.setVisibility(View.VISIBLE);  
                   arrowImageView.clearAnimation();  
                   arrowImageView.setVisibility(View.VISIBLE);  
                   // 是由RELEASE_To_REFRESH状态转变来的  
                   if (reachedThreshold) {  
                	   // The arrow flips back down only when coming down from the release state; a
                	   // fresh pull from DONE keeps it pointing down.
                	   reachedThreshold=false;
                	   arrowImageView.clearAnimation();
                       arrowImageView.startAnimation(flipDownAnimation);  
                       tipsTextView.setText(R.string.p2refresh_pull_to_refresh); 
                   }else{  
                        tipsTextView.setText(R.string.p2refresh_pull_to_refresh);  
                   }  
                   break;  
              case REFRESHING:  
                   // Zero top padding holds the header fully open while the refresh runs.
                   headerView.setPadding(0, 0, 0, 0);  
                   headProgressBar.setVisibility(View.VISIBLE);  
                   arrowImageView.clearAnimation();  
                   arrowImageView.setVisibility(View.GONE);  
                   tipsTextView.setText(R.string.p2refresh_doing_head_refresh);  
                   lastUpdatedTextView.setVisibility(View.VISIBLE);  
                   break;  
              case DONE:  
                   // Hides the header again and restores the arrow image.
                   headerView.setPadding(0, -1 * headerHeight, 0, 0);  
                   headProgressBar.setVisibility(View.GONE);  
                   arrowImageView.clearAnimation();  
                   arrowImageView.setImageResource(R.drawable.arrow);  
                   tipsTextView.setText(R.string.p2refresh_pull_to_refresh);  
                   lastUpdatedTextView.setVisibility(View.VISIBLE);  
                   break;  
          }  
     }  

     /**
      * A null listener is ignored, so refresh cannot be switched off through this method.
      */
     public void setOnRefreshListener(RefreshListener refreshListener) {  
          if(null!=refreshListener){
        	  this.refreshListener = refreshListener;  
        	  canRefresh = true;
          }
     }  
  
     /**
      * A non-null listener turns load-more on and builds the load-more footer if it does not exist
      * yet, so onLoadTriggered can rely on the footer views.
      */
     public void setOnLoadListener(LoadMoreListener loadListener) {  
          
          if(null!=loadListener){
        	  this.loadMoreListener = loadListener;  
        	  canLoadMore = true;
        	  if(canLoadMore&&loadMoreTextView==null)
              {
            	  addLoadMoreFooter();
              }
          }
     }  
     
     
     private void onRefreshTriggered() {
    	 if (refreshListener != null) {  
    		 refreshListener.onRefresh();  
         } 
    	 
     }
     
     /**
      * Must be called after onRefresh to leave the REFRESHING state; until then touch pulls stay
      * blocked and no auto-load starts.
      */
     public void refreshComplete(String lastTimeStr)
     {
    	 if(moveToFirstItemAfterRefresh){
    		 setSelection(0);
    	 }
    	 headState = DONE;  
         lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + lastTimeStr);  
         updateHeadState();  
     }
     
     /**
      * Updates the last-updated text and redraws the header in its current state, which also
      * re-applies its padding.
      */
     public void setTime(String lastTimeStr) {
    	 lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + lastTimeStr);  
         updateHeadState();  
     }
  
     /**
      * Shows the loading text and spinner, then calls the listener. Nothing is shown without a
      * listener, though the caller has already set the loading state.
      */
     final void onLoadTriggered() {
		  if (loadMoreListener != null) {
          loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
		  loadMoreTextView.setVisibility(View.VISIBLE);
		  footProgressBar.setVisibility(View.VISIBLE);
		  loadMoreListener.onLoad();
		  }
     }
 	
	/**
	 * Called once each time a pull is released past the threshold.
	 */
	public interface RefreshListener {  
          public void onRefresh();  
     }  
     
	/**
	 * Called when a load starts, either from reaching the end or from a footer tap.
	 */
	public interface LoadMoreListener {   
         public void onLoad();  
     }  
	 /**
	  * The only public way to take footState out of LOADING_TO_LOAD_MORE. Call it after each load
	  * so the next end-of-list scroll or tap can start another one.
	  */
	 public void init()
	 {
		 if(autoLoadMore){
			 footState=OVER_TO_LOAD_MORE;
   	     }else{
   		     footState=CLICK_TO_LOAD_MORE;
   	     }
		 updateFootState();
	 }
}
