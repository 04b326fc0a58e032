/*
 * Bottom tab bar with four ImageText tabs, found by id once inflation finishes. A click on any
 * child resets every tab to its unselected icon and label. It then marks the clicked tab with its
 * selected icon and passes that tab's index, 1 to 4, to the registered BottomItemListener.
 * resetItems must be called once before the tabs respond, because it is what registers this panel
 * as each child's click listener. onLayout spreads the tabs evenly on every layout pass.
 */
package com.bralerio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralerio.R;

import java.util.ArrayList;
import java.util.List;

public class BottomControlPanel extends RelativeLayout implements View.OnClickListener {
	private Context context = null;
	
	private ImageText messageButton, contactsButton, newsButton, settingButton = null;
	private int defaultColor = R.color.default_white;
	private BottomItemListener listener = null;

	/**
	 * Keeps the tabs in the order message, contacts, news, setting. layoutItems walks them in this
	 * order.
	 */
	private List<ImageText> items = new ArrayList<ImageText>();

	public BottomControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		messageButton = (ImageText) findViewById(R.id.btn_message);
		contactsButton = (ImageText) findViewById(R.id.btn_contacts);
		newsButton = (ImageText) findViewById(R.id.btn_news);
		settingButton = (ImageText) findViewById(R.id.btn_setting);
		items.add(messageButton);
		items.add(contactsButton);
		items.add(newsButton);
		items.add(settingButton);
	}

	public void resetItems() {
		if (messageButton != null) {
			messageButton.setImage(R.drawable.menu_record_n);
			messageButton.setText("记录");
		}
		if (contactsButton != null) {
			contactsButton.setImage(R.drawable.menu_data_n);
			contactsButton.setText("数据");
		}
		if (newsButton != null) {
			newsButton.setImage(R.drawable.menu_bbgroup_n);
			newsButton.setText("宝宝圈");
		}
		if (settingButton != null) {
			settingButton.setImage(R.drawable.menu_me_n);
			settingButton.setText("我");
		}
		// Registers on every child, so any child of the panel, not only the four tabs, triggers
		// onClick.
		registerClickListeners();
	}

	private void registerClickListeners() {
		for (int i = 0; i < this.getChildCount(); i ++) {
			View v = this.getChildAt(i);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}
	
	public void setBottomCallback(BottomItemListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		resetItems();
		// index stays -1 for a child whose id matches none of the four tabs, and -1 is still
		// passed to the listener.
		int index = -1;
		switch (v.getId()) {
		case R.id.btn_message:
			index = 1;
			// The same number selects the pressed icon inside ImageText.setChecked.
			messageButton.setChecked(index);
			break;
		case R.id.btn_contacts:
			index = 2;
			contactsButton.setChecked(index);
			break;
		case R.id.btn_news:
			index = 3;
			newsButton.setChecked(index);
			break;
		case R.id.btn_setting:
			index = 4;
			settingButton.setChecked(index);
			break;
		}
		if (listener != null) {
			listener.onItemSelected(index);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutItems(l, t, r, b);
	}
	
	private void layoutItems(int l, int t, int r, int b) {
		int count = this.getChildCount();
		if (count == 0) {
			return;
		}
		else {
			int paddingLeft = this.getPaddingLeft();
			int paddingRight = this.getPaddingRight();
			int widthTotal = r - l;
			int heightTotal = b - t;
			int viewsWidth = 0;
			for (int i = 0; i < count; i++) {
				viewsWidth += this.getChildAt(i).getWidth();
			}
			int divide = (widthTotal - viewsWidth - paddingLeft - paddingRight) / (count - 1);
			// Each tab gets a quarter of the width, and equal side margins centre it in that slot.
			// For example, with 1080 px and a 200 px tab, the margin is 270/2 - 100 = 35 on each
			// side.
			int paddingEach = widthTotal / 4;
			for (int i = 0; i < items.size(); i++) {
				int imageWidth = items.get(i).getWidth();
				RelativeLayout.LayoutParams params = (LayoutParams) items.get(i).getLayoutParams();
				params.leftMargin = paddingEach / 2 - imageWidth / 2;
				params.rightMargin = paddingEach / 2 - imageWidth / 2;
				items.get(i).setLayoutParams(params);
			}
		}
	}

	
	/**
	 * Receives the selected tab index, 1 to 4, or -1 for an unmatched id.
	 */
	public interface BottomItemListener {
		void onItemSelected(int index);
	}
}
