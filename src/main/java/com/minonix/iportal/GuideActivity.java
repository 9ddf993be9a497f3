/*
 * Shows a full-screen guide pager over four entries and reacts when the user drags past the last
 * page. The page-change listener records the selected index and the highest scroll state reached
 * since the pager was last idle. When the pager goes idle on the last page after only a drag,
 * InitUtil.upgradeAdvert runs and the static hasScroll is set. While in the foreground the screen
 * is registered on the bus, and an InitClientConfigEvent reruns upgradeAdvert on the UI thread
 * once hasScroll is true.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.minonix.iportal.adapter.GuideViewPageApapter;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitClientConfigEvent;
import com.minonix.iportal.util.InitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends SudyActivity {

    private ViewPager mPager;
    private GuideViewPageApapter mAdapter;
    private List<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Like the window flags above, this is set before super.onCreate so both are in place when
        // the base class's onCreate runs.
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_imageindicator);
        initData();
        mAdapter = new GuideViewPageApapter(this,ids);
        mPager = (ViewPager) findViewById(R.id.guide_view_pager_index);
        if (mPager != null) {
            mPager.setAdapter(mAdapter);
        }
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            // peakState holds the highest scroll state seen since the pager last went idle: 0 idle,
            // 1 dragging, 2 settling.
            int peakState = ViewPager.SCROLL_STATE_IDLE;
            int currentPageIndex = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe to a new page goes 1 → 2 → 0, leaving peakState at 2; a drag on the last
                // page, where no next page exists, goes 1 → 0 and leaves it at 1.
                if (state >= peakState) {
                    peakState = state;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPageIndex == ids.size() - 1) {
                        // Only the drag-without-settle case counts: at index 3 of 4, pulling past
                        // the end triggers it, while arriving on that page by a swipe does not.
                        if (peakState == ViewPager.SCROLL_STATE_DRAGGING) {
                        	InitUtil initUtil = new InitUtil(GuideActivity.this);
                        	initUtil.upgradeAdvert();
							hasScroll = true;
                        }
                    }
                    if (currentPageIndex == 0) {
						if (peakState == ViewPager.SCROLL_STATE_DRAGGING) {
                        }
                    }
                    // Reset so the next gesture is judged on its own.
                    peakState = ViewPager.SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                currentPageIndex = index;
            }
        };
        mPager.setOnPageChangeListener(onPageChangeListener);

    }

    /**
     * 引导图的资源 id
     */
    private void initData() {
        // The entries are handed to the adapter as strings; their count sets the last index (3)
        // that the listener treats as the final page.
        ids.add("2130837785");
        ids.add("2130837786");
        ids.add("2130837787");
        ids.add("2130837788");
    }

    /**
     * Static, so it stays true for later instances of this activity in the same process;
     * onReciveChat reads it.
     */
    public static boolean hasScroll = false;


    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onReciveChat(InitClientConfigEvent event){
        // Otto delivers on the posting thread, so the work is moved to the UI thread here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasScroll) {
                    InitUtil initUtil = new InitUtil(GuideActivity.this);
                    initUtil.upgradeAdvert();
                }
            }
        });
    }

}
