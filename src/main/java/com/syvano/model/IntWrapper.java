/*
 * Mutable holder for a single int value that callers can update.
 */
package com.syvano.model;

public class IntWrapper {
  public int value = 0;
  public IntWrapper(int value) {
    this.value = value;
  }
}
