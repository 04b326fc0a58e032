/*
 * Lists song titles read from the bundled asset songs.json. loadSongs must run before setupList,
 * because the adapter wraps lyricsItems when it is built. Each entry keeps a "name" shown in the
 * list and a "content" string kept alongside it for the item click listener.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bralerio.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonglyricsListActivity extends Activity {
    private Button backButton;
    private ListView songList;
    
    /**
     * Each map holds the keys "name" and "content"; the adapter binds only "name", into
     * R.id.title.
     */
    private ArrayList<HashMap<String, Object>> lyricsItems = new ArrayList<HashMap<String,Object>>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_songlyriclist);
		
		loadSongs();
		setupList();
	}
    public void setupList(){
		backButton = (Button) findViewById(R.id.back_btn);
		songList = (ListView) findViewById(R.id.songlv);
		
		SimpleAdapter adapter = new SimpleAdapter(
				this, 
				lyricsItems, 
				R.layout.song_item, 
				new String[]{"name"}, 
				new int[]{R.id.title});
		
		songList.setAdapter(adapter);
		songList.setOnItemClickListener(new SonglyricsItemClickListener(this));
		backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
	}
    /*读取本地歌词名*/
    public void loadSongs(){
    	// If the asset cannot be read, "" comes back, JSONObject rejects it with a JSONException,
    	// and the list stays empty.
    	String jsonStr = readAssetText("songs.json");
    	try{
    	JSONObject jsonObjet=new JSONObject(jsonStr);
    	JSONArray lyricsObj=jsonObjet.getJSONArray("lyrics");
		for(int i=0;i<lyricsObj.length();i++){
			// Each element is turned back into JSON text and split on ":" instead of being read by
			// key, so names and lyrics must contain no colon. Example: {"Song":["a","b"]} gives
			// name Song and content "a","b", the text between the brackets with its quotes kept.
			String lyric=lyricsObj.getJSONObject(i).toString();
			String[] items=lyric.split(":");
			String name=items[0].substring(items[0].indexOf("\"")+1, items[0].lastIndexOf("\""));
			String content=items[1].substring(items[1].indexOf("[")+1,items[1].lastIndexOf("]"));
			 HashMap<String, Object> item = new HashMap<String, Object>();
             item.put("name", name);
             item.put("content", content);
             
             lyricsItems.add(item);
		}
    }
	catch(JSONException e){
		e.printStackTrace();
	}
    }
    /**
     * Reads the whole asset as UTF-8 text; any exception returns "" instead of propagating.
     */
    public String readAssetText(String fileName){
    	try{
    		//打开资源项
    		InputStream in = getResources().getAssets().open(fileName);
    		//得到数据的大小
    		int lenght = in.available();
    		byte[] buffer = new byte[lenght];
    		in.read(buffer);//将数据读取到数组中
    		String result = new String(buffer,"utf-8");
    		return result;
    	}catch(Exception e){
    		return "";
    	}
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
