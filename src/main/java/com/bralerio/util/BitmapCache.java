/*
 * Caches bitmaps by URL at two levels. The first is a memory map of soft references, supplied by
 * the creator and possibly shared with it. The second is optional PNG files under cacheDir, each
 * named by the MD5 hex of its URL. getBitmap checks memory, then disk, and copies disk hits into
 * memory. downloadBitmap fetches over HTTP, decodes, and when asked to cache, stores in memory
 * and, if enabled, on disk. Disk use stays off until setDiskCacheEnabled(true), and cacheDir must
 * be set before that because every file path starts with it.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class BitmapCache {  
    private Map<String, SoftReference<Bitmap>> memoryCache;  
    private boolean diskCacheEnabled = false;  
    private String cacheDir;  
  
    public BitmapCache(Map<String, SoftReference<Bitmap>> commonCache) {  
        memoryCache = commonCache;  
    }  
  
    public void setDiskCacheEnabled(boolean isEnable) {  
        this.diskCacheEnabled = isEnable;  
    }  
  
    public void setCacheDir(String dir) {  
        cacheDir = dir;  
    }  
  
    /**
     * Returns null for any IOException or a stream that doesn't decode. Caching happens only when
     * useCache is true and decoding gave a bitmap.
     */
    public Bitmap downloadBitmap(String url, boolean isUseCache) {  
        
        Bitmap bitmap = null;  
        try {  
            URL urls = new URL(url);  
            HttpURLConnection conn = (HttpURLConnection) urls  
                    .openConnection();  
            InputStream is = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(is);  
            if (isUseCache && bitmap != null) { // 进行缓存操作  
                synchronized (memoryCache) {  
                    memoryCache.put(url, new SoftReference<Bitmap>(bitmap));  
                }  
                if (diskCacheEnabled) {  
                    String filename = md5Hash(url);  
                    String filepath = cacheDir + "/" + filename;  
                    // An IOException while writing the disk copy is caught below and turns the
                    // already decoded result into null.
                    FileOutputStream fos = new FileOutputStream(filepath);  
                    try {  
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);  
                    } finally {  
                        fos.close();  
                    }  
                }  
            }  
            is.close();  
            conn.disconnect();  
        } catch (IOException ex) {  
            ex.printStackTrace();
            bitmap = null;  
        }
        return bitmap;  
    }  
  
    public Bitmap getBitmap(String url) {  
        Bitmap resBitmap = null;  
        // A key whose soft reference the collector has cleared returns null from get() here,
        // without falling through to the disk check.
        if (memoryCache.containsKey(url))  
            synchronized (memoryCache) {  
                SoftReference<Bitmap> cacheResult = memoryCache.get(url);  
                if (cacheResult != null)  
                    return cacheResult.get();  
            }  
        // With disk caching off, a memory miss returns null.
        if (diskCacheEnabled) { // 若是选择了不进行本地缓存，则只取内存中缓存  
            resBitmap = readDiskBitmap(url);  
            if (resBitmap != null)  
                synchronized (memoryCache) {  
                    memoryCache.put(url, new SoftReference<Bitmap>(resBitmap));  
                }  
        }  
        return resBitmap;  
    }  
  
    /**
     * Returns null when hashing fails or the file is absent (after logging).
     */
    private Bitmap readDiskBitmap(String url) {  
        Bitmap bitmap = null;  
        String filename = md5Hash(url);  
        if (filename == null)  
            return bitmap;  
        String filepath = cacheDir + "/" + filename;  
        try {  
            FileInputStream ins = new FileInputStream(filepath);  
            bitmap = BitmapFactory.decodeStream(ins);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  
        return bitmap;  
    }  
  
    /**
     * Builds 32 lowercase hex characters from the 16 digest bytes. Each byte is masked to 0..255
     * and padded to two digits, e.g. byte 0x0A becomes "0a" rather than "a".
     */
    private static String md5Hash(String url) {  
        MessageDigest mDigest;  
        String fileName = null;  
        try {  
            mDigest = MessageDigest.getInstance("MD5");  
            mDigest.reset();  
            mDigest.update(url.getBytes("UTF-8"));  
        } catch (NoSuchAlgorithmException e) {  
            System.out.println("NoSuchAlgorithmException caught!");  
            return fileName;  
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
            return fileName;  
        }  
  
        byte[] valueArray = mDigest.digest();  
        StringBuffer sb = new StringBuffer();  
        for (int i = 0; i < valueArray.length; i++) {  
            if (Integer.toHexString(0xFF & valueArray[i]).length() == 1) {  
                sb.append("0").append(Integer.toHexString(0xFF & valueArray[i]));  
            } else {  
                sb.append(Integer.toHexString(0xFF & valueArray[i]));  
            }  
        }  
        fileName = sb.toString();  
        return fileName;  
    }  
  
}
