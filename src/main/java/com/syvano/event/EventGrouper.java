/*
 * Partitions events by their group number and turns each group into an EventBatch. Each batch
 * takes its folder from a static group-to-folder table, which currently maps only group 1. A group
 * missing from the table gets an empty folder.
 */
package com.syvano.event;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public class EventGrouper {

  private static SparseArray<String> folders = new SparseArray<>();

  static {
    folders.put(1, "logs/");
  }

  private final SparseArray<List<Event>> eventsByGroup = new SparseArray<>();

  public EventGrouper(List<Event> pending) {
    for (Event event : pending) {
      // Null entries are dropped, not grouped.
      if (event != null) {
        List<Event> events = eventsByGroup.get(event.group);
        if (events == null) {
          events = new LinkedList<>();
          eventsByGroup.put(event.group, events);
        }
        events.add(event);
      }
    }
  }

  public final List<EventBatch> buildBatches() {
    List<EventBatch> batches = new LinkedList<>();
    // SparseArray iterates keys in ascending order, so batches come out sorted by group.
    for (int i = 0; i < eventsByGroup.size(); ++i) {
      int key = eventsByGroup.keyAt(i);
      EventBatch batch = new EventBatch();
      // The batch shares the group's list rather than copying it.
      batch.events = eventsByGroup.get(key);
      batch.folder = folders.get(key, "");
      batches.add(batch);
    }

    return batches;
  }
}
