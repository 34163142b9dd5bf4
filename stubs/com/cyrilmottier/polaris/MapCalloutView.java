/*
 * Stand-in for the MapCalloutView of the Polaris map library (see Annotation): a map's renderer,
 * so this callout only holds its accessory view.
 */
package com.cyrilmottier.polaris;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MapCalloutView extends FrameLayout {

	private boolean disclosureEnabled;

	public MapCalloutView(Context context) {
		super(context);
	}

	public void setDisclosureEnabled(boolean enabled) {
		disclosureEnabled = enabled;
	}

	public void setLeftAccessoryView(View view) {
		removeAllViews();
		if (view != null) {
			addView(view);
		}
	}
}
