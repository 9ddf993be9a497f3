package com.minonix.iportal.presenters.my.favortie;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.news.MyFavorite;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.presenters.BasePresenter;
import com.minonix.iportal.ui.interfaces.my.favorite.FavoriteViewInterface;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in user's favourites from the portal a page at a time (SettingManager.PageSize)
 * and deletes them; the view is given every favourite loaded so far.
 */
public class FavoritePresenters extends BasePresenter<FavoriteViewInterface> {

    private final List<MyFavorite> favorites = new ArrayList<>();

    /**
     * refresh: load the first page anew; else the page that holds the next favourite after those
     * loaded (counted from what is loaded, so deletes shift nothing), skipping those already loaded.
     */
    public void fetchFavorites(final boolean refresh, boolean second) throws Exception {
        final int page = refresh ? 1 : favorites.size() / SettingManager.PageSize + 1;
        final int skip = refresh ? 0 : favorites.size() % SettingManager.PageSize;
        RequestParams params = new RequestParams();
        params.put("pageNo", page);
        params.put("pageSize", SettingManager.PageSize);
        params.setNeedLogin(true);
        mView.showLoading();
        SeuHttpClient.getClient().post(Urls.MyFavorite_List_URL, params, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                if (mView == null || data == null) {
                    super.onSuccess(statusCode, headers, response);
                    return;
                }
                if (refresh) {
                    favorites.clear();
                }
                for (int i = skip; i < data.length(); i++) {
                    favorites.add(new MyFavorite(data.optJSONObject(i)));
                }
                mView.fetchedData(new ArrayList<>(favorites), data.length() < SettingManager.PageSize);
            }
        });
    }

    public void deleteFavor(long id, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setNeedLogin(true);
        mView.showLoading();
        SeuHttpClient.getClient().post(Urls.MyFavorite_Delete_URL, params, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (mView == null || !"1".equals(response.optString("result"))) {
                    super.onSuccess(statusCode, headers, response);
                    return;
                }
                favorites.remove(position);
                mView.deletedData(new ArrayList<>(favorites));
            }
        });
    }

    /** Ends the view's loading state; a refused answer is logged as a failure. */
    private class Handler extends SudyJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            onFailure(statusCode, headers, new Exception(response.optString("reason")), response);
        }

        @Override
        public void onFinish() {
            if (mView != null) {
                mView.hideLoading();
            }
        }
    }
}
