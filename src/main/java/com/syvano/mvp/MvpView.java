package com.syvano.mvp;

/**
 * View with a progress display. Views implement either pair; the loading pair falls back to the
 * progress pair.
 */
public interface MvpView extends com.simple.mvp.MvpView {
    default void showProgress() {
    }

    default void hideProgress() {
    }

    /**
     * A view that overrides only the progress pair still reacts to showLoading and hideLoading.
     */
    default void showLoading() {
        showProgress();
    }

    default void hideLoading() {
        hideProgress();
    }
}
