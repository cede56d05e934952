/*
 * Ties one WebView to a PlayableHost and a JsBridge: it holds the values the page can query,
 * pushes changes to the page as events through the host, and routes page calls to the bridge.
 * Instances come only from create, which rejects a null view or host, so jsHost is never null.
 * Setters store a value and return this for chaining, and the sound, replay and fullscreen setters
 * also send an event at once. A layout listener keeps sizeInfo current and reports each change in
 * the view's size.
 */
package com.bytedance.sdk.openadsdk.playable;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PlayableSession {
  private Context context;
  private WeakReference<WebView> webViewRef;
  private JsBridge bridge;
  private PlayableHost jsHost;

  private String playableUrl;
  private String playableId;

  private boolean soundOn;
  private boolean replayEnabled;
  private boolean fullscreenOn;

  private String playableTitle;
  private String playableDesc;

  /**
   * Free-form key/value pairs that the bridge's info handler copies into its reply.
   */
  private Map<String, String> extras;

  /**
   * Last size seen by the layout listener; because both start at 0, a view still laid out at 0x0
   * sends no event.
   */
  private int viewWidth = 0;
  private int viewHeight = 0;
  /**
   * Empty until the first size change, so the size handler replies {} before layout.
   */
  private JSONObject sizeInfo = new JSONObject();
  /**
   * Null until setStatus runs.
   */
  private JSONObject statusInfo;
  private JSONObject webInfo;

  private PlayableSession(final WebView webView, PlayableHost host) {
    this.extras = new HashMap();

    this.context = webView.getContext();
    this.webViewRef = new WeakReference(webView);

    // context must be assigned before this line, because the JsBridge constructor reads it through
    // getContext.
    this.bridge = new JsBridge(this);

    this.jsHost = host;

    WebViewConfigurer.setupWebView(webView);

    // Reports the web view size to the page whenever it changes
    ViewTreeObserver vto = webView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        try {
          // Layout fires often, and only a real change goes on: e.g. 1080x1920 after 0x0 sends one
          // event, and later layouts at the same size send nothing.
          if (viewWidth == webView.getWidth() && viewHeight == webView.getHeight()) {
            return;
          }
          viewWidth = webView.getWidth();
          viewHeight = webView.getHeight();

          // The field is replaced with a new, complete object instead of being changed in place.
          JSONObject sizeInfo = new JSONObject();
          sizeInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), viewWidth);
          sizeInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), viewHeight);
          sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), sizeInfo);
          PlayableSession.this.sizeInfo = sizeInfo;
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
        } 
      }
    });
  }

  public Context getContext() {
    return this.context;
  }

  public PlayableSession putExtra(String key, String value) {
    this.extras.put(key, value);

    return this;
  }

  /**
   * Returns the live map, so a caller's changes affect later info replies.
   */
  public Map<String, String> getExtras() {
    return this.extras;
  }

  public PlayableSession setPlayableTitle(String title) {
    this.playableTitle = title;

    return this;
  }

  public PlayableSession setPlayableUrl(String playableUrl) {
    this.playableUrl = playableUrl;

    return this;
  }

  public JSONObject getStatusInfo() {
    return statusInfo;
  }

  /**
   * Wraps status in a fresh object under one decoded key; on failure the previous statusInfo is
   * kept.
   */
  public PlayableSession setStatus(String status) {
    try {
      JSONObject statusInfo = new JSONObject();
      statusInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), status);

      this.statusInfo = statusInfo;
    } catch (Throwable throwable) {
      ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
    }
    return this;
  }

  public String getPlayableUrl() {
    return this.playableUrl;
  }

  public String getPlayableTitle() {
    return this.playableTitle;
  }

  public PlayableSession setPlayableDesc(String playableDesc) {
    this.playableDesc = playableDesc;

    return this;
  }

  public String getPlayableDesc() {
    return this.playableDesc;
  }

  public PlayableSession setPlayableId(String id) {
    this.playableId = id;

    return this;
  }

  public String getPlayableId() {
    return this.playableId;
  }

  /**
   * Stores the value first, then notifies the page; a failed send is reported, but the new value
   * stays stored.
   */
  public PlayableSession setSoundOn(boolean soundOn) {
    this.soundOn = soundOn;

    try {
      JSONObject soundInfo = new JSONObject();
      soundInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.soundOn);

      sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), soundInfo);
    } catch (Throwable throwable) {
      ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
    }
    return this;
  }

  public boolean isSoundOn() {
    return this.soundOn;
  }

  /**
   * Same store-then-notify pattern as setSoundOn.
   */
  public PlayableSession setReplayEnabled(boolean replayEnabled) {
    this.replayEnabled = replayEnabled;

    try {
      JSONObject replayInfo = new JSONObject();
      replayInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.replayEnabled);

      sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), replayInfo);
    } catch (Throwable throwable) {
      ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
    }
    return this;
  }

  public boolean isReplayEnabled() {
    return this.replayEnabled;
  }

  /**
   * Same store-then-notify pattern as setSoundOn.
   */
  public PlayableSession setFullscreenOn(boolean fullscreenOn) {
    this.fullscreenOn = fullscreenOn;

    try {
      JSONObject fullscreenInfo = new JSONObject();
      fullscreenInfo.put(com.hunting.matrix_callershow.StringDecoder.decode(""), this.fullscreenOn);

      sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), fullscreenInfo);
    } catch (Throwable throwable) {
      ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
    }

    return this;
  }

  public Set<String> getHandlerNames() {
    return this.bridge.getHandlerNames();
  }

  /**
   * Logs only when debugging is on, then delegates to the host; jsHost is non-null because create
   * checks it.
   */
  public void sendJsEvent(String func, JSONObject params) {
    if (ErrorReporter.isDebugEnabled()) {
      ErrorReporter.debug(com.hunting.matrix_callershow.StringDecoder.decode(""), new StringBuilder().append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(func).append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(params != null ? params.toString() : "").toString());
    }
    this.jsHost.sendJsEvent(func, params);
  }

  /**
   * Asks the host on every call; nothing is cached here.
   */
  public PlayableConfig getConfig() {
    return this.jsHost.getConfig();
  }

  public PlayableHost getHost() {
    return this.jsHost;
  }

  public JSONObject getSizeInfo() {
    return this.sizeInfo;
  }

  public JSONObject getWebInfo() {
    return this.webInfo;
  }

  public void performHostAction() {
    this.jsHost.onHostAction();
  }

  public void disableReplay() {
    this.setReplayEnabled(false);
  }

  public void enableReplay() {
    this.setReplayEnabled(true);
  }

  /**
   * Unregisters both bridge sensor listeners; any throwable is dropped so teardown cannot fail
   * here.
   */
  public void releaseSensors() {
    try {
      this.bridge.enableSensors();
    } catch (Throwable ignored) {
      ;
    }

  }

  /**
   * Times the bridge call in milliseconds for the debug log, e.g. a start at 1000 and an end at
   * 1004 logs 4. The bridge's result is returned unchanged: null for unknown names or failures.
   */
  public JSONObject invokeHandler(String func, JSONObject params) {
    long ts = System.currentTimeMillis();

    if (ErrorReporter.isDebugEnabled()) {
      ErrorReporter.debug(com.hunting.matrix_callershow.StringDecoder.decode(""), new StringBuilder().append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(func).append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(params != null ? params.toString() : "").toString());
    }
    JSONObject result = this.bridge.invokeHandler(func, params);

    if (ErrorReporter.isDebugEnabled()) {
      ErrorReporter.debug(com.hunting.matrix_callershow.StringDecoder.decode(""), new StringBuilder().append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(func).append(com.hunting.matrix_callershow.StringDecoder.decode("")).append(System.currentTimeMillis() - ts).append(" ").append(result != null ? result.toString() : "").toString());
    }
    return result;
  }

  /**
   * Returns null instead of throwing when either argument is null; each successful call adds
   * another layout listener to webView, so calling it twice for one view reports size changes
   * twice.
   */
  public static PlayableSession create(WebView webView, PlayableHost host) {
    if (webView == null || host == null) {
      return null;
    }

    PlayableSession session = new PlayableSession(webView, host);
    return session;
  }
}
