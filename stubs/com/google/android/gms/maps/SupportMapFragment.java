/*
 * Stand-in for the SupportMapFragment of the Google Maps Android API v2 (see GoogleMap): a
 * support-v4 fragment whose view is an empty frame and whose map is the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();
	/** False stands for a device without Google Play services, where getMap() answers null. */
	public static boolean servicesAvailable = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		return servicesAvailable ? map : null;
	}
}
