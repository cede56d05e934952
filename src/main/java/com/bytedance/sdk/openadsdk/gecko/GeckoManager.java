/*
 * Serves ad web resources from an offline cache and starts their download. preload builds a
 * GeckoUpdater configured with the app key, a cache folder under the app cache directory and a
 * randomly chosen host. It also registers a statistics listener that reports one event type
 * against the matching AdInfo, then requests updates for every channel key it was given. At load
 * time, getResponse finds the entry for a URL in the channel's config, opens the named file
 * through an OfflineResourceLoader and wraps it with its headers as a WebResourceResponse. The
 * parsed config of the last channel read is kept in lastEntry and shared across calls.
 */
package com.bytedance.sdk.openadsdk.gecko;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.cache2.AdEventLogger;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.io.stream.StreamUtils;
import com.bytedance.sdk.openadsdk.preload.falconx.loader.OfflineResourceLoader;
import com.bytedance.sdk.openadsdk.preload.falconx.webresource.WebResponseFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.clean.CacheManager;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.clean.UpdateHandler;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.EventLogger;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class GeckoManager
{
  /**
   * Fallback hosts, used when settings supply none or when the entry picked from settings is
   * empty.
   */
  private static String[] defaultHosts = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
  /**
   * Evaluated when the singleton is created, so AppContextHolder must already hold a context at
   * that point or this throws.
   */
  private File cacheDir = new File(AppContextHolder.getContext().getCacheDir() + File.separator + StringDecoder.decode(""));
  /**
   * Key is a channel name and value is its parsed config. It is replaced whenever a different
   * channel is asked for, so alternating between two channels re-reads the file on every switch.
   */
  private Map.Entry<String, JSONObject> lastEntry;
  
  private GeckoManager()
  {
    if (AdSdkManager.getInstance().isDebug()) {
      GeckoLogger.enable();
    }
  }
  
  /**
   * Cuts the URL at the first occurrence of the marker. If the marker starts at index 10, the
   * result is the first 10 characters; without the marker the URL comes back unchanged.
   */
  private String removeOptions(String url)
  {
    if (url == null) {
      return null;
    }
    int index = url.indexOf(StringDecoder.decode(""));
    if (index == -1) {
      return url;
    }
    return url.substring(0, index);
  }
  
  /**
   * Release failures are logged and never rethrown.
   */
  public void releaseLoader(OfflineResourceLoader loader)
  {
    if (loader != null) {
      try
      {
        loader.release();
        return;
      }
      catch (Throwable e)
      {
        Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""), e);
      }
    }
  }
  
  /**
   * Returns null when construction throws. getResponse accepts that null and simply returns null.
   */
  public OfflineResourceLoader createFalconXLoader()
  {
    try
    {
      OfflineResourceLoader loader = new OfflineResourceLoader(AppContextHolder.getContext(), StringDecoder.decode(""), this.cacheDir);
      return loader;
    }
    catch (Throwable e)
    {
      Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
    return null;
  }
  
  /**
   * Builds the path as channel, separator, file name, e.g. "c" and "a.js" give "c/a.js" on
   * Android. A missing file yields null rather than an exception.
   */
  private InputStream openResource(OfflineResourceLoader loader, String channel, String fileName)
    throws Exception
  {
    String path = channel + File.separator + fileName;
    if (!loader.exists(path)) {
      return null;
    }
    return loader.openStream(path);
  }
  
  /**
   * Each required piece (loader, config entry, file name, headers object, stream) is checked in
   * turn, and a missing one ends in null. Any exception is logged and also returns null.
   */
  public WebResourceResponse getResponse(OfflineResourceLoader loader, String channel, String url)
  {
    if (loader == null) {
      return null;
    }
    try
    {
      JSONObject config = loadConfig(channel, url);
      if (config == null) {
        return null;
      }
      String fileName = config.optString(StringDecoder.decode(""), null);
      if (fileName == null) {
        return null;
      }
      // An entry with no headers object gets no response even if its file exists. The stream is
      // opened only after this check.
      JSONObject headers = config.has(StringDecoder.decode("")) ? config.getJSONObject(StringDecoder.decode("")) : null;
      if (headers == null) {
        return null;
      }
      InputStream stream = openResource(loader, channel, fileName);
      if (stream == null) {
        return null;
      }
      Map<String, String> headerMap = new HashMap<String, String>();
      Iterator<String> keys = headers.keys();
      while (keys.hasNext())
      {
        String key = keys.next();
        headerMap.put(key, headers.getString(key));
      }
      return WebResponseFactory.buildResponse(stream, headerMap);
    }
    catch (Throwable e)
    {
      Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
    return null;
  }
  
  public static GeckoManager getInstance()
  {
    return InstanceHolder.instance;
  }
  
  private String pickHost()
  {
    String[] hosts = AppContextHolder.getSettings().getGeckoHosts();
    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + (hosts == null ? 0 : hosts.length));
    if ((hosts == null) || (hosts.length == 0)) {
      hosts = defaultHosts;
    }
    // A new Random picks uniformly, so with three configured hosts the index is 0, 1 or 2.
    String host = hosts[new Random().nextInt(hosts.length)];
    if (TextUtils.isEmpty(host)) {
      // An empty pick is not retried against the settings list. It falls back to a random default
      // host instead.
      host = defaultHosts[new Random().nextInt(defaultHosts.length)];
    }
    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + host);
    return host;
  }
  
  public void preload(final Map<String, AdInfo> adInfos)
  {
    // Without an app key no updater is built and nothing is downloaded.
    String appKey = AppInfo.getAppKey(AppContextHolder.getContext());
    if (TextUtils.isEmpty(appKey))
    {
      Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
      return;
    }
    GeckoUpdater updater = GeckoUpdater.create(new GeckoConfig.Builder(AppContextHolder.getContext()).setChannels(new String[] { StringDecoder.decode("") }).setPreloadChannels(new String[] { StringDecoder.decode("") }).setAppVersion(Long.parseLong(StringDecoder.decode(""))).setAccessKey(appKey).setDeviceId(StringDecoder.decode("")).setCacheManager(new CacheManager.Builder().setLimitCount(20).setCleanStrategy(UpdateHandler.handler).build()).setDirectory(this.cacheDir).setEnabled(false).setHost(pickHost()).setCallbackExecutor(TaskExecutor.getExecutor()).setIoExecutor(TaskExecutor.getExecutor()).setStatistics(new EventLogger()
    {
      @Override
      public void onEvent(String eventName, JSONObject data)
      {
        // Only events with this one name are forwarded, and only when the event's channel is a key
        // of the preload map captured here.
        if (StringDecoder.decode("").equals(eventName))
        {
          String channel = data.optString(StringDecoder.decode(""));
          AdInfo adInfo = adInfos.get(channel);
          if (adInfo != null) {
            AdEventLogger.EventSender.sendErrorEvent(eventName, data, adInfo);
          }
        }
      }
    }).build());
    // All channel keys go into one list under a single group key. An empty map still sends an
    // empty list.
    Map<String, List<CheckRequestBodyModel.TargetChannel>> channelMap = new HashMap<String, List<CheckRequestBodyModel.TargetChannel>>();
    List<CheckRequestBodyModel.TargetChannel> targetChannels = new LinkedList<CheckRequestBodyModel.TargetChannel>();
    for (String channel : adInfos.keySet()) {
      targetChannels.add(new CheckRequestBodyModel.TargetChannel(channel));
    }
    channelMap.put(StringDecoder.decode(""), targetChannels);
    updater.update(channelMap);
  }
  
  /**
   * Looks up the entry first by the hash of the full URL and then by the hash of the URL with its
   * options removed. For example, a URL with options and no exact entry falls back to the entry
   * for its shorter base. Null channel or URL, missing entries and exceptions all give null.
   */
  private JSONObject loadConfig(String channel, String url)
  {
    if ((channel != null) && (url != null)) {
      try
      {
        // The parsed config is kept for the most recently requested channel.
        if ((this.lastEntry == null) || (!channel.equals(this.lastEntry.getKey())))
        {
          Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
          // The config is read through a fresh loader rather than the caller's. Its file name is
          // the channel plus a fixed suffix.
          String content = StreamUtils.readString(new OfflineResourceLoader(AppContextHolder.getContext(), StringDecoder.decode(""), this.cacheDir).openStream(channel + StringDecoder.decode("")));
          if (TextUtils.isEmpty(content))
          {
            Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
          }
          JSONObject parsed = new JSONObject(content);
          // The cache is replaced only after a successful parse. Empty content returns early and
          // leaves the previous entry in place.
          this.lastEntry = new AbstractMap.SimpleEntry<String, JSONObject>(channel, parsed);
        }
        JSONObject config = this.lastEntry.getValue();
        String key = DigestUtils.hash(url);
        if (config.has(key)) {
          return config.getJSONObject(key);
        }
        String baseUrl = removeOptions(url);
        if (baseUrl == null) {
          return null;
        }
        String baseKey = DigestUtils.hash(baseUrl);
        if (config.has(baseKey)) {
          return config.getJSONObject(baseKey);
        }
        return null;
      }
      catch (Throwable e)
      {
        Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""), e);
        return null;
      }
    }
    return null;
  }
  
  /**
   * JVM class initialization creates the single instance on the first getInstance call.
   */
  private static class InstanceHolder
  {
    private static GeckoManager instance = new GeckoManager();
  }
}
