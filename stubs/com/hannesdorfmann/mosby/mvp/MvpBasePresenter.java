package com.hannesdorfmann.mosby.mvp;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Mosby's base presenter: holds its view weakly, so a presenter never keeps a finished screen alive.
 * getView() is null while no view is attached.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
