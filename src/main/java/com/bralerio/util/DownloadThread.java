/*
 * Background thread that fetches one URL for NetworkImageLoader and decodes it. It stores a soft
 * reference in the loader's memory cache, sends the bitmap to the handler as message 0, then
 * writes it as PNG to loader.cacheDir plus fileName. If the stream can't be opened or decoded,
 * nothing is cached or sent. The file is written after the message, so the view may update before
 * the disk copy exists.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

class DownloadThread extends Thread {

    final NetworkImageLoader loader;
	private final String url;
	private final Handler handler;
	private final String fileName;

	DownloadThread(final NetworkImageLoader loader, final String url, final Handler handler,
                   final String fileName) {
        super();
        this.loader = loader;
		this.url = url;
		this.handler = handler;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		final InputStream inputStream = NetworkImageLoader.StreamFetcher.openStream(url);
    	if (inputStream != null) {
    		 final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
    		 if (bitmap == null) {
    			 return;
    		 }
    		
    		 // 缓存加入软引用(内存中)
    		 synchronized (loader.memoryCache) {
    			 loader.memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
    		 }
    		
    		 // 控件加入图片
            final Message msg = handler.obtainMessage(0, bitmap);
   		   handler.sendMessage(msg);
   		
   		   // 将图片保存到文件(可做为扩展升级) 

			File mFile = new File(loader.cacheDir);
			if(!mFile.exists())
				mFile.mkdirs();

   		   // The name is appended directly, so cacheDir must end with a path separator.
   		   File file = new File(loader.cacheDir + fileName);
   		   boolean flag_exist = file.exists();
   		   if(!file.exists())
   		    {
	   		   try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
   		   }
			
   		
   		   FileOutputStream b = null;
   			try {
   				b = new FileOutputStream(file);
   				bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
   				b.close();
   			}catch (FileNotFoundException e) {
   				e.printStackTrace();
   			}catch (IOException e) {
   			    e.printStackTrace();
   			}
    	}		
    }
}
