package com.syvano.list.listener;

/**
 * Click on a list row, with the row's item and adapter position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
