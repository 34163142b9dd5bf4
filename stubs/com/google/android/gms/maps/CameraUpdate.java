/*
 * Stand-in for the CameraUpdate of the Google Maps Android API v2 (see GoogleMap): where the
 * camera goes, a target and zoom or bounds to fit.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}
}
