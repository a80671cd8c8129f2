package dk.dr.nyheder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The tip form as its presenter sees it: a progress dialog while a tip is sent, then the outcome.
 */
public interface TipView extends MvpView {

    /**
     * Called on the thread that calls submitTip. The outcome then comes on the main thread.
     */
    void showProgressDialog();

    void onFormSubmitSuccess(String message);

    void onFormSubmitError(String message);
}
