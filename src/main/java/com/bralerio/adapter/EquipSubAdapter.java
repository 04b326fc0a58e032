/*
 * Shows EquipSubEntity rows grouped under header labels, implementing SectionIndexer with the
 * first character of each entity's turn as the section number. A row shows its header only when it
 * is the first row of its section, so the list must already be grouped by turn for each group to
 * get a single header.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.EquipSubEntity;

import java.util.List;

public class EquipSubAdapter extends BaseAdapter implements SectionIndexer{
	private Context context;
	
	static final class SectionHolder {  
        TextView titleView;  
        TextView catalogView;  
    }
	
	private List<EquipSubEntity> entities = null;  
	
	public EquipSubAdapter(Context context, List<EquipSubEntity> entities) {
		this.context = context;
		this.entities = entities;
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder holder;  
		EquipSubEntity equipEntiy = entities.get(position);
		if (convertView == null) {
			holder = new SectionHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.equip_sort_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (SectionHolder) convertView.getTag();  
		}
		
		// With turns "1","1","A","B", rows 0, 2 and 3 show headers 常用, A and B; row 1 hides its
		// header with GONE so it takes no space.
		int section = getSectionForPosition(position);  
        if(position == getPositionForSection(section)){  
            holder.catalogView.setVisibility(View.VISIBLE);  
            if(equipEntiy.turn.equals("1"))
            	holder.catalogView.setText("常用");
            else
                holder.catalogView.setText(equipEntiy.turn);  
        }else{  
            holder.catalogView.setVisibility(View.GONE);  
        }  
          
        holder.titleView.setText(entities.get(position).class_name);  
          
      return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of turn's first character, so turn must be non-empty.
		return entities.get(position).turn.charAt(0); 
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top for the first row of the section and returns -1 when none matches, so
		// each getView costs a pass over the list.
		for (int i = 0; i < getCount(); i++) {  
            char firstChar = entities.get(i).turn.charAt(0);  
            if (firstChar == section) {  
                return i;  
            }  
        }  
        return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	
}
