/*
 * Shows the signed-in user's saved articles in a swipe-menu list with pull-to-refresh, load-more,
 * an edit mode and per-row delete. The activity owns one favorites list and hands it to
 * MyFavoriteArticleAdapter by reference, so each reload or delete replaces that list's contents in
 * place and then tells the adapter to redraw. Loads go out through
 * FavoritePresenters.fetchFavorites and come back through fetchedData, which swaps the list and
 * calls render to stop the refresh animations and relabel the title button. Deletes go out through
 * deleteFavor and come back through deletedData. A tap on a row opens the article detail screen.
 */
package com.minonix.iportal.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.news.MyFavorite;
import com.minonix.iportal.listeners.OnItemClickListener;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;
import com.minonix.iportal.presenters.my.favortie.FavoritePresenters;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.ui.interfaces.my.favorite.FavoriteViewInterface;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends SudyActivity<FavoriteViewInterface, FavoritePresenters> implements FavoriteViewInterface {

    private SwipeMenuRecyclerView listView;
    /**
     * Shared with the adapter by reference. It is only cleared and refilled, never reassigned, so
     * the adapter always reads the current rows.
     */
    private List<MyFavorite> favorites = new ArrayList<>();
    private MyFavoriteArticleAdapter mAdapter;
    private TextView rightTtext;
    private ProgressDialog progressDialog;
    private boolean isRefresh = false;
    private long userId = 0;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private boolean isShow = false;// 是否显示删除图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar flag and the presenter are both set before super.onCreate, so they are
        // already in place while the base class's onCreate runs.
        isNeedToolbar = false;
        initPresenter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        // A failure in initData is logged, and the rest of the screen is still built.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        userId = SeuMobileUtil.getCurrentUserId();
        // No fetch is issued here. The first load comes from onResume, which follows onCreate.
        initAdapter();
        initActionBar();
    }

    protected void initAdapter() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.favorite_refresh_layout);
        listView = (SwipeMenuRecyclerView) findViewById(R.id.listView_myfavorite);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyFavoriteArticleAdapter(this, favorites);
        listView.setAdapter(mAdapter);
        // The delete icon only reports the row's item. The presenter is asked to delete only after
        // the user confirms in the dialog.
        mAdapter.setmDeleteItemClickListener(new OnItemClickListener<MyFavorite>() {
            @Override
            public void onClick(final MyFavorite item, final int position) {
                AlertDialogUtil.confirm(activity, new AlertDialogConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The list may have been reloaded since the row was bound, so the chosen
                        // favourite is found again by its id rather than by the bound position.
                        for (int i = 0; i < favorites.size(); i++) {
                            if (favorites.get(i).getId() == item.getId()) {
                                // Both the favourite's id and its current index go to the
                                // presenter, and the outcome comes back through deletedData.
                                mPresenter.deleteFavor(item.getId(), i);
                            }
                        }
                    }
                }, new String[]{"确认删除？"});
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                try {
                    // Pull-to-refresh and onResume pass true as the first argument, and load-more
                    // passes false. Exceptions here are only printed.
                    mPresenter.fetchFavorites(true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try {
                    mPresenter.fetchFavorites(false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setItemClickListener(new MyFavoriteArticleAdapter.OnItemClickCallBack() {
            @Override
            public void mOnItemClickListener(int position) {
                // The adapter position indexes the shared list directly.
                MyFavorite myFavor = favorites.get(position);
                // The detail screen gets its article data from extras, so each field it needs is
                // copied from the favourite.
                Intent intent = new Intent(MyFavoriteActivity.this, ArticleDetailNoExtraActivity.class);
                intent.putExtra("articleId", myFavor.getArticleId());
                intent.putExtra("siteId", myFavor.getSiteId());
                intent.putExtra("articleUrl", myFavor.getArticleUrl());
                intent.putExtra("articleTitle", myFavor.getArticleTitle());
                intent.putExtra("commentNeedConfirm", -1);
                intent.putExtra("commentState", -1);
                startActivity(intent);
            }
        });
    }

    public void initPresenter() {
        mPresenter = new FavoritePresenters();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initActionBar() {
        findViewById(R.id.title_back_black).setOnClickListener(backListener);
        rightTtext = (TextView) findViewById(R.id.title_rightTv);
        rightTtext.setOnClickListener(rightListener);
    }

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles edit mode. The button reads 完成 while delete icons show and 编辑 otherwise, and
            // a full redraw makes each row re-check its icon.
            isShow = !isShow;
            if (isShow) {
                rightTtext.setText("完成");
            } else {
                rightTtext.setText("编辑");
            }
            mAdapter.setShow(isShow);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only prepares state: it empties the list and creates the progress dialog that render later
     * dismisses.
     */
    private void initData() throws Exception {
        favorites.clear();
        progressDialog = CommonProgressDialog.createCommonProgressDialog(this, progressDialog);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean isRefreshing = false;

    /**
     * Shared finishing step for each load that reaches fetchedData. It pushes the edit-mode flag
     * into the adapter, redraws, ends both refresh animations, relabels the title button and
     * dismisses the progress dialog.
     */
    private void render(boolean pullEnd) {
        mAdapter.setShow(isShow);
        mAdapter.notifyDataSetChanged();

        // The list is replaced wholesale, so the item count is the total loaded; the presenter tells
        // whether the last page has come, and then load-more finishes with noMoreData true.
        refreshLayout.finishRefresh();
        if (pullEnd) {
            refreshLayout.finishLoadMore(0,true,true);
        } else {
            refreshLayout.finishLoadMore(0,true,false);
        }

        // With no rows the title button is blanked, since there is nothing to edit. Otherwise its
        // label follows isShow.
        if (mAdapter.getItemCount() == 0) {
            rightTtext.setText("");
        } else if (isShow) {
            rightTtext.setText("完成");
        } else {
            rightTtext.setText("编辑");
        }
        progressDialog.dismiss();
        isRefreshing = false;
    }

    @Override
    public void showLoading() {
        // isRefreshing is only written in this class: it is set here and cleared in hideLoading
        // and render.
        isRefreshing = true;
    }

    @Override
    public void hideLoading() {
        isRefreshing = false;
        // A refresh that fails ends here as well, so the header stops spinning.
        refreshLayout.finishRefresh();
    }

    @Override
    public void fetchedData(List<MyFavorite> result, boolean pullEnd) {
        // An empty result hides the whole refresh layout, pull handle included, and shows the
        // empty view instead. A later non-empty result swaps them back.
        if (result.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Clearing before addAll keeps rows from an earlier load from staying behind. For example,
        // a reload returning 3 items after 5 leaves exactly 3.
        favorites.clear();
        favorites.addAll(result);
        // Tells the recycler's own load-more footer that the data is not empty and whether more
        // remains. The refresh layout's footer is handled separately in render.
        listView.loadMoreFinish(false,pullEnd);
        render(pullEnd);
    }

    @Override
    public void deletedData(List<MyFavorite> result) {
        toast("删除收藏成功");
        // The presenter hands back the full remaining list, which replaces the shared list the
        // same way as in fetchedData. render is not called here.
        favorites.clear();
        favorites.addAll(result);
        mAdapter.notifyDataSetChanged();
        // Deleting the last row switches to the empty view. Otherwise visibility is left as it is
        // and only the button label is refreshed.
        if (mAdapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightTtext.setText("");
        } else if (isShow) {
            rightTtext.setText("完成");
        } else {
            rightTtext.setText("编辑");
        }
    }

    /**
     * 每次回到页面时重新加载收藏列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mPresenter.fetchFavorites(true, false);
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }
}
