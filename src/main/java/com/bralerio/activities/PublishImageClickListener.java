/*
 * Reacts to taps on the publish screen's photo grid. The cell just past the last image opens the
 * photo picker popup, and any other cell opens ImageZoomActivity at the tapped image.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralerio.state.AppState;

class PublishImageClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;

    PublishImageClickListener(PublishActivity publishActivity) {
        this.activity = publishActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        // With N images, positions 0 to N-1 are photos and position N is the picker cell; for
        // example, three images make position 3 the picker.
        if (position == this.activity.getImageCount()) {
            this.activity.new PhotoPickerPopup(this.activity, this.activity.gridView);
            return;
        }
        Intent intent = new Intent(this.activity, ImageZoomActivity.class);
        intent.putExtra("image_list", AppState.selectedPhotos);
        intent.putExtra("current_img_position", position);
        this.activity.startActivity(intent);
    }
}
