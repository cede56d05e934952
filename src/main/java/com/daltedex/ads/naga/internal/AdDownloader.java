/*
 * Downloads and caches an ad's creative before it is shown, then reports the outcome to an
 * AdDownloadListener. startDownload picks a URL and cover key from the creative type and hands a
 * DownloadTask2 to ConfigHolder.executor, or finishes at once for inline HTML or unsupported ads.
 * The task caches a cover image or video frame through cacheImage, may preload the video through
 * the local proxy cache, or fills a disk or memory cache through checkCache. Listener callbacks
 * run from runnables posted to MainThreadPoster, not on the worker thread.
 */
package com.daltedex.ads.naga.internal;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.daltedex.ads.naga.NagaAds;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AdDownloader
{

	public AdContainer ad;
	public AdDownloadListener listener;
	/**
	 * Set only for video creatives, from the video's retryCount; above zero, the task preloads the
	 * video through the proxy after caching its cover.
	 */
	public int retryCount;

	public static interface AdDownloadListener
	{
		void onStarted();

		void onError(AdError2 error);

		void onCached();
	}

	public AdDownloader(AdContainer ad, AdDownloadListener listener)
	{
		this.ad = ad;
		this.listener = listener;
	}

	/**
	 * Chooses by creativeType: 3 with a valid imageUrl fetches that image with an empty key, 4
	 * with a valid video URL fetches the video keyed by its cover, and 1 with non-empty html needs
	 * no download and reports cached at once. Anything else, or any exception, reports status 100
	 * with LOAD_FAILED.
	 */
	public void startDownload()
	{
		String url;
		String key;
		try
		{
			AdData2 ad = this.ad.response;
			final String mode;
			// Can we download?
			if (ad.adInfo.creativeType == 3 && UrlHelper.isValidUrl(ad.adInfo.imageUrl))
			{
				// Download the creative image
				url = ad.adInfo.imageUrl;
				key = "";
				mode = StringDecoder.decode("");
			} else if (ad.adInfo.creativeType == 4 && ad.adInfo.video != null && UrlHelper.isValidUrl(ad.adInfo.video.url))
			{
				// Download the video, with its cover image
				retryCount = ad.adInfo.video.retryCount;
				url = ad.adInfo.video.url;
				key = ad.adInfo.video.coverUrl;
				mode = StringDecoder.decode("");
			} else if (ad.adInfo.creativeType == 1 && !TextUtils.isEmpty(ad.adInfo.html))
			{
				// We need not download the html page
				notifyCached();
				return;
			} else
			{
				// We cannot download it.
				reportError(100, AdError2.LOAD_FAILED);
				return;
			}
			ConfigHolder.executor.execute(new DownloadTask2(url, key, mode));
		} catch (Exception e)
		{
			reportError(100, AdError2.LOAD_FAILED);
		}
	}

	/**
	 * The listener is read when the posted runnable runs, so one cleared before then gets no call.
	 */
	public final void notifyCached()
	{
		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run() {
				AdDownloadListener listener = AdDownloader.this.listener;
				if (listener != null) listener.onCached();
			}
		});
	}

	public class DownloadTask2 implements Runnable
	{
		public String url;
		public String key;
		public String mode;

		public DownloadTask2(String url, String key, String mode)
		{
			this.url = url;
			this.key = key;
			this.mode = mode;
		}

		/**
		 * When mode equals the decoded constant, the cover or frame is cached and onCached fires
		 * before any video preload. With retryCount at zero, or in any other mode, the URL goes
		 * through checkCache. A failure there reaches the listener only in that mode; otherwise
		 * only EventDispatcher hears it, as 102 CACHE_FAILED.
		 */
		@Override
		public void run()
		{
			if (mode.equals(StringDecoder.decode("")))
			{
				if (!cacheImage(AdDownloader.this, url, key))
				{
					reportError(100, AdError2.LOAD_FAILED);
					return;
				}
				notifyCached();
				if (retryCount > 0) {
					// Preload the video through the proxy cache
					LocalProxyServer proxyServer = ProxyCacheHolder.getInstance(NagaAds.getContext());
					String videoUrl = url;
					CacheListener cacheListener = new CacheListener() {
						// Guards against repeated 100 reports so onResult runs once.
						public int lastProgress;
						@Override
						public void onCacheAvailable(File file, String url, int progress) {
							if (progress == 100) {
								if (lastProgress != progress) {
									lastProgress = progress;
									onResult(AdDownloader.this, StringDecoder.decode(""));
								}
							}
						}
					};
					try
					{
						// An already cached video is marked used and the listener is called
						// directly with 100, skipping the network.
						if (proxyServer.isCached(videoUrl))
						{
							ProxyConfig config = proxyServer.config;
							File cacheRoot = config.cacheRoot;
							String fileName = config.fileNameGenerator.generate(videoUrl);
							File cacheFile = new File(cacheRoot, fileName);
							proxyServer.markUsed(cacheFile);
							cacheListener.onCacheAvailable(cacheFile, videoUrl, 100);
						} else
						{
							ProxyClient client = proxyServer.getClient(videoUrl);
							client.listeners.add(cacheListener);
							try
							{
								client.start();
								// One 8192-byte read after start drives the client to fetch;
								// finally stops it unless it already stopped.
								byte[] buffer = new byte[8192];
								client.source.read(buffer, 8192);
							} catch (Exception e)
							{
								// Preloading is best effort
							} finally
							{
								if (!client.stopped)
								{
									client.stop();
								}
							}
						}
					} catch (Throwable e)
					{
						// Preloading is best effort
					}
					// Ends the preload path without reaching checkCache.
					return;
				}
			}
			if (checkCache(AdDownloader.this, url, mode))
			{
				onResult(AdDownloader.this, mode);
			} else
			{
				if (mode.equals(StringDecoder.decode("")))
				{
					reportError(100, AdError2.LOAD_FAILED);
				} else
				{
					EventDispatcher.getInstance().reportAdResult(102, AdError2.CACHE_FAILED, ad);
				}
			}
		}
	}

	/**
	 * notifyCached runs only when mode equals the decoded constant; DownloadReadyTask is always
	 * posted.
	 */
	public static void onResult(AdDownloader mgr, String mode)
	{
		if (mode.equals(StringDecoder.decode("")))
		{
			mgr.notifyCached();
		}
		MainThreadPoster.post(new DownloadReadyTask(mgr));
	}

	/**
	 * On the main thread EventDispatcher hears the result before the listener's onError.
	 */
	public final void reportError(final int status, final AdError2 error)
	{
		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run() {
				EventDispatcher.getInstance().reportAdResult(status, error, ad);
				AdDownloadListener listener = AdDownloader.this.listener;
				if (listener != null) listener.onError(error);
			}
		});
	}

	/**
	 * Response type 32 uses a disk cache and any other type a memory cache, both built for mode. A
	 * URL already cached counts as success without downloading; a null download or any exception
	 * returns false.
	 */
	public static boolean checkCache(AdDownloader mgr, String url, String mode)
	{
		try
		{
			if (mgr.ad.response.type == 32)
			{
				Cache cache = (Cache) NagaUtils.createDiskCache(mode);
				if (!cache.contains(url) && NagaUtils.downloadToDiskCache(url, mode) == null)
				{
					return false;
				}
			} else
			{
				Cache cache = (Cache) NagaUtils.createMemoryCache(mode);
				if (!cache.contains(url) && NagaUtils.downloadToMemoryCache(url, mode) == null)
				{
					return false;
				}
			}
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * True when the cover is cached or downloads. Otherwise a frame at 990L is taken from the
	 * video, encoded as PNG at quality 100 and stored under the video URL. False only when no
	 * frame comes back or something throws.
	 */
	public static boolean cacheImage(AdDownloader mgr, String videoUrl, String coverUrl)
	{
		//step1: use the cover image if it is cached or can be downloaded;
		//step2: otherwise capture a frame of the video.
		try
		{
			Cache cache = (Cache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
			if (!cache.contains(coverUrl))
			{
				if (NagaUtils.downloadToMemoryCache(coverUrl, StringDecoder.decode("")) == null)
				{
					//if fail to download the cover image, cache a frame of the video instead
					cache = (Cache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
					if (!cache.contains(videoUrl))
					{
						Bitmap bitmap = NagaUtils.extractVideoFrame(videoUrl, 990L);
						if (bitmap == null)
							return false;
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

						cache = (Cache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
						cache.putBytes(videoUrl, bytes.toByteArray());
					}
				}
			}
		} catch (Exception e)
		{
			return false;
		}
		return true;
	}

}
