/*
 * Puts a loaded bitmap into its ImageView, or the default user-head drawable when the result is
 * null, on whatever thread calls onLoaded.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bralerio.R;

class ImageViewCallback implements AsyncImageLoader.ImageLoadCallback {
    private final ImageView imageView;

    ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(Bitmap resultBitmap, String url) {
        if (resultBitmap != null){
            imageView.setImageBitmap(resultBitmap);
        }else{
            // 若未加载成功显示的默认图片
            imageView.setImageResource(R.drawable.default_user_head);
        }
    }
}
