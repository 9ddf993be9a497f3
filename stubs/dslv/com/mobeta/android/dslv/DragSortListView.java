/*
 * Stand-in for DragSortListView (com.mobeta.android.dslv), which no registry serves: a ListView
 * whose rows are dragged to a new place. A long press picks a row up; lifting the finger over
 * another row drops it there and tells the DropListener drop(from, to). Only the members the app calls.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (dragFrom == INVALID_POSITION || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
            return super.onTouchEvent(ev) || dragFrom != INVALID_POSITION;
        }
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        int to = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (to == INVALID_POSITION) {
            to = ev.getY() < 0 ? 0 : getCount() - 1;
        }
        if (action == MotionEvent.ACTION_UP && dropListener != null) {
            dropListener.drop(from, to);
        }
        return true;
    }

    /** Keeps the checked row checked after it moved from one place to another. */
    public void moveCheckState(int from, int to) {
        int checked = getCheckedItemPosition();
        if (checked == INVALID_POSITION) {
            return;
        }
        if (checked == from) {
            checked = to;
        } else if (from < checked && checked <= to) {
            checked--;
        } else if (to <= checked && checked < from) {
            checked++;
        }
        setItemChecked(checked, true);
    }
}
