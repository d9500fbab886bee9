/*
 * Marker interface with no methods; BasePresenter bounds its view type by it.
 */
package com.simple.mvp;

public interface MvpView {
}
