package com.minonix.iportal.presenters;

/** A screen's presenter; SudyActivity hands it the screen as its view. */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
