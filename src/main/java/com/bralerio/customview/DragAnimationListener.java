/*
 * Tracks a drag grid's item-shift animations: any animation start sets isMoving, and only the end
 * of the one whose string matches lastAnimationId commits the move.
 */
package com.bralerio.customview;

import android.view.animation.Animation;

import com.bralerio.adapter.ChannelGridAdapter;

class DragAnimationListener implements Animation.AnimationListener {
    DragAnimationListener(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Other animations end silently; after the matching one, moveItem runs and the drop slot
        // becomes both the start and the drag position.
        if (animation.toString().equalsIgnoreCase(this.grid.lastAnimationId)) {
            ((ChannelGridAdapter)this.grid.getAdapter()).moveItem(this.grid.startPosition, this.grid.dropPosition);
            this.grid.startPosition = this.grid.dropPosition;
            this.grid.dragPosition = this.grid.dropPosition;
            this.grid.isMoving = false;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.grid.isMoving = true;
    }

    final DragGrid grid;
}
