/*
 * Opens EquipToUseActivity for the tapped sub-entry, passing the baby id, the EquipSubEntity and
 * the use sub-name. It waits for a result under request code 1012.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralerio.bean.EquipSubEntity;

class EquipSortItemClickListener implements AdapterView.OnItemClickListener {

	final EquipSortActivity activity;

	EquipSortItemClickListener(EquipSortActivity equipSortActivity) {
		this.activity = equipSortActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, EquipToUseActivity.class);
        // The list position indexes subEntities directly, so the adapter must show that list in
        // the same order.
        EquipSubEntity entity = activity.subEntities
                        .get(position);
        intent.putExtra("babyid", activity.babyId);
        // putExtra only accepts an object that is Serializable or Parcelable, which EquipSubEntity
        // must therefore be.
        intent.putExtra("cuep", entity);
        intent.putExtra("usesubname", activity.useSubName);
        activity.startActivityForResult(intent, 1012);
	}
}
