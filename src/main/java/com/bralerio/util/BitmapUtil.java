/*
 * Static helpers for decoding images at reduced size and for saving bitmaps as JPEG in an album
 * folder under the public Pictures directory. decodeSampledBitmap reads only the bounds first,
 * derives a sample size against 480x800 and then decodes for real. saveToJpegFile writes at
 * quality 100 to a timestamped file and returns its absolute path, or null on a write error.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {
    /**
     * Takes the smaller of the rounded height and width ratios. For example, a 1920x2400 (width x
     * height) image against 480x800 gives round(2400/800)=3 and round(1920/480)=4, so 3. The
     * result is 1 when both sides already fit.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight: halfWidth;
        }
        return inSampleSize;
    }

    public static String saveToJpegFile(Bitmap bitmap) {
        File file = null;
        try {
            file = createImageFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        BufferedOutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "pic_" + timeStamp + ".jpg";
        // Names have one-second resolution, so two saves in the same second target the same file
        // and the later one overwrites it.
        File image = new File(getPicturesDir(), imageFileName);
        return image;
    }
    
    public static Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        return bm;
    }

    /**
     * Creates any missing parent folders too. The result of mkdirs is not checked.
     */
    public static File getPicturesDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAlbumName());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getAlbumName() {
        return "sampleapppic";
    }
}
