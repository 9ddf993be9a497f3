package com.minonix.iportal.ui.interfaces.my.favorite;

import com.minonix.iportal.db.news.MyFavorite;

import java.util.List;

/** The favourites screen, as FavoritePresenters tells it. */
public interface FavoriteViewInterface {

    void showLoading();

    void hideLoading();

    /** All favourites loaded so far; pullEnd: the last page has come. */
    void fetchedData(List<MyFavorite> result, boolean pullEnd);

    /** The favourites left after a delete. */
    void deletedData(List<MyFavorite> result);
}
