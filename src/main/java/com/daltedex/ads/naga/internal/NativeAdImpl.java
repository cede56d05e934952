/*
 * Exposes an ad response as a NativeAd: getters read the parsed AdInfo3 and size, falling back to
 * empty strings, zero or null when the response lacked them. Clicks and exposure share one
 * AdClickHandler, which also holds the click points that creative-click trackers send.
 * getDownloadStatusController repeats the click-target choice to decide whether an app-download ad
 * is tracked by an AppDownloader.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.ads.naga.DownloadStatusController;
import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdImpl extends AdImpl implements NativeAd
{

	public AdInfo3 info;
	public AdData2 response;
	public AdClickHandler clickTracker;

	/**
	 * info stays null when the container has no response, which the getters check before reading
	 * it.
	 */
	public NativeAdImpl(AdContainer adContainer)
	{
		super(adContainer);
		response = adContainer.getResponse();
		if (response != null)
			info = response.adInfo;
		clickTracker = new AdClickHandler();
	}

	@Override public String getCallToAction()
	{
		return info != null ? info.callToAction : "";
	}

	@Override public String getDescription()
	{
		return info != null ? info.description : "";
	}

	/**
	 * Picks the target in priority order: a resolvable deep link, then a resolvable app link, then
	 * DOWNLOAD for interactionType 1, then OPEN_APP when a launch target exists, else WEB. Only
	 * DOWNLOAD continues, and a controller is returned only when the AppDownloader for the ad's
	 * source has a key for the package.
	 */
	@Nullable @Override public DownloadStatusController getDownloadStatusController()
	{
		if (info == null)
			return null;
		Context context = NagaAds.getContext();
		String packageName = info.packageName;
		ClickTarget statusProvider = ClickTarget.DOWNLOAD;
		AdContainer adContainer = adData;
		Context appContext = NagaAds.getContext();
		NagaUtils.initContext(appContext);
		AdData2 adResponse = adContainer.response;
		LaunchInfo deepLink = adResponse.adInfo.deepLink;
		ClickTarget actual;
		if (deepLink != null && NagaUtils.resolveDeepLink(deepLink.uri, deepLink.packageName, appContext).target != null)
		{
			actual = ClickTarget.DEEP_LINK;
		} else
		{
			LaunchInfo appLink = adResponse.adInfo.appLink;
			actual = appLink != null && NagaUtils.resolveAppLink(appContext, appLink.uri, appLink.packageName, appLink.extra).target != null ? ClickTarget.APP_LINK
					: adResponse.adInfo.interactionType == 1 ? ClickTarget.DOWNLOAD
					: NagaUtils.getLaunchTarget(packageName, adContainer, appContext) != null ? ClickTarget.OPEN_APP : ClickTarget.WEB;
		}
		if (statusProvider == actual)
		{
			AppDownloader aad = (AppDownloader)NagaUtils.getAdProvider(NagaUtils.getIntValue(adData.source), context);
			// To check this ad is manageable(in our pool) or not..
			String adKey = aad.findKeyByPackage(packageName);
			if (adKey != null)
				return new AppDownloadStatusController(adKey, aad);
		}
		return null;
	}

	@Override public int getHeight()
	{
		return response != null ? response.size.height : 0;
	}

	@Override public String getIcon()
	{
		return info != null ? info.iconUrl : "";
	}

	/**
	 * Falls back to the video cover when imageUrl is empty, so video ads still report an image.
	 */
	@Override public String getImage()
	{
		String adImage = info != null ? info.imageUrl : "";
		if (TextUtils.isEmpty(adImage) && info != null && info.video != null)
		{
			adImage = info.video.coverUrl;
		}
		return adImage;
	}

	/**
	 * Returns a fresh empty list instead of null when there are no image URLs.
	 */
	@Override public List<String> getImages()
	{
		return info == null || info.imageUrls == null ? new ArrayList<String>() : info.imageUrls;
	}

	/**
	 * Only type 4 creatives with video data get a Media.
	 */
	@Override public Media getMedia()
	{
		if (info != null && info.creativeType == 4 && info.video != null)
		{
			return new VideoMediaImpl(info, adData, clickTracker);
		}
		return null;
	}

	@Override public float getRating()
	{
		return info != null ? info.rating : 0;
	}

	@Override public String getSource()
	{
		return info != null ? info.source : "";
	}

	@Override public String getTitle()
	{
		return info != null ? info.title: "";
	}

	@Override public int getWidth()
	{
		return response != null ? response.size.width : 0;
	}

	@Override public void onClicked(View view)
	{
		clickTracker.handleClick(view, adData, info);
	}

	/**
	 * Creative click types 1 to 3 with a creativeClickUrl open the creative through a
	 * CreativeClickHandler built once and then reused; other cases fall back to the normal click.
	 * Trackers go out with the stored click points, which are then cleared so the next report
	 * starts empty.
	 */
	@Override public void onCreativeClicked(View view) {
		AdClickHandler clickHandler = this.clickTracker;
		AdContainer adContainer = this.adData;
		AdData2 adResponse = this.response;
		if (view != null && adContainer != null && adResponse != null)
		{
			AdInfo3 adInfo = adResponse.adInfo;
			if (adInfo != null)
			{
				int clickType = adInfo.creativeClickType;
				if (clickType > 0 && clickType <= 3 && !TextUtils.isEmpty(adInfo.creativeClickUrl))
				{
					List<String> trackers = adInfo.creativeClickTrackers;
					if (trackers != null && trackers.size() > 0)
					{
						new TrackingReport(adInfo.creativeClickTrackers).setClickPoints(clickHandler.clickPoints).setType(1).asClick().send();
						List<Integer> clickPoints = clickHandler.clickPoints;
						if (clickPoints != null)
							clickPoints.clear();
					}
					// Prefers the context found by ViewUtils.findActivityContext, falling back to
					// the view's own context.
					Context context = ViewUtils.findActivityContext(view);
					if (context == null)
						context = view.getContext();
					if (clickHandler.creativeHandler == null)
						clickHandler.creativeHandler = new CreativeClickHandler(context, adContainer, adResponse);
					clickHandler.creativeHandler.open(null);
				} else
				{
					clickHandler.handleClick(view, adContainer, adInfo);
				}
			}
		}
	}

	/**
	 * Each call sends the impression and view trackers again before registering a visibility
	 * watcher with ExposureCallback.
	 */
	@Override public void onExposed(View view)
	{
		AdClickHandler clickHandler = this.clickTracker;
		AdInfo3 adInfo = this.info;
		if (view != null && adInfo != null)
		{
			List<String> impressionUrls = adInfo.impressionUrls;
			if (impressionUrls != null && !impressionUrls.isEmpty())
				new TrackingReport(adInfo.impressionUrls).asImpression().send();
			List<String> viewUrls = adInfo.viewUrls;
			if (viewUrls != null && !viewUrls.isEmpty())
				new TrackingReport(adInfo.viewUrls).asImpression().send();
			ViewUtils.watchVisibility(view, new ExposureCallback(clickHandler, view));
		}
	}

	@Override public Bitmap getAdLogo()
	{
		return null;
	}

}
