/*
 * Wraps an AdContainer as a RewardedVideoAd that launches RewardActivity at most once.
 */
package com.daltedex.ads.naga.internal;

import android.app.Activity;

import com.daltedex.ads.naga.RewardedVideoAd;
import com.daltedex.ads.naga.core.view.reward.RewardActivity;

public class RewardedAdImpl extends AdImpl implements RewardedVideoAd
{
	public boolean shown;
	public RewardCallbackHolder listenerHolder;

	public RewardedAdImpl(AdContainer adContainer)
	{
		super(adContainer);
		listenerHolder= new RewardCallbackHolder();
	}

	@Override
	public AdContainer getAdData()
	{
		return adData;
	}

	@Override public void setAdListener(RewardedVideoAd.AdListener listener)
	{
		listenerHolder.listener = listener;
	}

	/**
	 * Ignored for a null activity, a missing container or a repeat call; shown is set before
	 * starting, so even a failed start blocks later shows.
	 */
	@Override public void show(Activity activity)
	{
		if (activity == null) return;
		AdContainer adContainer = adData;
		if (adContainer == null) return;
		if (shown) return;
		shown = true;
		RewardActivity.start(activity, adContainer);
	}

}
