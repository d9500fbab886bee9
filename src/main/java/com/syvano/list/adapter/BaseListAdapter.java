package com.syvano.list.adapter;

/**
 * Same adapter as {@link BaseMediaAdapter}.
 */
public abstract class BaseListAdapter extends BaseMediaAdapter {
}
