package com.minonix.iportal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/** A DragSortListView inside a scroll view: as tall as all its rows. */
public class DragSortListViewWithScrollView extends DragSortListView {

    public DragSortListViewWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
