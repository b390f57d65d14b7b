// Stand-in for the legacy AdMob SDK's banner view (no registry serves that SDK): a view that
// loads and shows nothing. Only the members the game screen calls are here.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
		setVisibility(GONE);
	}

	/**
	 * Loads and shows nothing, unlike the SDK's AdView, which requests an ad.
	 */
	public void loadAd(AdRequest request)
	{
	}

	public void destroy()
	{
	}
}
