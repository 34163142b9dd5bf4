/*
 * Turns each NodeLocation into a list row, reusing recycled rows where it can. Callers choose the
 * row layout and whether images appear. Rows with images show a default drawable first, then hand
 * the first image's URL to the shared ImageLoader, which replaces it once loaded.
 */
package com.pelmerio.plotspot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmerio.plotspot.beans.locations.NodeLocation;

import java.util.List;

/**
 * Lists locations over the very list it is given: each row shows the title and the place name,
 * and, for a movie's own locations, the first image.
 */
public class LocationsAdapter extends ArrayAdapter<NodeLocation> {
	private int layout;
	private boolean showImages;

	/**
	 * The list is passed straight to ArrayAdapter, which works over it as given. The showImages
	 * flag holds for every row of this adapter.
	 */
	public LocationsAdapter(Context context, int layout, List<NodeLocation> items, boolean showImages) {
		super(context, layout, items);
		this.layout = layout;
		this.showImages = showImages;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A fresh row is inflated only when no recycled view is offered; otherwise the old
			// row's views are overwritten.
			v = LayoutInflater.from(getContext()).inflate(layout, null);
		}
		NodeLocation l = getItem(position);
		((TextView) v.findViewById(R.id.title)).setText(l.getTitle());
		((TextView) v.findViewById(R.id.snippet)).setText(l.getLocName());
		ImageView im = (ImageView) v.findViewById(R.id.main_list_image);
		// Hidden rows stay GONE when recycled, which is safe because every row of one adapter
		// shares the same flag.
		if (!showImages) {
			im.setVisibility(View.GONE);
		} else if (l.getFirstImage().length() > 0) {
			// The default drawable is set before loading, so a recycled row does not keep showing
			// the previous item's image while the new one downloads.
			im.setImageResource(R.drawable.default_portada);
			ImageLoader.getInstance().displayImage(l.getFirstImage(), im);
		}
		return v;
	}
}
