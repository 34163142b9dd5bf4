/*
 * Stand-in for the LatLngBounds of the Google Maps Android API v2 (see GoogleMap): the smallest
 * box that holds the points included, growing west or east, whichever is shorter.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		boolean inside = west <= east ? west <= point.longitude && point.longitude <= east
				: west <= point.longitude || point.longitude <= east;
		if (!inside) {
			if ((west - point.longitude + 360) % 360 < (point.longitude - east + 360) % 360) {
				west = point.longitude;
			} else {
				east = point.longitude;
			}
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	public static final class Builder {

		private LatLngBounds bounds;

		public Builder include(LatLng point) {
			bounds = bounds == null ? new LatLngBounds(point, point) : bounds.including(point);
			return this;
		}

		public LatLngBounds build() {
			return bounds;
		}
	}
}
