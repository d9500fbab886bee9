/*
 * Defines the view contract a presenter uses to deliver paged list data or to report that there is
 * none.
 */
package com.syvano.list;

import com.simple.mvp.MvpView;

import java.util.List;

public interface ListDisplay<D> extends MvpView {

    void showData(List<D> dataList, boolean reachEndPage);

    void showEmpty();
}
