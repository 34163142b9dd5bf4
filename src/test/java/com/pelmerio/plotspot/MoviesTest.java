/*
 * Exercises the movies tab, the movie details screen, the movie sheet and JSONReader against the
 * test servers. Shared lists are reset by AppTest before each test. Background loads are awaited
 * with waitFor, and started activities are read back with started.
 */
package com.pelmerio.plotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.plotspot.reader.JSONReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest extends AppTest {

	@Test
	public void moviesTabListsTheMoviesWithTheirCoversAndATapOpensOne() throws Exception {
		// Nothing is cached, so the movies tab fetches the list in the background. The wait ends
		// once the three movies have arrived.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		ImageView cover = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_list_image);
		// The cover starts as default_portada, and the wait ends when the loader has replaced it
		// with the downloaded image.
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_portada);

		// Tapping position 1, the second movie, must start MovieDetailsActivity with that movie's
		// Node as the "movie" extra.
		list.performItemClick(null, 1, 1);
		Intent intent = started(activity, MovieDetailsActivity.class);
		assertEquals("La ciudad dormida", ((Node) intent.getSerializableExtra("movie")).getTitle());
	}

	@Test
	public void moviesTabShownAgainUsesTheCachedList() {
		Node cached = new Node();
		cached.setTitle("En caché");
		PlotSpotApplication.moviesList = new ArrayList<Node>(Arrays.asList(cached));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With moviesList already set, the count is 1 right after setup with no wait, so no fetch
		// took place.
		assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void recycledRowOfAMovieWithNoCoverShowsTheDefaultCover() throws Exception {
		Node withCover = new Node();
		withCover.setField_imagenportada("http://movies.example/img/portada101.png");
		Node noCover = new Node();
		noCover.setField_imagenportada("");
		PlotSpotApplication.moviesList = new ArrayList<Node>(Arrays.asList(withCover, noCover));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Row 0 is built first and its cover is loaded, so the drawable is no longer the default.
		View row = list.getAdapter().getView(0, null, list);
		ImageView cover = (ImageView) row.findViewById(R.id.main_list_image);
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_portada);
		// The same row view is reused for the movie with an empty cover URL, and it must go back
		// to default_portada instead of keeping row 0's image.
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.default_portada, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void moviesTabWithNoMoviesShowsTheToast() throws Exception {
		// MainFragment keeps the movies URL in a static field named "url", read here by
		// reflection.
		Field url = MainFragment.class.getDeclaredField("url");
		url.setAccessible(true);
		Object real = url.get(null);
		// a path whose answer holds no nodes
		url.set(null, "http://movies.example/peliculas/0/locs.json");
		// The static URL is restored in finally, whatever the outcome, so later tests in the same
		// JVM fetch from the right path.
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("No hay elementos", ShadowToast.getTextOfLatestToast());
		} finally {
			url.set(null, real);
		}
	}

	@Test
	public void moviePageListsItsLocationsAndOpensThem() throws Exception {
		// openMovie builds the movie Node directly, so the screen's title comes from the extra;
		// only the locations are fetched.
		MovieDetailsActivity activity = openMovie("101", "Amanecer en Castilla");
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Amanecer en Castilla", ((TextView) activity.findViewById(R.id.movieTitle)).getText().toString());
		// Row 1 is the second location, and its snippet view shows the place name.
		TextView place = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.snippet);
		assertEquals("Puente Romano", place.getText().toString());

		// Tapping the third location opens LocationActivity with that location as the extra.
		list.performItemClick(null, 2, 2);
		Intent intent = started(activity, LocationActivity.class);
		assertEquals("La huida", ((NodeLocation) intent.getSerializableExtra("location")).getTitle());

		// The route button starts the map with the movie as the extra and stores the three fetched
		// locations in PlotSpotApplication for the map to read.
		activity.findViewById(R.id.btnRecorrido).performClick();
		intent = started(activity, LocationsMapActivity.class);
		assertEquals("101", ((Node) intent.getSerializableExtra("movie")).getNid());
		assertEquals(3, PlotSpotApplication.getLocations().size());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void movieWithNoLocationsShowsTheToast() throws Exception {
		// Movie 999 has no locations on the server, so the details screen shows the "No hay
		// elementos" toast.
		openMovie("999", "Sin rodar");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No hay elementos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void movieSheetShowsTheMoviesHtml() throws Exception {
		MovieDetailsActivity activity = openMovie("103", "Rumbo al sur");
		// The sheet button passes the movie's HTML, set by openMovie, as the "html" extra. Feeding
		// that intent to WebViewActivity shows the same string was loaded into its WebView.
		activity.findViewById(R.id.btnFicha).performClick();
		Intent intent = started(activity, WebViewActivity.class);
		assertEquals("<p>Ficha</p>", intent.getStringExtra("html"));

		WebViewActivity sheet = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("<p>Ficha</p>", shadowOf(webView(sheet)).getLastLoadDataWithBaseURL().data);
		shadowOf(sheet).clickMenuItem(android.R.id.home);
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void aboutUsAndPostDataReachTheirServers() throws Exception {
		// Both calls here go to the test servers with no activity involved.
		JSONReader reader = new JSONReader();
		Node about = reader.getAboutUs();
		assertEquals("Sobre nosotros", about.getTitle());
		assertTrue(about.getHtml().length() > 0);

		// The "\\A" delimiter makes Scanner return the whole answer stream as one token. The
		// server's echo must carry the process and data values that were posted.
		String answer = new Scanner(reader.postData("alta", "plaza mayor"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(answer.contains("\"process\":\"alta\""));
		assertTrue(answer.contains("\"data\":\"plaza mayor\""));
	}

	@Test
	public void filmsitesAnswersOnlyWithJSONReadersCredentials() throws Exception {
		// A bare connection gets 401 with a Basic challenge, while JSONReader's request for movie
		// 102 gets three locations back, so JSONReader sends credentials.
		HttpURLConnection plain = (HttpURLConnection) new URL("http://filmsites.example/inicio.json").openConnection();
		assertEquals(401, plain.getResponseCode());
		assertTrue(plain.getHeaderField("WWW-Authenticate").startsWith("Basic"));
		assertEquals(3, new JSONReader().getLocations("102").size());
	}

	/**
	 * Builds a movie with the given nid and title and a fixed "<p>Ficha</p>" sheet, then starts
	 * MovieDetailsActivity through its whole lifecycle.
	 */
	private MovieDetailsActivity openMovie(String nid, String title) {
		Node movie = new Node();
		movie.setNid(nid);
		movie.setTitle(title);
		movie.setHtml("<p>Ficha</p>");
		Intent intent = new Intent().putExtra("movie", movie);
		return Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
	}

	/**
	 * WebViewActivity sets its WebView as the whole content view, so it is the first child of
	 * android.R.id.content.
	 */
	private static WebView webView(WebViewActivity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
