/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry here serves:
 * a pull layout around one content view. Dragging the content down past a threshold while it is at
 * its top refreshes; dragging it up past the threshold while it is at its end loads more, unless
 * there is no more data. The content follows the finger and stays pulled until the caller finishes.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int slop;
    private final float threshold;
    private float downY;
    private int pull; // 1 dragging down, -1 dragging up, 0 not dragging
    private int state; // 1 refreshing, -1 loading more, 0 idle
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshLayout finishRefresh() {
        return finish(1);
    }

    /** Ends loading more; with noMoreData, pulling up loads no more until a call says otherwise. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        this.noMoreData = noMoreData;
        return finish(-1);
    }

    private RefreshLayout finish(int which) {
        if (state == which) {
            state = 0;
            getChildAt(0).setTranslationY(0);
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getChildAt(0);
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && state == 0) {
                    if (dy > slop && refreshListener != null && !content.canScrollVertically(-1)) {
                        pull = 1;
                    } else if (dy < -slop && loadMoreListener != null && !noMoreData && !content.canScrollVertically(1)) {
                        pull = -1;
                    }
                    if (pull != 0) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != 0) {
                    content.setTranslationY(pull * Math.max(0, pull * dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    if (Math.abs(content.getTranslationY()) >= threshold) {
                        state = pull;
                        content.setTranslationY(pull * threshold);
                        if (pull > 0) {
                            refreshListener.onRefresh(this);
                        } else {
                            loadMoreListener.onLoadMore(this);
                        }
                    } else {
                        content.setTranslationY(0);
                    }
                    pull = 0;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
