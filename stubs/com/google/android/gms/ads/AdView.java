/*
 * Stand-in for the AdView of Google Play services' ads, which no reachable registry serves: an ad
 * service, so this banner shows no ad and does nothing else.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
