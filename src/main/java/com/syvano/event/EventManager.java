/*
 * Singleton that takes in analytics events and routes them to the uploader or to storage.
 * addEventDelayed puts an event into a static pending list, drains it at once and posts the
 * drained list to the main-thread handler for upload after the given delay. init must run before
 * uploads can happen: it creates the EventUploader and schedules flushStored at a random delay,
 * which loads stored events and sends them in chunks of 10 on Wi-Fi or 3 otherwise. Successful
 * batches reach uploadListener, which marks them uploaded in EventStorage; events uploaded before
 * init are saved to storage instead.
 */
package com.syvano.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.share.max.util.CollectionUtils;
import com.share.max.util.DeviceInfo;
import com.syvano.event.storage.EventStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class EventManager {
  private static EventManager instance = null;

  private Context context;
  /**
   * Static and shared across callers; enqueue drains it on every call, so it holds events only
   * briefly.
   */
  protected static final List<Event> pending = new ArrayList<>();

  protected static Handler handler = new Handler(Looper.getMainLooper());
  private static final Random random = new Random();
  private EventUploader uploader;
  private String sessionId = "";

  private EventManager() {
    /* Empty private constructor */
  }

  public static EventManager getInstance() {
    if (instance == null) {
      synchronized (EventManager.class) {
        if (instance == null) {
          instance = new EventManager();
        }
      }
    }
    return instance;
  }

  private void dispatch(List<Event> events, EventBatchListener uploadListener) {
    if(!CollectionUtils.isEmpty(events)) {
      // Chunk size depends on connection type, for example 25 stored events on mobile data make 9
      // chunks.
      int eventsAtOnce = DeviceInfo.isWifi(context) ? 10 : 3;
      List<EventBatch> batches = EventBatch.split(events, eventsAtOnce);
      for (int i = 0; i < batches.size(); ++i) {
        // The batch index is passed along, but uploadBatch does not use it.
        uploadBatch(i, batches.get(i).events, uploadListener);
      }
    }
  }

  private List<Event> enqueue(Event event) {
    List<Event> eventListCopy = null;
    // A null event yields null, so addEventDelayed posts nothing.
    if (event == null) {
      return eventListCopy;
    }

    // Duplicates are detected through Event.equals, which compares session id and serial number.
    if (!pending.contains(event)) {
      pending.add(event);
    }

    eventListCopy = drainPending();
    return eventListCopy;
  }

  private void flushStored() {
    EventStorage.load(new EventStorage.LoadListener() {
      @Override
      public void onLoaded(List<Event> events) {
        if (CollectionUtils.isNotEmpty(events) && DeviceInfo.isNetworkAvailable(context)) {
          dispatch(events, uploadListener);
        }
      }
    });

    // This delete is issued right after the load is requested, without waiting for onLoaded.
    EventStorage.delete("session_id=? or serial_num=?", new String[] {"", ""});
  }

  private List<Event> drainPending() {
    List<Event> eventListCopy = new ArrayList<>(pending);
    pending.clear();
    return eventListCopy;
  }

  private static int randomDelay() {
    // Returns 0 to 119999 milliseconds.
    return random.nextInt(120000);
  }

  /**
   * Called only after a successful upload; it records the events as uploaded in storage.
   */
  private EventBatchListener uploadListener = new EventBatchListener() {
    @Override
    public void onEvents(List<Event> events) {
      markUploaded(events);
    }
  };

  public EventManager init(Context context, String targetAddress) {
    // Only the first call sets things up; later calls return this unchanged.
    if (uploader == null) {
      this.context = context.getApplicationContext();
      uploader = new EventUploader(this.context, targetAddress);
      // The first flush of stored events runs between 10 ms and about 120 s after init.
      handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              flushStored();
            }
          },
          randomDelay() + 10
      );
    }

    return this;
  }

  public EventManager setSessionId(String sessionId) {
    // Read by Event.initSessionKey and by EventUploader when it builds the "did" query parameter.
    this.sessionId = sessionId;
    return this;
  }

  protected void uploadBatch(final int batchId, final List<Event> batch, EventBatchListener listener) {
    if(!CollectionUtils.isEmpty(batch) && uploader != null) {
      uploader.send(batch, listener);
    } else if (!CollectionUtils.isEmpty(batch)) {
      // Before init there is no uploader: the events are stored, and init's flush sends them.
      EventStorage.save(batch);
    }
  }

  public void addEvent(Event event) {
    addEventDelayed(event, 0);
  }

  public void addEventDelayed(Event event, int delay) {
    // The returned list holds every pending event, including this one.
    final List<Event> toUpload = enqueue(event);
    if (toUpload != null) {
      handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // The whole drained list goes out as one call; EventUploader then regroups it by
              // folder.
              uploadBatch(0, toUpload, uploadListener);
            }
          },
          delay
      );
    }
  }

  protected void markUploaded(List<Event> batch) {
    EventStorage.markUploaded(batch);
  }

  public boolean isReady() {
    // Ready requires init to have run and the uploader to have a non-empty base URL and a queue.
    return uploader != null && uploader.isReady();
  }

  String getSessionId() {
    return sessionId;
  }

  Context getContext() {
    return context;
  }
}
