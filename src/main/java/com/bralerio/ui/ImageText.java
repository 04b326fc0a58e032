/*
 * Tab view built from a layout holding an icon, a label and two flag icons, with setters that skip
 * any child that is missing. The attribute constructor inflates the layout. The context-only
 * constructor inflates nothing, so its setters have no effect. Touches are intercepted here, so
 * the whole tab handles clicks instead of its inner views.
 */
package com.bralerio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerio.R;

public class ImageText extends LinearLayout {
	private ImageView image, sleepFlag, breastFlag = null;
	private TextView text = null;
	private Context context = null;
	private int uncheckedColor = Color.GRAY;
	private int textColor = Color.GRAY;
	
	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views direct children of this LinearLayout.
		inflater.inflate(R.layout.image_text_layout, this, true);
		image = (ImageView) findViewById(R.id.image_iamge_text);
		sleepFlag = (ImageView) findViewById(R.id.sleep_flag);
		breastFlag = (ImageView) findViewById(R.id.breast_flag);
		text = (TextView) findViewById(R.id.text_iamge_text);
	}

	public ImageText(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setImage(int resource) {
		if (image != null) {
			image.setImageResource(resource);
		}
	}
	
	public void setSleepImage(int resource) {
		if (sleepFlag != null) {
			sleepFlag.setImageResource(resource);
		}
	}
	
	public void setBreastImage(int resource) {
		if (breastFlag != null) {
			breastFlag.setImageResource(resource);
		}
	}
	
	/**
	 * INVISIBLE hides a flag while keeping its space, so the tab layout does not shift.
	 */
	public void showFlags(boolean breast, boolean sleep) {
		if (breast) {
			breastFlag.setVisibility(View.VISIBLE);
		}
		else {
			breastFlag.setVisibility(View.INVISIBLE);
		}
		if (sleep) {
			sleepFlag.setVisibility(View.VISIBLE);
		}
		else {
			sleepFlag.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setText(String content) {
		if (text != null) {
			text.setText(content);
			// Each text update also resets the colour to textColor.
			text.setTextColor(textColor);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event keeps touches away from the icon and label, so this view
		// gets the click.
		return true;
	}
	
	public void setChecked(int index) {		
		if (text != null) {
			text.setTextColor(uncheckedColor);
		}
		int drawableID = -1;
		// Indexes 1 to 4 pick the pressed icon. Any other value leaves drawableID at -1, and that
		// value is what gets passed to setImageResource.
		switch(index) {
		case 1:
			drawableID = R.drawable.menu_record_p;
			break;
		case 2:
			drawableID = R.drawable.menu_data_p;
			break;
		case 3:
			drawableID = R.drawable.menu_bbgroup_p;
			break;
		case 4:
			drawableID = R.drawable.menu_me_p;
			break;
		}
		if (image != null) {
			image.setImageResource(drawableID);
		}
	}
}
