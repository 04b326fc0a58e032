/*
 * Shows disease categories from a JSON string passed in the launching intent as an expandable list
 * with a pinned group header, lets the user narrow it by typing, and returns the tapped disease
 * name to the caller. The JSON is parsed twice: allGroups keeps the full set for filtering, while
 * shownGroups is the list the adapter renders and onChildClick indexes. filterByName rebuilds
 * shownGroups from allGroups on each text change. The header and touch callbacks let the pinned
 * header and the surrounding StickyLayout follow the list's scroll position.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.DiseaseEntity;
import com.bralerio.bean.Group;
import com.bralerio.customview.ClearEditText;
import com.bralerio.customview.LoadingDialog;
import com.bralerio.ui.PinnedHeaderExpandableListView;
import com.bralerio.ui.StickyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own child-click, group-click, header and give-up-touch listener, so every list
 * callback reads the activity's fields directly.
 */
public class SelectDiseaseTypeActivity extends Activity implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,PinnedHeaderExpandableListView.OnHeaderUpdateListener,StickyLayout.OnGiveUpTouchEventListener{


	private PinnedHeaderExpandableListView expandableList;
	private StickyLayout stickyLayout;
	private Button backButton;
	private ClearEditText filterEdit;
	private DiseaseListAdapter adapter;
	
	/**
	 * Full parsed set; filterByName only reads it, so the complete list survives any number of
	 * filters.
	 */
	private ArrayList<Group> allGroups;
	/**
	 * Same list object the adapter renders, so positions handed to onChildClick index it directly.
	 */
	private ArrayList<Group> shownGroups;
	
	private LoadingDialog loader;
	private String jsonData;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectdiseatype);
		// Expected to be a JSON array of categories, each carrying a "sub" array of diseases.
		jsonData = getIntent().getStringExtra("datajson");
		// Parsed twice so the two lists hold separate Group objects, and refilling shownGroups
		// never touches allGroups.
		shownGroups = parseGroups(jsonData);
		allGroups = parseGroups(jsonData);
		backButton = (Button) findViewById(R.id.back_btn);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		expandableList = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		filterEdit.addTextChangedListener(new SelectDiseaseTypeTextWatcher(this));
		adapter = new DiseaseListAdapter(this, shownGroups);
        expandableList.setAdapter(adapter);
        
        // All groups start collapsed, so the list's item count here equals the group count and
        // every group gets expanded.
        int groupCount = expandableList.getCount();

        for (int i = 0; i < groupCount; i++) {
        	expandableList.expandGroup(i);
		}
        expandableList.setOnHeaderUpdateListener(this);
        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);
        stickyLayout.setOnGiveUpTouchEventListener(this);	
        loader = LoadingDialog.create();
	}

	
	/**
	 * Maps each array element to a Group, copying id, fid, class_name and status as strings and
	 * turning its "sub" array into DiseaseEntity objects; each call returns a new list.
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<Group> parseGroups(String jsonData) {
		ArrayList<Group> groups = new ArrayList<Group>();
		JSONArray diseaseArray = JSONArray.parseArray(jsonData);
		for (Object diseasetypejson : diseaseArray) {
			JSONObject disease = (JSONObject) diseasetypejson;
			Group group = new Group();
			group.id = disease.getString("id");
			group.fid = disease.getString("fid");
			group.class_name = disease.getString("class_name");
			group.status = disease.getString("status");
			String diseases = disease.getString("sub");
			group.sub = new ArrayList<DiseaseEntity>();
			group.sub = (ArrayList<DiseaseEntity>) JSON.parseArray(diseases,DiseaseEntity.class);
			groups.add(group);
		}
		Log.d("Http", "groupList  "+groups.size());
		return groups;
	}
	
	/**
	 * Case-sensitive substring match on child names. For "ab", a group with children "abc" and
	 * "xyz" becomes a copy holding only "abc" under the same title, and groups with no match are
	 * dropped. An empty filter reparses jsonData to restore everything.
	 */
	final void filterByName(String filterStr) {
		ArrayList<Group> filterGroups = new ArrayList<Group>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterGroups.clear();
			for (int x=0;x<allGroups.size();x++) {
				Boolean bool = false;
				Group group = new Group();
				String nameString = allGroups.get(x).class_name;
				for (DiseaseEntity stu : allGroups.get(x).sub) {
					if (stu.class_name.contains(filterStr)) {
						bool = true;
						group.sub.add(stu);
						group.class_name = nameString;
						Log.d("AAA", "22");
					}
				}
				if (bool)
					filterGroups.add(group);

			}
		}
		else {
				filterGroups.clear();
				filterGroups = parseGroups(jsonData);
			
		}
		// With no match the list is hidden and shownGroups keeps its previous rows; otherwise
		// shownGroups and the adapter, which share one list, are refilled and the list is shown
		// again.
		if (filterGroups.size() > 0) {
			expandableList.setVisibility(ExpandableListView.VISIBLE);
			shownGroups.clear();
			shownGroups.addAll(filterGroups);
			adapter.updateGroups(filterGroups);
		}
		else
			expandableList.setVisibility(ExpandableListView.GONE);

	}

	/**
	 * Renders Group rows with their sub entries as children, reusing recycled rows through view
	 * holders kept in each view's tag.
	 */
	private class DiseaseListAdapter extends BaseExpandableListAdapter{
		private ArrayList<Group> groups;
		private LayoutInflater inflater;
		private Context context;
		
		public DiseaseListAdapter(Context context,ArrayList<Group> groups) {
			this.context=context;
			this.groups=groups;
			inflater=LayoutInflater.from(context);
		}
		/**
		 * Replaces contents in place rather than swapping the reference, so the activity's
		 * shownGroups, which is this same list, stays in step.
		 */
		public void updateGroups(List<Group> groups) {
			this.groups.clear();
			this.groups.addAll(groups);
			notifyDataSetChanged();
		}
		
		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).sub.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).sub.get(childPosition);
		}

		/**
		 * Ids are plain positions; with hasStableIds true, a row at a given position is treated as
		 * the same item across data changes.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		class GroupViewHolder {
			TextView titleText;
		}
		class ChildViewHolder {
			TextView nameText;
		}


		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder groupHolder;
			// A new row is inflated only when no recycled view is offered, and its holder is
			// stored as the tag so later reuse skips findViewById.
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.group, null);
				groupHolder.titleText = (TextView) convertView.findViewById(R.id.grouptitle);
				convertView.setTag(groupHolder);
			}
			else {
				groupHolder = (GroupViewHolder)convertView.getTag();
			}
			final Group group = (Group)getGroup(groupPosition);
			groupHolder.titleText.setText(group.class_name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.child, null);
				childHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(childHolder);
			}
			else {
				childHolder = (ChildViewHolder)convertView.getTag();
			}
			final DiseaseEntity stu = (DiseaseEntity)getChild(groupPosition, childPosition);
			childHolder.nameText.setText(stu.class_name);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	


	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1,
			int arg2, long arg3) {
		return false;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// shownGroups is the adapter's own list, so these positions match the tapped row.
		DiseaseEntity stu =shownGroups.get(groupPosition).sub.get(childPosition);
		Toast.makeText(this, stu.class_name, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		// The caller reads the chosen name from the "class_name" extra of a RESULT_OK result.
		intent.putExtra("class_name", stu.class_name);
		this.setResult(RESULT_OK, intent);
		finish();
		return false;
				 
	}


	@SuppressLint("InflateParams")
	@Override
	public View createHeaderView() {
		// Uses the group row layout so the pinned header looks like a group title; updateHeader
		// fills its grouptitle text for the group at the top.
		final ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.group, null);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return layout;

	}

	@Override
	public void updateHeader(View headerView, int groupPosition) {
		Group group = (Group) adapter.getGroup(groupPosition);
		TextView textView = (TextView) headerView.findViewById(R.id.grouptitle);
		textView.setText(group.class_name);

		
	}

	@Override
	public boolean onGiveUpTouchEvent(MotionEvent ev) {
		// Returns true only when the first row is visible and its top is not above the list's
		// edge, meaning the list is scrolled fully up. An empty list has no child 0 and yields
		// false.
		if (expandableList.getFirstVisiblePosition() == 0) {
			View view = expandableList.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}	
		return false;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
