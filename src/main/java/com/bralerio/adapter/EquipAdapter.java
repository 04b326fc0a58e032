/*
 * Lists EquipEntity rows, showing class_name and subname in two text fields and reusing inflated
 * rows through a holder stored in the view tag.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.EquipEntity;

import java.util.List;

public class EquipAdapter extends BaseAdapter{
	public Context context;
	private LayoutInflater inflater;
	private List<EquipEntity> entities;
	public EquipAdapter(Context context, List<EquipEntity> entities) {
		this.context = context;
		this.entities = entities;
		this.inflater = LayoutInflater.from(this.context);		
	}
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EquipHolder holder = null;
		if (convertView == null) {
			holder = new EquipHolder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it; the list view attaches it itself.
			convertView = inflater.inflate(R.layout.equip_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.efname);
			holder.subnameView = (TextView) convertView.findViewById(R.id.ename);
			
			convertView.setTag(holder);
		} else {
			holder = (EquipHolder) convertView.getTag();
		}
		
		Log.d("AAA", "position= " + position);
		EquipEntity equipo = entities.get(position);						
		holder.nameView.setText(equipo.class_name);
		// Appending "" hands setText text whatever subname's type is, so a number shows as digits
		// and is not taken as a resource id.
		holder.subnameView.setText(equipo.subname+"");
		
		
		return convertView;
	}
	
	public final class EquipHolder {		
		TextView nameView;
		TextView subnameView;
	}
}
