/*
 * Shows a searchable list of selectable entries built from the string array R.array.countries.
 * buildItems converts each title to pinyin through the LoadingDialog instance and files it under
 * the uppercase first letter, or under "其他". initViews sorts those items with ItemComparator,
 * places eight "常用" placeholders before them, and sets the result on a SectionAdapter. filterItems
 * narrows that list by a search string and gives the sorted result to the adapter. Clicks and text
 * changes are handled by DiseaseItemClickListener and DiseaseSearchWatcher.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.bralerio.R;
import com.bralerio.adapter.SectionAdapter;
import com.bralerio.customview.ClearEditText;
import com.bralerio.customview.IndexItem;
import com.bralerio.customview.ItemComparator;
import com.bralerio.customview.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 选择所患疾病界面
 * 
 *
 */
public class DiseaseActivity extends Activity
{
	private Button backButton;
	private ClearEditText searchEdit;
	private LoadingDialog pinyinHelper;
	private ListView listView;
	
	private List<IndexItem> items;
	SectionAdapter adapter;
	private ItemComparator comparator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_disease);
		
		initViews();
	}

	
	public void initViews()
	{
		backButton = (Button) findViewById(R.id.back_btn);
		searchEdit = (ClearEditText) findViewById(R.id.filter_edit);
		searchEdit.addTextChangedListener(new DiseaseSearchWatcher(this));
		// pinyinHelper is set here, before buildItems runs, because buildItems calls toPinyin on
		// it.
		pinyinHelper = LoadingDialog.getInstance();
		
		comparator = new ItemComparator();
		listView = (ListView) findViewById(R.id.equipsortlv);
		listView.setOnItemClickListener(new DiseaseItemClickListener(this));
		
		final List<IndexItem> data = buildItems(getResources().getStringArray(R.array.countries));
		// The parsed entries are sorted before the placeholders are added; the placeholders go
		// first in items.
		Collections.sort(data, comparator); 
		items=new ArrayList<IndexItem>();	
		// 列表前先加入8个常用项
		for (int index = 0; index < 8; index++)
		{
		    // This creates the placeholders "常用0" through "常用7", all with sort key "常用".
		    IndexItem item = new IndexItem();
		    item.setTitle("常用" + index);
		    item.setSortKey("常用");
		    items.add(item);
		}
		items.addAll(data);
		adapter=new SectionAdapter(this, items);
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		

	}
	
	private List<IndexItem> buildItems(String[] strs)
	{
	    List<IndexItem> data = new ArrayList<IndexItem>();
	    for (int index = 0; index < strs.length; index++)
	    {
	        IndexItem item = new IndexItem();
	        item.setTitle(strs[index]);
	        String pinyin=pinyinHelper.toPinyin(strs[index]);  
	        // Takes the first pinyin character and uppercases it; for example, a pinyin starting
	        // with "g" gives the key "G". An empty pinyin string would make substring throw.
	        String fl=pinyin.substring(0, 1).toUpperCase();
	        // Keys that are not A to Z, such as a digit, are filed under "其他".
	        if (fl.matches("[A-Z]"))
	        {
	        	item.setSortKey(fl.toUpperCase());
	        }else
	        {
	        	item.setSortKey("其他");
	        }
	        	        
	        data.add(item);
	    }
	    return data;
	}
	void filterItems(String filter)
	{
		List<IndexItem> filterDateList=new ArrayList<IndexItem>();
	    if (!TextUtils.isEmpty(filter))
	    {
	    	filterDateList.clear();
	        for (IndexItem item : items)
	        {
	        	String name = item.getTitle();
                // An item matches if its title contains the filter anywhere or its pinyin starts
                // with the filter. Both checks are case-sensitive.
                if (name.indexOf(filter.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(filter.toString()))
                {
                	filterDateList.add(item);
                }
	        }
	        
	    }
	    else
	    {
	        // With an empty filter this is the same list object as items, so the sort below
	        // reorders items in place.
	        filterDateList = items;
	    }
	    Collections.sort(filterDateList, comparator); 
	    // The adapter's items are replaced with the filtered and sorted list.
	    adapter.setItems(filterDateList);
	    
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
