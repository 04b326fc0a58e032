/*
 * Starts a drag when a grid item is long-pressed, reading coordinates from the MotionEvent given
 * at construction. For a draggable position it marks the item selected and disabled, stores item
 * size and row count on the grid, snapshots the item into a bitmap and hands it to startDrag at
 * the raw touch point. It then hides the original view so only the floating copy shows. Returning
 * true consumes the long press; every other path returns false.
 */
package com.bralerio.customview;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bralerio.R;

class DragLongClickListener implements AdapterView.OnItemLongClickListener {
    DragLongClickListener(DragGrid grid, MotionEvent event) {
        this.grid = grid;
        this.event = event;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // prepareDrag runs first on every long press, even for positions that are then refused.
        this.grid.prepareDrag();
        int x = (int)this.event.getX();
        int y = (int)this.event.getY();
        this.grid.startPosition = position;
        this.grid.dragPosition = position;
        // items at positions 0 and 10 cannot be dragged
        if (this.grid.startPosition != 0 && this.grid.startPosition != 10) {
            // getChildAt counts only visible children, so the adapter position is offset by the
            // first visible position; position 14 with first visible 8 is child 6.
            ViewGroup itemView = (ViewGroup)this.grid.getChildAt(this.grid.dragPosition - this.grid.getFirstVisiblePosition());
            RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_lay);
            itemLayout.setSelected(true);
            itemLayout.setEnabled(false);
            this.grid.itemHeight = itemView.getHeight();
            this.grid.itemWidth = itemView.getWidth();
            this.grid.itemTotalCount = this.grid.getCount();
            // Rows round up: 11 items in 4 columns give 2 full rows and a remainder of 3, so 3
            // rows.
            this.grid.rowCount = this.grid.itemTotalCount / this.grid.columnCount;
            this.grid.remainder = this.grid.itemTotalCount % this.grid.columnCount;
            if (this.grid.remainder != 0) {
                DragGrid dragGrid = this.grid;
                ++dragGrid.rowCount;
            } else {
                this.grid.rowCount = this.grid.rowCount;
            }

            if (this.grid.dragPosition != -1) {
                // dragPoint is where the finger sits inside the item, while dragOffset is the gap
                // between screen and view coordinates of the same touch.
                this.grid.dragPointX = this.grid.downX - itemView.getLeft();
                this.grid.dragPointY = this.grid.downY - itemView.getTop();
                this.grid.dragOffsetX = (int)(this.event.getRawX() - (float)x);
                this.grid.dragOffsetY = (int)(this.event.getRawY() - (float)y);
                this.grid.dragItemView = itemView;
                // Dropping and re-enabling the cache makes the bitmap copy show the item's
                // current, selected look.
                itemView.destroyDrawingCache();
                itemView.setDrawingCacheEnabled(true);
                Bitmap dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
                this.grid.vibrator.vibrate(50L);
                this.grid.startDrag(dragBitmap, (int)this.event.getRawX(), (int)this.event.getRawY());
                this.grid.onDragStart();
                itemView.setVisibility(View.INVISIBLE);
                this.grid.isMoving = false;
                // Keeps parents from taking the following move events, so the grid receives the
                // whole drag.
                this.grid.requestDisallowInterceptTouchEvent(true);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    final DragGrid grid;
    private final MotionEvent event;

}
