/*
 * GridView that, when its layout height is WRAP_CONTENT, measures itself tall enough to show all
 * its rows instead of being limited by the parent's height. Any other height is measured as usual.
 */
package com.rz.pregnancy.tracker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView
{
    public MyGridView(Context context)
    {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            // Calculate entire height by providing a very large height hint.
            final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // MeasureSpec stores the mode in the top two bits, so the size is shifted right by two
            // to fit into the remaining bits.
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
