package com.hannesdorfmann.mosby.mvp;

/**
 * Stand-in for Mosby's MVP presenter interface: a presenter is given its view when the view comes up and loses it
 * when the view goes away.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    /**
     * @param retainInstance true when the presenter outlives this view (e.g. a configuration change)
     */
    void detachView(boolean retainInstance);
}
