/*
 * Returns a bitmap synchronously when it can, otherwise starts a DownloadThread. loadImage checks
 * the memory map of soft references, then a file named fileName in cacheDir. On a miss it creates
 * an ImageHandler on the calling thread and returns null. The thread later fills the map, writes
 * the file and sends the bitmap to that handler. The cacheDir field is overwritten on every call
 * and read by the thread.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NetworkImageLoader {
	HashMap<String, SoftReference<Bitmap>> memoryCache = null;
	String cacheDir = "/mnt/sdcard/";
	
	public NetworkImageLoader() {
		 memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	/**
	 * 加载图片方法.
	 *
	 * @param view 显示图片的ImageView
	 * @param url 图片的下载地址
	 * @param cacheDir 图片的缓存目录
	 * @param fileName 该图片的缓存名字
	 * @param imageCallBack 加载图片完成的回调接口
	 * @return 直接从缓存中获得图片
	 */
	public Bitmap loadImage(ImageView view, String url, String cacheDir, String fileName, ImageCallback imageCallBack) {

		this.cacheDir = cacheDir;
		// If the URL is in memory but its soft reference was cleared, the disk branch is skipped
		// and a download starts.
		if(memoryCache.containsKey(url))
		{
			Bitmap bitmap = memoryCache.get(url).get();
			if(bitmap != null)
				return bitmap;
		}else 
		{// 判断图片是否在文件夹中，若存在则取
		
			
			File mFile = new File(cacheDir);
			// listFiles returns null when the directory is missing, which also leads to a
			// download.
			File []mFiles = mFile.listFiles();
			
			int i=0;
			if(mFiles != null) {
			 for(i=0;i<mFiles.length;++i){
				
				 if(fileName.equals(mFiles[i].getName()))
				 {
					 break;
				 }
			 }
			
			 if(i<mFiles.length)
			{
				// The path is a plain concatenation, so cacheDir needs a trailing separator. A
				// file that fails to decode returns null without starting a download.
				return BitmapFactory.decodeFile(cacheDir+fileName);
			}
			}
		}
		
		// 若连文件中都不存在的时候就启动线程从网络上取
		final Handler handler = new ImageHandler(this, imageCallBack, view);
		new DownloadThread(this, url, handler, fileName).start();
		
		return null;
	}

	/**
	 * Stream fetcher.
	 * 从url获取输入流
	 */ 
	public static class StreamFetcher {

		/**
		 * Gets the input stream of image.
		 * @param url 资源url
		 * @return input stream
		 */
		public static InputStream openStream(String url)  {
			// Returns null on any failure, including HTTP error statuses where getInputStream
			// throws. The caller owns the returned stream.
			InputStream inputStream = null;
			try {
				URL ul = new URL(url);
				HttpURLConnection connection = (HttpURLConnection)ul.openConnection();	
				
				inputStream = connection.getInputStream();
								
			} catch (Exception e) {
				e.printStackTrace();
			}
			return inputStream;
		}
	}

	/**
	 * 加质图片的回调接口
	 */
	public interface ImageCallback {
		
		void onImageReady(ImageView view, Bitmap bitmap);
	}
	
}
