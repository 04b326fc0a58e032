/*
 * An item-click listener for RecordFragment2 that keeps a reference to the fragment but does
 * nothing on any click.
 */
package com.bralerio.fragment;

import android.view.View;
import android.widget.AdapterView;

	class ItemClickListener implements AdapterView.OnItemClickListener{
		
		final RecordFragment2 fragment;
		
		ItemClickListener(RecordFragment2 parentFragment){
			fragment = parentFragment;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
			// Item clicks are ignored.
		}
	}
