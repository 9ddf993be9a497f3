package com.minonix.iportal.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list whose RecyclerView is as tall as its rows (wrap_content, e.g. in a scroll view). */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
