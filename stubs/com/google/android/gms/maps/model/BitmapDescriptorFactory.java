/*
 * Stand-in for the BitmapDescriptorFactory of the Google Maps Android API v2 (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
