/*
 * Helpers that decode image files and re-encode bitmaps as JPEG under a size limit in KB. JPEG
 * quality is stepped down by 10 until the output fits. The result is written either to a given
 * path or to a new temp file in the app's external Pictures directory. compressBitmapFile and
 * compressAndReplace chain decoding with these writers. Small helpers make one directory level or
 * delete a file, ignoring any exception.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.bralerio.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapFileUtil {
	/**
	 * Decodes at full size as RGB_565, 2 bytes per pixel instead of ARGB_8888's 4, and returns
	 * null if the file can't be decoded.
	 */
	public Bitmap decodeBitmap(String pathToFile)
	{
		// Android  Bitmap对应的ARGB四个参数所占的字节数分别是：A:1、R:1、G:1、B:1

		// inPreferredConfig：一般是ARGB8888，色彩比较好，ARGB各个子参数占8个bit;
		// * 其次是RGB565，色彩稍微差点，ARGB分别占5、6、5 这两个是颜色配色模式。
		// 总共32bit，4个字节，ARGB各占一个字节
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

	  return  BitmapFactory.decodeFile(pathToFile,opt);
	}
	
	/**
	 * bm must be non-null; there is no null check here. Quality runs 100, 90, down to 0, and the
	 * loop also stops at 0, so the file can still exceed compressKb. Size is compared in whole KB
	 * by integer division, e.g. 150000 bytes is 146 KB, so with compressKb 100 it is encoded again
	 * at 90.
	 */
	public void saveCompressed(Bitmap bm,String pathToFile,int compressKb)  throws IOException
	{
       	//把原文件进行压缩并保存
  			ByteArrayOutputStream os = new ByteArrayOutputStream();
  			int  quality = 100;
  		
  		    bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
  		    
  		         //循环判断如果压缩后图片是否大于指定压缩大小,大于继续压缩
  		         while (os.toByteArray().length / 1024 > compressKb && quality > 0) {
  		                 //重置os即让下一次的写入覆盖之前的内容
  		                 os.reset();
  		                 //图片质量每次减少10
  		                quality -= 10;
  		                bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
  		         }
  		         //新建文件输出流并写入压缩的位图数据
  		         FileOutputStream fos = new FileOutputStream(pathToFile);
  		         fos.write(os.toByteArray());
  		         fos.flush();
  		         fos.close();	
	}
	
	
	public File compressBitmapFile (String pathToFile, int compressKb) throws IOException
	{
	       // 位图解析
		Bitmap bm=decodeBitmap(pathToFile);

		return compressToTempFile(bm,compressKb);
	}
	
	/**
	 * Returns null for a null bitmap. Otherwise it recycles the bitmap after writing, so callers
	 * must not draw it again.
	 */
	public File compressToTempFile(Bitmap bm,int compressKb) throws IOException
	{    
		if(bm != null)
		{
		   File tmpFile = new File(createTempImageUri().getPath());
              //re-save bp
 			ByteArrayOutputStream os = new ByteArrayOutputStream();
 			int  quality = 100;
 		       bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
 		    
 		        //压缩到compressKb以下，每次压缩10
 		         while (os.toByteArray().length / 1024 > compressKb && quality > 0) {
 		                 //重置
 		                 os.reset();
 		                 //图片质量每次减少10
 		                quality -= 10;
 		                bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
 		         }
 		
            
              FileOutputStream fos = new FileOutputStream(tmpFile);
              fos.write(os.toByteArray());
              fos.flush();
             fos.close();
             if (!bm.isRecycled())
           	  bm.recycle();
             return tmpFile;	
		}
		else
		 return null;
	}

	/**
	 * createTempFile adds a random part after the second-resolution timestamp prefix, so calls
	 * within the same second still get distinct files. Application.context must be set before
	 * calling.
	 */
	public static Uri  createTempImageUri() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File image = null;
		File storageDir = Application.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		try
		{
			image= File.createTempFile(
					imageFileName,  /* prefix */
					".jpg",         /* suffix */
					storageDir      /* directory */
			);
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}
		Uri fileImageUri = Uri.fromFile(image);
		return fileImageUri;
	}
	
	 /**
	  * mkdir creates only the last path level, so nothing happens if the parent is missing.
	  */
	 public void makeDirectory(String filePath) 
	 {   
		        try 
		         {   
		            File f = new File(filePath);   
		            if (!f.exists())
		            	f.mkdir();   
		          }
			     catch (Exception e) 
			    {}   
	   }

     public void  deleteFile(String fileNamePath)
       {
	      try 
	 	    {   
	           File f = new File(fileNamePath);   
	            if (f.exists())
	           f.delete();   
	         }
	       catch (Exception e) 
	        {}   
   }
	
	//压缩文件并保存到新路径，可选删除旧图片
 	public void compressAndReplace(String oldPath,String newPath, int compressKb,boolean isDeleteOld) throws IOException
 	{
	        // The old file is deleted only after the new one is written. If oldPath equals newPath
	        // and isDeleteOld is true, the file just written is removed.
	        Bitmap bm=decodeBitmap(oldPath);
	        saveCompressed(bm,newPath,compressKb);
      	    if(isDeleteOld)
      	    {
      	        File oldFile = new File(oldPath);
      	        if (oldFile.exists())
      	            oldFile.delete();
      	    }
 	}
}
