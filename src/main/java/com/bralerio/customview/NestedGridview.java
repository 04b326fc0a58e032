/*
 * GridView that asks for its full content height when measured, so every row is laid out at once.
 */
package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NestedGridview extends GridView {
    public NestedGridview(Context context)
    {
        super(context);
    }

    public NestedGridview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NestedGridview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // 按内容展开全部高度，便于嵌套在滚动视图中
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // MeasureSpec keeps its mode in the top two bits, so shifting by 2 gives the largest size
        // that fits; with AT_MOST the grid grows to all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
