package com.syvano.view;

/**
 * Same view type as {@link com.syvano.mvp.MvpView}.
 */
public interface MvpView extends com.syvano.mvp.MvpView {
}
