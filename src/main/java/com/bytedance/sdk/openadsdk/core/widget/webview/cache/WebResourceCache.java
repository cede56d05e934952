/*
 * Static entry point that web views use for cached template resources and cached pages. Template
 * lookups go through the ResourceCacheManager singleton. interceptRequest serves a URL from the
 * cache directory only when the manager is ready and the file's digest matches the manifest. Page
 * entries live in WebPageManager. The touch methods refresh a page's last-used time and save it
 * through WebPageCache on a background thread.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.CachedResource;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

public class WebResourceCache {

  /**
   * Serializes WebPageCache.save calls made from executor threads.
   */
  static Object lock = new Object();

  /**
   * Only obtains both singletons, which forces their construction. For ResourceCacheManager,
   * construction starts its background check and update.
   */
  public static void clearAll() {
    ResourceCacheManager.getInstance();
    WebPageManager.getInstance();
  }

  public static void clearCacheDir() {
    try {
      UrlChecker.clearManifest();
      File cacheDir = ResourceCacheManager.getCacheDir2();
      if(cacheDir != null && cacheDir.exists()) {
        // Deletes the parent of the cache directory when it has one, which removes the whole
        // nested tree that getCacheDir2 creates. Errors are swallowed.
        if(cacheDir.getParentFile() != null) {
          FileUtils2.delete(cacheDir.getParentFile());
        } else {
          FileUtils2.delete(cacheDir);
        }
      }
    } catch (Throwable t) {

    }
  }

  public static void register(AdInfo adInfo) {
    WebPageManager.getInstance().add(adInfo);
  }

  public static void unregister(AdInfo adInfo) {
    WebPageManager.getInstance().remove(adInfo);
  }

  public static String getVersion() {
    return WebPageCache.getTableName();
  }

  public static CachedResource findResource(String pageUrl) {
    return WebPageManager.getInstance().getPage(pageUrl);
  }

  public static Set<String> getResourceNames(String pageUrl) {
    return WebPageManager.getInstance().getKeys(pageUrl);
  }

  /**
   * Looks up the page for the ad's play URL. Returns null when the ad, its URLs or the page is
   * missing.
   */
  public static CachedResource touchMainResource(AdInfo adInfo) {
    CachedResource page = null;
    if(adInfo != null && adInfo.getPlayUrls() != null) {
      String url =  adInfo.getPlayUrls().getUrl();
      page =  WebPageManager.getInstance().getPage(url);
      if(page != null) {
        page.setLastUsedTime(System.currentTimeMillis());
        saveResource(page);
      }

      return page;
    }
    return page;
  }

  /**
   * Same steps as touchMainResource, but keyed by the ad's end URL.
   */
  public static CachedResource touchSecondaryResource(AdInfo adInfo) {
    CachedResource page = null;
    if(adInfo != null && adInfo.getEndUrls() != null) {
      String url =  adInfo.getEndUrls().getUrl();
      page =  WebPageManager.getInstance().getPage(url);
      if(page != null) {
        page.setLastUsedTime(System.currentTimeMillis());
        saveResource(page);
      }
    }
    return page;
  }

  private static void saveResource(final CachedResource resource) {
    // The save runs later on the executor, so the caller gets the page back before it is stored.
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        synchronized (lock) {
          WebPageCache.getInstance().save(resource);
        }
      }
    }, 10);
  }

  public static TemplateInfo getManifest() {
    return ResourceCacheManager.getInstance().getManifest();
  }

  public static boolean isReady() {
    return ResourceCacheManager.getInstance().isReady();
  }

  /**
   * Returns null to let the web view load normally. A response is built only for an exact URL
   * match whose file digest equals the manifest value.
   */
  public static WebResourceResponse interceptRequest(String url, ResourceTypes.ResourceHandler resourceHandler) {
    File resourcedFile = null;
    if (isReady()) {
      TemplateInfo manifest = getManifest();
      for (TemplateInfo.Item item : manifest.getItems()) {
        if (item.getKey() != null && item.getKey().equals(url)) {
          String name = DigestUtils.digest(item.getKey());
          File file = new File(ResourceCacheManager.getCacheDir2(), name);
          String md5 = DigestUtils.digestFile(file);
          // A missing or mismatched digest ends the search with no file, so a stale copy is not
          // served.
          if (item.getValue() == null || !item.getValue().equals(md5)) {
            break;
          }
          resourcedFile = file;
          break;
        }
      }
    }

    if (resourcedFile != null) {
      try {
        // The MIME type comes from the handler and the encoding is a fixed string. If the file
        // cannot be opened, a warning is logged and null is returned.
        return new WebResourceResponse(resourceHandler.getMimeType(), StringDecoder.decode(""),
            new FileInputStream(resourcedFile));
      } catch (Throwable t) {
        Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""), t);
      }
    }
    return null;
  }


}
