/*
 * Callback specialization whose result value is a Boolean flag.
 */
package com.syvano.callback;

public interface BooleanCallback extends Callback<Boolean> {}
