/*
 * Stand-in for the BitmapDescriptor of the Google Maps Android API v2 (see GoogleMap): the
 * drawable resource of a marker's icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
