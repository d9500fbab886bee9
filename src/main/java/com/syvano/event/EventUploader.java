/*
 * Sends event batches to a server as JSON POST requests using Volley. send groups events into
 * per-folder batches when the queue exists and the manager is ready; otherwise it saves them to
 * EventStorage. Each batch posts {"data": [...]} to the base URL plus folder plus a query string
 * of device parameters, which is built once at construction, followed by the current "did". A
 * response counts as success and is reported to the listener. An error reaches the batch callback
 * through UploadTask as false, which schedules a retry on the main thread after 5 seconds until
 * the batch gives up.
 */
package com.syvano.event;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.network.RequestManager;
import com.share.max.util.CollectionUtils;
import com.share.max.util.DeviceInfo;
import com.syvano.ItemData;
import com.syvano.callback.BooleanCallback;
import com.syvano.event.storage.EventStorage;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class EventUploader {

  /**
   * Acts as the request's error listener, reporting a Volley error as an ItemData with code -1 and
   * the error message plus a false result; post fills in request, body and callback before
   * queuing.
   */
  class UploadTask implements Response.ErrorListener {

    public Request request;
    public JSONObject body;

    public BooleanCallback callback;

    @Override
    public void onErrorResponse(VolleyError error) {
      if (callback != null) {
        callback.onResult(ItemData.create(-1, error.getMessage()), false);
      }
    }
  }

  /**
   * Retries are posted to the main looper.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private RequestQueue queue;
  private String baseUrl = "";
  private String commonParams = "";

  EventUploader(Context context, String baseUrl) {
    this.baseUrl = baseUrl;
    queue = createQueue(context);
    commonParams = buildCommonParams(context);
  }

  private static RequestQueue createQueue(Context context) {
    RequestQueue queue = null;
    try {
      // A null context falls back to the shared RequestManager queue; otherwise a private queue is
      // built with a disk cache under the "volley" cache subdirectory and 2 network threads, and
      // it is started here.
      if (context == null) {
        queue = RequestManager.getInstance().getRequestQueue();
      } else {
        File cacheDir = new File(context.getCacheDir(), "volley");
        queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 2);
        queue.start();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Also covers a failure while building the private queue.
    if (queue == null) {
      queue = RequestManager.getInstance().getRequestQueue();
    }
    return queue;
  }

  private String buildUrl(String suffix, String commonParams) {
    StringBuilder sb = new StringBuilder(commonParams);
    // The session id is read on every call, so a later setSessionId affects subsequent uploads.
    // With base "B", folder "logs/" and params "?size=5.00…", the URL becomes
    // "Blogs/?size=5.00…&did=<id>".
    sb.append("&did=").append(EventManager.getInstance().getSessionId());
    return baseUrl + suffix + sb.toString();
  }

  private static JSONObject buildBody(EventBatch batch) {
    JSONObject body = new JSONObject();
    try {
      JSONArray array = batch.toJson();
      // The body has a single key, "data", holding one payload object per event.
      body.put("data", array);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return body;
  }

  private void upload(final EventBatch batch, final EventBatchListener listener) {
    // Null or exhausted batches are dropped silently, and the listener is not called.
    if(batch == null || batch.shouldGiveUp()) {
      return;
    }

    List<Event> events = batch.events;
    if(!CollectionUtils.isEmpty(events)) {
      postWithDefaults(
          buildUrl(batch.folder, commonParams),
          buildBody(batch),
          new BooleanCallback() {
            @Override
            public void onResult(ItemData error, Boolean data) {
              // Only an explicit true counts as success.
              if (data != null && data) {
                if (listener != null) {
                  listener.onEvents(batch.events);
                }
              } else if (error != null || data == null || !data) {
                scheduleRetry(batch, listener);
              }
            }
          }
      );
    }
  }

  private void postWithDefaults(String url, JSONObject body, BooleanCallback callback) {
    // Each request gets its own UploadTask, so the error callbacks of concurrent batches stay
    // separate.
    post(url, body, callback, new UploadTask());
  }

  private void post(String url, JSONObject body, final BooleanCallback callback, UploadTask task) {
    JsonObjectRequest request =
        new JsonObjectRequest(
            Request.Method.POST,
            url,
            body,
            new Response.Listener<JSONObject>() {

              @Override
              public void onResponse(JSONObject response) {
                if (callback != null) {
                  // Any JSON response counts as success; its content is not inspected.
                  callback.onResult(null, true);
                }
              }
            },
            task);

    // Caching is off, and Volley itself makes no retries (30 s timeout, 0 retries, backoff 1.0),
    // so retries come only from scheduleRetry.
    request.setShouldCache(false);
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, 0, 1.0f);
    request.setRetryPolicy(retryPolicy);
    task.request = request;
    task.body = body;
    task.callback = callback;
    queue.add(request);
  }

  private static String resolutionOf(Context context) {
    // Formatted as height*width, for example "1920*1080".
    return context.getResources().getDisplayMetrics().heightPixels +
        "*" +
        context.getResources().getDisplayMetrics().widthPixels;
  }

  private void scheduleRetry(final EventBatch batch, final EventBatchListener listener) {
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The count is incremented before upload checks shouldGiveUp: after failures at counts 0,
        // 1 and 2, the count becomes 3 and upload stops.
        batch.retryCount++;
        upload(batch, listener);
      }
    }, 5000);
  }

  private static String buildCommonParams(final Context context) {
    StringBuilder builder = new StringBuilder();
    builder.append("?");
    // String.format uses the default locale, so a comma decimal such as "5,20" fails Float.valueOf
    // and falls back to "4.67".
    String screenSize = String.format("%.2f", DeviceInfo.getScreenDiagonalInches(context));
    try {
      Float.valueOf(screenSize);
    } catch (NumberFormatException ex) {
      screenSize = "4.67";
      ex.printStackTrace();
    }
    builder.append("size=").append(screenSize);

    String resolution = resolutionOf(context);

    builder.append("&resolution=").append(resolution);
    // If encoding throws, the remaining parameters in this block are skipped, but the string is
    // still built.
    try {
      builder.append("&model=").append(URLEncoder.encode(Build.MODEL, "utf-8"));
      // Short display name without daylight-saving adjustment.
      String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
      builder.append("&timezone=").append(URLEncoder.encode(timeZone, "utf-8"));
      builder.append("&android_id=").append(DeviceInfo.getAndroidId(context));
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    builder.append("&os=android");
    // These last values are appended without URL encoding.
    builder.append("&os_v=").append(Build.VERSION.SDK_INT);
    builder.append("&app_v=").append(DeviceInfo.getAppVersionName(context));
    builder.append("&mac=").append(DeviceInfo.getMacAddress(context));
    builder.append("&imei=").append(DeviceInfo.getImei(context));
    return builder.toString();
  }

  public void send(List<Event> events, EventBatchListener listener) {
    // When the queue is missing or the manager is not ready, events are saved instead of sent.
    if (queue != null && EventManager.getInstance().isReady()) {
      EventGrouper grouper = new EventGrouper(events);
      List<EventBatch> batches = grouper.buildBatches();
      for (EventBatch batch : batches) {
        upload(batch, listener);
      }
    } else {
      EventStorage.save(events);
    }
  }

  public boolean isReady() {
    // Ready means a non-empty base URL and a request queue.
    return !TextUtils.isEmpty(baseUrl) && queue != null;
  }
}
