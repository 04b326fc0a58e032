/*
 * Supplies tile views for a draggable channel grid from a shared list of ChannelItem, and writes
 * time badges straight into tiles the grid already shows. getView builds each tile with its four
 * badge fields hidden, sizes it from AppState values, and swaps the image of the item with id 6
 * while the more-open flag is set. updateTimes finds a channel's index in the list, takes that
 * child from the grid stored by setGrid, and fills in or hides its badges. moveItem reorders the
 * list and triggers a redraw, after which badges start hidden until updateTimes runs again.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.ChannelItem;
import com.bralerio.bean.TimeTips;
import com.bralerio.customview.DragGrid;
import com.bralerio.state.AppState;

import java.util.List;

public class ChannelGridAdapter extends BaseAdapter{
	private Context context;
	private boolean editable = false;
	/**
	 * Public and held by reference, so outside code and moveItem change the same list the grid
	 * displays.
	 */
	public List<ChannelItem> items;
	private boolean changed = false;
	private boolean reordered = false;
	boolean enabled=true;
	public int selected=-1;
	private boolean moreOpen=false;
	public void setMoreOpen(boolean moreOpen) {
		this.moreOpen = moreOpen;
	}

	public ChannelGridAdapter(Context context,List<ChannelItem> items){
		this.context=context;
		this.items=items;
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}
	/**
	 * Returns null for a null or empty list; a position outside a non-empty list still throws from
	 * List.get.
	 */
	public ChannelItem getChannelItem(int pos){
		return items==null||items.size()==0?null:items.get(pos);
	}
	@Override
	public Object getItem(int position) {
		return getChannelItem(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A new tile is inflated on every call without reusing convertView, so each redraw starts
		 // from the layout's defaults.
		 View view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		 RelativeLayout lay=(RelativeLayout)view.findViewById(R.id.item_lay);
		 TextView name=(TextView)view.findViewById(R.id.name);
		 ImageView img=(ImageView)view.findViewById(R.id.item_img);
		 TextView num1=(TextView)view.findViewById(R.id.num1);
		 TextView num2=(TextView)view.findViewById(R.id.num2);
		 TextView hour1=(TextView)view.findViewById(R.id.hour1);
		 TextView hour2=(TextView)view.findViewById(R.id.hour2);
		 // Badges start hidden and only updateTimes shows them, so it has to run again after any
		 // redraw, including the one moveItem triggers.
		 num1.setVisibility(View.INVISIBLE);
		 num2.setVisibility(View.INVISIBLE);
		 hour1.setVisibility(View.INVISIBLE);
		 hour2.setVisibility(View.INVISIBLE);
		 
		 ChannelItem item=getChannelItem(position);
		 name.setText(item.getName());
		 img.setBackgroundResource(item.getImgId());
		 
		 int id= item.getId();
		 if(moreOpen&&(id==6)){
			 img.setBackgroundResource(R.drawable.more_open_img); 
		 }else{
			 img.setBackgroundResource(item.getImgId());
		 }
		 
		 AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		 
		 // Height is a quarter of AppState.tabIndex less 15 and width a third of
		 // AppState.pageIndex; values 800 and 720 give a 185 by 240 tile.
		 params.height=(AppState.tabIndex/4)-15;
		 params.width=AppState.pageIndex/3;
		 view.setLayoutParams(params);
		return view;
	}
	private DragGrid grid;
	public void setGrid(DragGrid g){
		grid=g;
	}
	/**
	 * Locks both the adapter and the tips list, so a writer that also synchronizes on the list
	 * cannot change it mid-read. setGrid must have been called first, since the child view is
	 * taken from that stored grid, using the list index as the child index.
	 */
	public synchronized void updateTimes(int chnannel,List<TimeTips> timeTips,DragGrid grid){
		if(timeTips==null) return;
		synchronized (timeTips) {
			int newChannel=-1;
			// There is no break, so with duplicate ids the last matching index wins; an id not in
			// the list leaves -1 and the method returns.
			for(int i=0;i<items.size();i++){//查找总频道的位置
				if(chnannel==getChannelItem(i).getId()){
					newChannel=i;
				}
			}
			if(newChannel<0) return ;
			View view=this.grid.getChildAt(newChannel);
			if(view==null) return ;
			TextView num1=(TextView)view.findViewById(R.id.num1);
			TextView num2=(TextView)view.findViewById(R.id.num2);
			TextView hour1=(TextView)view.findViewById(R.id.hour1);
			TextView hour2=(TextView)view.findViewById(R.id.hour2);
			
			// Badges by list size: 0 and 3 hide all four, 1 fills the first pair and hides the
			// second, 2 fills both; larger lists match no branch and leave the badges as they
			// were.
			if(timeTips.size()==0){
				num1.setVisibility(View.INVISIBLE);
			    num2.setVisibility(View.INVISIBLE);
			    hour1.setVisibility(View.INVISIBLE);
			    hour2.setVisibility(View.INVISIBLE);
			    return ;
			}
			if(timeTips.size()==1){
				num1.setVisibility(View.VISIBLE);
				num2.setVisibility(View.INVISIBLE);
				hour2.setVisibility(View.INVISIBLE);
				if(timeTips.size()>0){
					TimeTips tip1=timeTips.get(0);
					// totaltime is divided by 1000 and then 3600, so it is read as milliseconds:
					// 5,430,000 gives 5430 s, h1 = 1 and min1 = (5430 - 3600) / 60 = 30, with
					// leftover seconds dropped.
					long totaltime1=tip1.totaltime/1000;
					int h1=(int) (totaltime1/3600);
					int min1=(int)((totaltime1-h1*3600)/60);
					if(h1>0){
						hour1.setVisibility(View.VISIBLE);
						hour1.setText(h1+"");
					}else{
						hour1.setVisibility(View.INVISIBLE);
					}
					num1.setText(min1+"");
				}
			}
			
			if(timeTips.size()==2){
				num1.setVisibility(View.VISIBLE);
				num2.setVisibility(View.VISIBLE);
				if(timeTips.size()>0){
					TimeTips tip1=timeTips.get(0);
					long totaltime1=tip1.totaltime/1000;
					int h1=(int) (totaltime1/3600);
					int min1=(int)((totaltime1-h1*3600)/60);
					if(h1>0){
						hour1.setVisibility(View.VISIBLE);
						hour1.setText(h1+"");
					}else{
						hour1.setVisibility(View.INVISIBLE);
					}
					
					num1.setText(min1+"");
				}
				if(timeTips.size()>1){
					TimeTips tip2=timeTips.get(1);
					long totaltime2=tip2.totaltime/1000;
					int h2=(int) (totaltime2/3600);
					int min2=(int)((totaltime2-h2*3600)/60);
					if(h2>0){
						hour2.setVisibility(View.VISIBLE);
						hour2.setText(h2+"");
					}else{
						hour2.setVisibility(View.INVISIBLE);
					}
					num2.setText(min2+"");
				}
			}
			if(timeTips.size()==3){
				num1.setVisibility(View.INVISIBLE);
				num2.setVisibility(View.INVISIBLE);
				hour1.setVisibility(View.INVISIBLE);
				hour2.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Each updateTimes call takes its own locks, so the two channels are not updated as one step.
	 */
	public void updateTimesForPair(int channel1,List<TimeTips> timeTips1,int channel2,List<TimeTips> timeTips2,DragGrid grid){
		updateTimes(channel1, timeTips1, grid);
		updateTimes(channel2, timeTips2, grid);
	}
	
	
	/**
	 * Moving forward inserts at newPosition+1 before removing: 0 to 2 in [A,B,C,D] gives
	 * [A,B,C,A,D], then [B,C,A,D]. Moving backward the insert shifts the old entry up one, hence
	 * removing oldPosition+1; equal positions leave the list unchanged.
	 */
	public void moveItem(int oldPosition,int newPosition){	
		endPosition=newPosition;
		ChannelItem channel=getChannelItem( oldPosition);
		Log.d("DragAdapter", "startPostion="+oldPosition+";endPosition="+newPosition);
		if(oldPosition<newPosition){
			items.add(newPosition+1, channel);
			items.remove(oldPosition);
		}else{
			items.add(newPosition, channel);
			items.remove(oldPosition+1);
		}
		changed=true;
		reordered=true;
		notifyDataSetChanged();
	}
	private int endPosition;
	public void setEditable(boolean edit){
		editable=edit;
	}
}
