/*
 * Covers the places tab, the map screen and the location screen with its image list. Most tests
 * build screens straight from intents or from lists put into PlotSpotApplication. They then read
 * the map, its markers and camera through the SupportMapFragment. The last test checks
 * AsyncAdapter on its own by wrapping its connections and holding back its downloads.
 */
package com.pelmerio.plotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.util.AsyncAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesAndMapTest extends AppTest {

	@Test
	public void placesTabListsEveryLocationOnceAndOpensThem() throws Exception {
		MainActivity activity = showPlaces();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The places tab fetches all locations, and the wait ends at eight rows. The cached list
		// must hold the same eight, so each location is listed once.
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals(8, PlotSpotApplication.locationsList.size());
		View row = list.getAdapter().getView(6, null, list);
		assertEquals("La llegada", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The places list hides row images, so the image view of any row is GONE.
		assertEquals(View.GONE, row.findViewById(R.id.main_list_image).getVisibility());

		// Tapping row 6 opens LocationActivity with the location shown in that row.
		list.performItemClick(null, 6, 6);
		Intent intent = started(activity, LocationActivity.class);
		assertEquals("La llegada", ((NodeLocation) intent.getSerializableExtra("location")).getTitle());
	}

	@Test
	public void placesTabWithNoLocationsShowsTheToast() throws Exception {
		// An empty but non-null cached list is used as it stands, and the tab shows the "No hay
		// elementos" toast.
		PlotSpotApplication.locationsList = new ArrayList<NodeLocation>();
		showPlaces();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No hay elementos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapOfAllLocationsHasAMarkerEachAndOpensTheTappedOne() throws Exception {
		MainActivity main = showPlaces();
		ListView list = (ListView) main.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 8);
		// The map button on the places tab opens LocationsMapActivity, and that intent is then fed
		// to a fresh map activity.
		main.findViewById(R.id.btnMapa).performClick();
		Intent intent = started(main, LocationsMapActivity.class);

		LocationsMapActivity activity = Robolectric.buildActivity(LocationsMapActivity.class, intent).setup().get();
		GoogleMap map = map(activity);
		assertEquals(8, map.getMarkers().size());
		// Marker 7 is the eighth location, and its title, snippet and position come from that
		// location.
		Marker bolonia = map.getMarkers().get(7);
		assertEquals("El baño", bolonia.getTitle());
		assertEquals("Playa de Bolonia", bolonia.getSnippet());
		assertEquals(36.088, bolonia.getPosition().latitude, 1e-4);
		// The camera bounds span from the southernmost to the northernmost latitude and from the
		// westernmost to the easternmost longitude. For these locations that is 36.088 to 40.965
		// and -5.9869 to -3.7050.
		LatLngBounds bounds = map.getCamera().getBounds();
		assertEquals(36.088, bounds.southwest.latitude, 1e-4);
		assertEquals(-5.9869, bounds.southwest.longitude, 1e-4);
		assertEquals(40.965, bounds.northeast.latitude, 1e-4);
		assertEquals(-3.7050, bounds.northeast.longitude, 1e-4);
		// Without a "movie" extra the movie title view is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.movieTitle).getVisibility());

		// Tapping marker 7's info window opens LocationActivity for the location it stands for,
		// nid 208.
		map.getOnInfoWindowClickListener().onInfoWindowClick(bolonia);
		intent = started(activity, LocationActivity.class);
		assertEquals("208", ((NodeLocation) intent.getSerializableExtra("location")).getNid());
	}

	@Test
	public void mapOfAMovieShowsItsTitleTogglesLayersAndFillsInfoWindows() {
		Node movie = new Node();
		movie.setTitle("Rumbo al sur");
		// The map reads the locations stored in PlotSpotApplication, while the movie extra only
		// supplies the title shown above the map.
		PlotSpotApplication.setLocations(Arrays.asList(location("La llegada", "37.3772", "-5.9869"),
				location("El baño", "36.0880", "-5.7740")));
		LocationsMapActivity activity = Robolectric.buildActivity(LocationsMapActivity.class,
				new Intent().putExtra("movie", movie)).setup().get();
		GoogleMap map = map(activity);
		TextView title = (TextView) activity.findViewById(R.id.movieTitle);
		assertEquals("Rumbo al sur", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(2, map.getMarkers().size());

		// Each press of the layers button swaps between the hybrid and normal map types, starting
		// from normal.
		activity.findViewById(R.id.btnMapLayers).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		activity.findViewById(R.id.btnMapLayers).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// getInfoWindow for marker 1 fills in its title. getInfoContents for marker 0 gives the
		// helper's city, Sevilla, as the snippet.
		View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(1));
		assertEquals("El baño", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("Sevilla", ((TextView) map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0))
				.findViewById(R.id.snippet)).getText().toString());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void layersButtonOnADeviceWithNoMapDoesNothing() {
		PlotSpotApplication.setLocations(Arrays.asList(location("A", "40.0", "-3.0")));
		// With map services switched off the fragment offers no map. The layers button must then
		// not throw, and map() returns null.
		SupportMapFragment.servicesAvailable = false;
		try {
			LocationsMapActivity activity = Robolectric.buildActivity(LocationsMapActivity.class).setup().get();
			activity.findViewById(R.id.btnMapLayers).performClick();
			assertNull(map(activity));
		} finally {
			// The static flag is switched back in finally so later tests get a map again.
			SupportMapFragment.servicesAvailable = true;
		}
	}

	@Test
	public void locationWhoseCoordinatesDoNotParseIsLeftOffTheMap() {
		// B's empty latitude cannot be parsed, so only A and C get markers. The bounds come from
		// those two alone, 40.0 to 41.0.
		PlotSpotApplication.setLocations(Arrays.asList(location("A", "40.0", "-3.0"),
				location("B", "", "-4.0"), location("C", "41.0", "-2.0")));
		GoogleMap map = map(Robolectric.buildActivity(LocationsMapActivity.class).setup().get());
		assertEquals(2, map.getMarkers().size());
		assertEquals("C", map.getMarkers().get(1).getTitle());
		assertEquals(40.0, map.getCamera().getBounds().southwest.latitude, 1e-6);
		assertEquals(41.0, map.getCamera().getBounds().northeast.latitude, 1e-6);
	}

	@Test
	public void locationPageShowsTheLocationItsImagesAndItsSingleMap() throws Exception {
		NodeLocation location = location("La boda en la plaza", "40.9650", "-5.6640");
		// The value set here appears as the place under txtLugar.
		location.setField_ubicacion_localizacion("Plaza Mayor");
		location.setAddress("Plaza Mayor, 37002 Salamanca");
		// One path is relative to the base URL and the other is a full URL; each must load as a
		// 64-pixel-wide bitmap.
		location.setField_imagenes(Arrays.asList("img/plaza.png", "http://filmsites.example/img/monumento.png"));
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("location", location)).setup().get();
		assertEquals("La boda en la plaza", text(activity, R.id.locationTitle));
		assertEquals("Plaza Mayor", text(activity, R.id.txtLugar));
		assertEquals("Plaza Mayor, 37002 Salamanca", text(activity, R.id.txtDireccion));
		ListView images = (ListView) activity.findViewById(R.id.listView);
		assertEquals(2, images.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Each row is waited on in turn until its downloaded bitmap has replaced the default
			// drawable.
			ImageView image = (ImageView) images.getAdapter().getView(i, null, images).findViewById(R.id.main_list_image);
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		}

		activity.findViewById(R.id.btnVerMapa).performClick();
		Intent intent = started(activity, LocationsMapActivity.class);
		LocationsMapActivity mapActivity = Robolectric.buildActivity(LocationsMapActivity.class, intent).setup().get();
		GoogleMap map = map(mapActivity);
		// The map opened from a single location shows one marker, zoomed to 14 and centred on that
		// location.
		assertEquals(1, map.getMarkers().size());
		assertEquals(14, map.getCamera().getZoom(), 0);
		assertEquals(40.965, map.getCamera().getTarget().latitude, 1e-4);
		map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
		// Tapping that marker's info window starts no activity.
		assertNull(shadowOf(mapActivity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageRowsShowOnlyTheirOwnImageAndEachDownloadIsReleased() throws Exception {
		final List<String> released = new ArrayList<String>();
		// Every connection made under this base URL is wrapped, so closing the stream and
		// disconnecting each add an entry to released.
		URL base = new URL(null, "http://filmsites.example/", new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// The address is parsed again without this handler, so the real connection is
				// opened by the default handler instead of coming back here.
				final HttpURLConnection real = (HttpURLConnection) new URL(url.toString()).openConnection();
				return new HttpURLConnection(url) {
					public void connect() throws IOException {
						real.connect();
					}
					public InputStream getInputStream() throws IOException {
						return new FilterInputStream(real.getInputStream()) {
							public void close() throws IOException {
								released.add("stream");
								super.close();
							}
						};
					}
					public void disconnect() {
						released.add("connection");
						real.disconnect();
					}
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is queued in downloads instead of running, so each download can be run by
		// hand in a chosen order.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("location", location("La huida", "40.9527", "-4.1324"))).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		AsyncAdapter adapter = new AsyncAdapter(activity, new String[] { "img/plaza.png", "img/paisaje.png" }, base,
				R.layout.fragment_main_listitem, R.id.main_list_image);
		// Row 0 is built, then reused for position 1 before either download runs, so the same
		// image view has been asked for two different images.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		ImageView image = (ImageView) row.findViewById(R.id.main_list_image);

		// The first download finishes after its row has been reused, and the image keeps the
		// default drawable instead of showing the image for row 0.
		downloads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.default_portada, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The second download, which belongs to the row's current position, does set a bitmap.
		downloads.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		// Each download closes its stream and then disconnects, and the two downloads do so one
		// after the other.
		assertEquals(Arrays.asList("stream", "connection", "stream", "connection"), released);
	}

	/**
	 * Starts MainActivity, selects tab 1 (places) and idles the main looper so its fragment is in
	 * place before the caller looks for the list.
	 */
	private static MainActivity showPlaces() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns the map held by the fragment in R.id.map; it is null when map services are
	 * unavailable.
	 */
	private static GoogleMap map(LocationsMapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Builds a location with a title and coordinate strings, with its city always set to Sevilla.
	 */
	private static NodeLocation location(String title, String latitude, String longitude) {
		NodeLocation location = new NodeLocation();
		location.setTitle(title);
		location.setCity("Sevilla");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Reads a text view of the location screen as a plain string.
	 */
	private static String text(LocationActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
