package com.pelmerio.plotspot;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.locations.NodeLocation;

import java.util.List;

/**
 * The application: keeps the lists the screens share and sets up the image loader.
 */
public class PlotSpotApplication extends Application {

	/** Movies of the movies tab, once fetched. */
	public static List<Node> moviesList;
	/** Every location of the places tab, once fetched. */
	public static List<NodeLocation> locationsList;
	/** The locations handed to the map screen. */
	private static List<NodeLocation> locations;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	@Override
	public void onCreate() {
		super.onCreate();
		// Every later displayImage call needs this setup; Application.onCreate runs before any
		// activity is created.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Set before opening the map screen, which reads the list here instead of from its intent; the
	 * tests reset it to null.
	 */
	public static void setLocations(List<NodeLocation> locations) {
		PlotSpotApplication.locations = locations;
	}

	public static List<NodeLocation> getLocations() {
		return locations;
	}

	public static String getAdUnitId() {
		return AD_UNIT_ID;
	}
}
