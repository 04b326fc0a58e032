/*
 * The cell at index getImageCount opens the photo picker popup anchored on gridView. Any earlier
 * cell opens ImageZoomActivity with the shared selected-photo list, starting at the tapped
 * position.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralerio.state.AppState;

/**
 * Tap handling for PublishActivity's photo grid.
 */
class PublishImageClickListener2 implements AdapterView.OnItemClickListener {

    final PublishActivity activity;

    PublishImageClickListener2(PublishActivity publishActivity) {
        this.activity = publishActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        // Two images put the picker at position 2, while positions 0 and 1 open the zoom screen.
        if (position == this.activity.getImageCount()) {
            this.activity.new PhotoPickerPopup(this.activity, this.activity.gridView);
            return;
        }
        Intent intent = new Intent(this.activity, ImageZoomActivity.class);
        // The full AppState.selectedPhotos list goes along with the tapped index; for example,
        // index 2 is the third photo.
        intent.putExtra("image_list", AppState.selectedPhotos);
        intent.putExtra("current_img_position", position);
        this.activity.startActivity(intent);
    }
}
