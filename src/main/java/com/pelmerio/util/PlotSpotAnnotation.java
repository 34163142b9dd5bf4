/*
 * Map annotation that also carries a NodeLocation. Each constructor passes the point, title and,
 * where given, snippet and marker to Annotation, then stores the location, which the setter can
 * later replace.
 */
package com.pelmerio.util;

import android.graphics.drawable.Drawable;

import com.cyrilmottier.polaris.Annotation;
import com.google.android.maps.GeoPoint;
import com.pelmerio.plotspot.beans.locations.NodeLocation;

public class PlotSpotAnnotation extends Annotation{
	
	/**
	 * Package-private, so other classes in this package can reach it without the accessors.
	 */
	NodeLocation nodeLocation;

	public PlotSpotAnnotation(GeoPoint point, String title, NodeLocation n) {
		super(point, title);
		nodeLocation = n;
	}

	public PlotSpotAnnotation(GeoPoint point, String title, String snippet,
			NodeLocation n) {
		super(point, title, snippet);
		nodeLocation = n;
	}

	public PlotSpotAnnotation(GeoPoint point, String title, String snippet,
			Drawable marker, NodeLocation n) {
		super(point, title, snippet, marker);
		nodeLocation = n;
	}

	public NodeLocation getNodeLocation() {
		return nodeLocation;
	}

	public void setNodeLocation(NodeLocation nodeLocation) {
		this.nodeLocation = nodeLocation;
	}
	
	

}
