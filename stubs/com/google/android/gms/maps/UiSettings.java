/*
 * Stand-in for the UiSettings of the Google Maps Android API v2 (see GoogleMap): keeps the setting.
 */
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
