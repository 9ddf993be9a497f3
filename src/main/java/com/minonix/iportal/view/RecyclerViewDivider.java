/*
 * getItemOffsets leaves a gap of width pixels under each row, and onDraw fills that gap for every
 * visible child, so the line never covers row content.
 */
package com.minonix.iportal.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of a colour and a width (px) below each row of a vertical list. */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * The width defaults to one pixel; the paint's colour is black until setDividerColor is
     * called.
     */
    private int width = 1;

    public RecyclerViewDivider setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    public RecyclerViewDivider setDividerWith(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each line is drawn from the child's bottom edge down by width, exactly the gap
            // reserved in getItemOffsets.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + width, paint);
        }
    }
}
