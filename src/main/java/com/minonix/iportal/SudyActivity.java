/*
 * Base screen. onCreate registers the screen with ActivityUtil, attaches the presenter, then runs
 * setRootView and initWidght, which subclasses extend by calling super first. With a title bar,
 * setRootView loads the frame and keeps its content area, and the overridden setContentView
 * inflates later layouts into that area. initWidght then wires the toolbar, title, right text and
 * back button, and onDestroy undoes the registration and the presenter link.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.presenters.BasePresenter;
import com.minonix.iportal.util.ActivityUtil;
import com.minonix.iportal.util.ToastUtil;

import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * Base of the app's screens. onCreate runs setRootView() and then initWidght(). Unless
 * isNeedToolbar is set false before super.onCreate, the screen gets the title bar and
 * setContentView puts the layout below it. A presenter set before super.onCreate gets the screen
 * as its view.
 */
public class SudyActivity<V, P extends BasePresenter<V>> extends AppCompatActivity
        implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    protected String TAG = getClass().getSimpleName();
    protected Activity activity;
    /**
     * Read in onCreate, so a subclass must set it before calling super.onCreate.
     */
    protected boolean isNeedToolbar = true;
    /**
     * Set by a subclass before super.onCreate; null means no presenter is attached or detached.
     */
    protected P mPresenter;

    private Toolbar toolbar;
    private TextView titleName;
    private TextView titleRight;
    private ImageView titleBack;
    /**
     * Stays null without a title bar, which sends setContentView down its plain path.
     */
    private ViewGroup content;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityUtil.add(this);
        if (mPresenter != null) {
            // Attached before setRootView and initWidght, so the presenter already has its view
            // while the widgets are built.
            mPresenter.attachView((V) this);
        }
        setRootView();
        initWidght();
    }

    @Override
    protected void onDestroy() {
        // Undone before super.onDestroy, in the same order as in onCreate.
        ActivityUtil.remove(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected void setRootView() {
        if (isNeedToolbar) {
            // Calls the parent's setContentView directly, bypassing the override below, because
            // content has not been found yet.
            super.setContentView(R.layout.activity_sudy);
            content = (ViewGroup) findViewById(R.id.sudy_content);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (content == null) {
            super.setContentView(layoutResID);
            return;
        }
        // Clears what an earlier call put there, so a second call replaces the layout instead of
        // stacking a second one.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    protected void initWidght() {
        if (!isNeedToolbar) {
            // Without the bar the title fields stay null, so setTitleName, setTitleNameColor,
            // setTitleBack, setTitleRightText and showTitleRes need a screen that has the title
            // bar.
            return;
        }
        toolbar = (Toolbar) findViewById(R.id.sudy_toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.sudy_title);
        titleName = (TextView) findViewById(R.id.title_name);
        titleRight = (TextView) findViewById(R.id.title_rightTv);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        // The colour comes from the skin manager, so the bar follows the current skin.
        toolbar.setBackgroundColor(SkinCompatUserThemeManager.get().getColor(R.color.primaryColor));
    }

    public void setTitleName(String name) {
        titleName.setText(name);
    }

    public void setTitleNameColor(int colorRes) {
        titleName.setTextColor(getResources().getColor(colorRes));
    }

    /** Shows or hides the back button; icon is a drawable id, or 0 for the default one. */
    public void setTitleBack(boolean show, int icon) {
        titleBack.setVisibility(show ? View.VISIBLE : View.GONE);
        // Passing 0 keeps the icon the layout already shows.
        if (icon != 0) {
            titleBack.setImageResource(icon);
        }
    }

    public void setTitleRightText(String text) {
        titleRight.setText(text);
        titleRight.setVisibility(View.VISIBLE);
    }

    /** Shows the title bar's menu item of this id (R.menu.sudy_title, where all start hidden). */
    public void showTitleRes(int itemId) {
        toolbar.getMenu().findItem(itemId).setVisible(true);
    }

    public void toast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Only the back button is handled here; subclasses call super and then test their own
            // ids.
            onBackPressed();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks every menu click as consumed; subclasses override this to act on
        // items.
        return true;
    }
}
