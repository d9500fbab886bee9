/*
 * Generic result callback receiving an error object and a typed payload.
 */
package com.syvano.callback;

import com.syvano.ItemData;

public interface Callback<T> {

  void onResult(ItemData error, T data);
}
