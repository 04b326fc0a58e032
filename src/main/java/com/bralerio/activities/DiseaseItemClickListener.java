/*
 * On a list tap, toasts the tapped IndexItem's title and opens EquipToUseActivity. The intent
 * carries no extras, so the next screen learns nothing about which row was picked.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bralerio.customview.IndexItem;

class DiseaseItemClickListener implements AdapterView.OnItemClickListener {

	final DiseaseActivity activity;

	DiseaseItemClickListener(DiseaseActivity diseaseActivity) {
		this.activity = diseaseActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(
				activity.getApplication(),
				((IndexItem) activity.adapter.getItem(position)).getTitle(),
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(activity, EquipToUseActivity.class);
		activity.startActivity(intent);
	}
}
