package com.syvano.list;

import com.simple.mvp.MvpView;

import java.util.List;

/**
 * View contract for paged lists.
 */
public interface ListDisplay<D> extends MvpView {

    /**
     * hasMore tells whether a further page may follow.
     */
    void showData(List<D> dataList, boolean hasMore);

    void showEmpty();
}
