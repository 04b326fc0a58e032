/*
 * Returns the tapped milepost name to the calling activity as the MileText extra, then closes
 * MilepostActivity.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class MilepostItemClickListener implements AdapterView.OnItemClickListener {
    final MilepostActivity activity;
    
    MilepostItemClickListener(MilepostActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item must be a HashMap whose name entry is a String, or the casts throw.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>)parent
                .getItemAtPosition(position);
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("MileText", (String)map.get("name"));
        // The intent only carries the result; its PublishActivity target is not started here.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
    
}
