/*
 * Toggles the selection of one image in an ImageChooseActivity when message 601 arrives with the
 * image position in arg1. It keeps selectedImages, the count label and the grid adapter in step.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralerio.photopicker.PhotoItem;

class ImageChooseHandler extends Handler {
	
	final ImageChooseActivity activity;
	
	ImageChooseHandler(final ImageChooseActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 601:
			int position = msg.arg1;
			PhotoItem item = activity.images.get(position);
			// Selected images are keyed by path, so deselecting removes the entry by that same
			// path.
			if (item.selected) {
				item.selected = false;
				activity.selectedImages.remove(item.path);
			} else {
				// Selection is capped at maxImageSize: with a cap of 9 and 9 chosen, a tenth tap
				// shows a toast and breaks before the count and adapter refresh, leaving the item
				// unselected.
				if (activity.selectedImages.size() < activity.maxImageSize) {
					item.selected = true;
					activity.selectedImages.put(item.path, item);
				} else {
					Toast.makeText(activity, "最多选择"
							+ activity.maxImageSize + "张图片", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			activity.countView.setText(activity.selectedImages.size() + "");
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
