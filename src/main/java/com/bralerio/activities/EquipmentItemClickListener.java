/*
 * Opens EquipSortActivity for the tapped EquipEntity, passing the baby id, the entity id, the
 * trimmed sub-name and the class name as extras.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralerio.bean.EquipEntity;

class EquipmentItemClickListener implements AdapterView.OnItemClickListener {

	final EquipmentActivity activity;

	EquipmentItemClickListener(EquipmentActivity equipmentActivity) {
		this.activity = equipmentActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes equipList directly, so the list must match the adapter's order.
		EquipEntity entity = activity.equipList.get(position);
		Intent intent = new Intent(activity, EquipSortActivity.class);
		intent.putExtra("babyid", activity.babyId);
		intent.putExtra("efid", entity.eid);
		// A null subname is sent as an empty string and any other value is trimmed, so this extra
		// is never null.
		intent.putExtra("usesubname", entity.subname == null ? "" : entity.subname.trim());
		intent.putExtra("class_name", entity.class_name);
		activity.startActivity(intent);
	}
}
