/*
 * Receives the events of a batch once its upload succeeds.
 */
package com.syvano.event;

import java.util.List;

public interface EventBatchListener {
  public void onEvents(List<Event> events);
}
