/*
 * Shows one network image full-screen with pinch zoom through PhotoViewAttacher. A tap closes the
 * host activity, and a long press offers to save the image to the gallery. newInstance puts the
 * URL in the arguments bundle, onCreate reads it back, onCreateView builds the view and attaches
 * the listeners, and onActivityCreated starts the load once imageView exists. Saving fetches the
 * bitmap again through the shared ImageLoader instance and inserts it into MediaStore.
 */
package com.bralerio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.photoview.PhotoViewAttacher;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 *
 * 大图片查看界面
 * ImageDetailFragment中的图片都来自网络
 * 大图片展示，可以放大缩小查看详情，主要是通过PhotoView类来实现。
 *
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Created in onCreate with R.drawable.picture and used only by loadImage.
     */
    private ImageDisplayer imageLoader;
    private PhotoViewAttacher photoViewAttacher;
    private ImageView imageView;
    private ProgressBar loadingProgress;
    private ProgressBar secondLoadingProgress;
    String imageUrl;

    /**
     * The URL travels in the arguments bundle, which the framework restores when it recreates the
     * fragment; constructor parameters would be lost.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();//将图片的存储地址传过来
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageDisplayer(Application.context, R.drawable.picture);
        // This stays null without arguments; loadImage calls contains on the URL, so instances
        // should come from newInstance.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//将加载的图片布局生成对象
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        loadingProgress = (ProgressBar) v.findViewById(R.id.loading);
        photoViewAttacher = new PhotoViewAttacher(imageView);// 将ImageView装载进PhotoView，这是实现放大缩小的关键一步
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
        secondLoadingProgress = (ProgressBar) v.findViewById(R.id.loading);

        photoViewAttacher.setOnLongClickListener(new ImageSaveLongClickListener(this));// 图片长按事件监听

        return v;
    }

    /**
     * The dialog has a single item; choosing it saves imageUrl through BtnClick, while the
     * negative button only closes the dialog.
     */
    public void showSaveDialog() {
        String[] type = {"图片保存到手机相册"};

        new AlertDialog.Builder(getActivity()).setTitle(null).setItems(type, new BtnClick()).setNegativeButton("取消", new CancelBtnClick()).create().show();
    }

    class CancelBtnClick implements
            DialogInterface.OnClickListener {

        public void onClick(DialogInterface arg0, int arg1) {

        }
    }

    class BtnClick implements DialogInterface.OnClickListener {
        public void onClick(final DialogInterface dialog, int which) {
            saveImage(imageUrl);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load runs here because imageView is created in onCreateView, which runs first.
        loadImage(imageUrl, imageView);
    }

    public void loadImage(String url, ImageView ivView) {
        if (NetworkUtils.isNetworkAvailable(Application.context)) {
            if (url.contains("http") || url.contains("Http")) {
                imageLoader.display(ivView, url);
            }
        }
    }

    public void saveImage(String url) {
        // The bitmap loads asynchronously, and only a completed non-null load is saved. The URI
        // becomes both the gallery title and the description, and a failed load shows nothing.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bit) {
                if (bit != null) {
                    MediaStore.Images.Media.insertImage(Application.context.getContentResolver(), bit, imageUri, imageUri);
                    Toast.makeText(Application.context, "已保存到手机相册", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
