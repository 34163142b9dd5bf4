/*
 * Stand-in for the Annotation of the Polaris map library, which no reachable registry serves: a
 * point on the map with its title, snippet and marker.
 */
package com.cyrilmottier.polaris;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;

public class Annotation {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private final Drawable marker;

	public Annotation(GeoPoint point, String title) {
		this(point, title, null);
	}

	public Annotation(GeoPoint point, String title, String snippet) {
		this(point, title, snippet, null);
	}

	public Annotation(GeoPoint point, String title, String snippet, Drawable marker) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.marker = marker;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
