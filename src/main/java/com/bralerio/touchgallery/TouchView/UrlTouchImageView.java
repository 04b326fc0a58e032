/*
 * Shows a horizontal progress bar while an image downloads from a URL on an AsyncTask, then shows
 * the image in a zoomable TouchImageView. initViews builds both children with the image hidden.
 * setUrl starts a LoadBitmapTask. Its download stream reports through UrlProgressForwarder, and
 * reportProgress moves the bar on the UI thread. onPostExecute shows the bitmap, or a placeholder
 * drawable on failure, and hides the bar.
 */
package com.bralerio.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralerio.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends RelativeLayout {

    protected ProgressBar progressBar;
    protected TouchImageView imageView;
    protected Context context;

    public UrlTouchImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UrlTouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initViews();
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    /**
     * Both constructors call this, so imageView and progressBar are non-null after construction.
     * The bar is added after the image, so RelativeLayout draws it on top.
     */
    protected void initViews() {
        imageView = new TouchImageView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView);
        imageView.setVisibility(GONE);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        LayoutParams progressBarLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBarLayoutParams.setMargins(30, 0, 30, 0);
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setIndeterminate(false);
        // A maximum of 100 matches the percent values that the forwarder sends.
        progressBar.setMax(100);
        addView(progressBar);
    }

    public void setUrl(String url) {
        // Each call builds a new task, because an AsyncTask instance can execute only once.
        new LoadBitmapTask().execute(url);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
   public class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Runs on the background thread and uses only params[0]. Any exception from the URL, the
         * connection or the read is printed, and null is returned.
         */
        protected Bitmap loadBitmap(String... params) {
            String url = params[0];
            Bitmap bm = null;
            try {
                URL myFileUrl = new URL(url);
                URLConnection conn = myFileUrl.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length.
                int totalLength = conn.getContentLength();
                ProgressInputStream pis = new ProgressInputStream(is, 8192,
                        totalLength);
                pis.setListener(new UrlProgressForwarder(this));
                // decodeStream returns null for data it cannot decode, which also leads to the
                // placeholder.
                bm = BitmapFactory.decodeStream(pis);
                pis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        protected void showBitmap(Bitmap bitmap) {
            // The placeholder is centred as it is. A real bitmap uses MATRIX so that
            // TouchImageView's matrix controls its position and zoom.
            if (bitmap == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.picture);
                imageView.setImageBitmap(icon);
            } else {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageBitmap(bitmap);
            }
            imageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        protected void updateProgress(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        // publishProgress 是 protected 的, 供同包的进度监听器调用
        void reportProgress(Integer... values) {
            publishProgress(values);
        }
    }
}
