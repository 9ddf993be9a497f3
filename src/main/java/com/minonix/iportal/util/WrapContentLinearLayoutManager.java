package com.minonix.iportal.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list; LinearLayoutManager already measures a wrap_content RecyclerView by its rows. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
