package com.bralerio.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileInputStream;

/**
 * The file-path counterpart of UrlTouchImageView: the same zoomable image over a horizontal
 * progress bar, loaded from a local file.
 */
public class FileTouchImageView extends UrlTouchImageView {

    public FileTouchImageView(Context context) {
        super(context);
    }

    public FileTouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Each call starts a new load of the file at path.
     */
    @Override
    public void setUrl(String path) {
        new FileLoadTask().execute(path);
    }

    public class FileLoadTask extends LoadBitmapTask {

        @Override
        protected Bitmap loadBitmap(String... params) {
            Bitmap bm = null;
            try {
                File file = new File(params[0]);
                ProgressInputStream pis = new ProgressInputStream(new FileInputStream(file), 8192, file.length());
                // Progress goes through this task's publishProgress.
                pis.setListener(new FileProgressForwarder(this));
                bm = BitmapFactory.decodeStream(pis);
                pis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        // publishProgress 是 protected 的, 供同包的进度监听器调用
        void publishProgress(int percent) {
            reportProgress(percent);
        }
    }
}
