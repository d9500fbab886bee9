/*
 * Holds a run of events bound for one upload folder, with a retry count, and renders their
 * payloads as a JSON array. split cuts a list into consecutive batches of at most step events.
 */
package com.syvano.event;

import com.share.max.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class EventBatch {

  public List<Event> events;

  public int retryCount = 0;

  public String folder = "";

  private static EventBatch slice(List<Event> events, int start, int end) {
    EventBatch eventBatch = new EventBatch();
    // subList returns a view, so the batch reads through to the caller's list.
    eventBatch.events = events.subList(start, end);
    return eventBatch;
  }

  public static List<EventBatch> split(List<Event> events, int step) {
    List<EventBatch> result;

    if(CollectionUtils.isEmpty(events)) {
      result = Collections.emptyList();
    } else {
      result = new ArrayList<>();
      int amount = events.size();
      // With 7 events and step 3: n is 2 and remainder is 1, giving slices [0,3), [3,6) and [6,7).
      // A step of 0 throws ArithmeticException here.
      int n = amount / step;
      int remainder = amount % step;
      // Fewer events than step gives n of 0, so everything goes into a single batch.
      if (n == 0 && amount > 0) {
        result.add(slice(events, 0, amount));
      } else {
        for (int i = 0; i < n; ++i) {
          result.add(slice(events, i * step, (i + 1) * step));
        }

        if (remainder > 0) {
          result.add(slice(events, n * step, n * step + remainder));
        }
      }
    }

    return result;
  }

  public JSONArray toJson() {
    JSONArray result = new JSONArray();
    for (Event event : events) {
      result.put(event.getData());
    }

    return result;
  }

  public boolean shouldGiveUp() {
    // Because scheduleRetry increments before each retry, upload stops once the count reaches 3,
    // allowing three POST attempts in total.
    return retryCount > 2;
  }
}
