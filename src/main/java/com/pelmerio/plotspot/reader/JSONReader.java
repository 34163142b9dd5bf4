/*
 * Fetches JSON from a remote site over HTTP and maps it with Jackson into movie and location
 * beans. Each public reader builds a URL and gets a body stream from retrieveStream, which sends
 * basic-auth credentials and yields null unless the status is 200. The reader then parses a
 * wrapper result and unwraps each entry's inner node into a plain list. Errors are logged and
 * turned into an empty list or an empty Node, so these readers never return null. postData is
 * separate: it sends a form-encoded POST and hands back the raw response stream.
 */
package com.pelmerio.plotspot.reader;

import android.net.Uri;

import com.pelmerio.plotspot.beans.MoviesResult;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.Nodes;
import com.pelmerio.plotspot.beans.locations.LocationNodes;
import com.pelmerio.plotspot.beans.locations.LocationsResult;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JSONReader {
	public static File cacheDir;

	/**
	 * Reads the whole reader into a string 8K characters at a time, stopping once read returns -1
	 * (or 0); the reader is left open for the caller to close.
	 */
	public static String readFully(Reader in) throws IOException {
		char[] arr = new char[8 * 1024]; // 8K at a time
		StringBuffer buf = new StringBuffer();
		int numChars;

		while ((numChars = in.read(arr, 0, arr.length)) > 0) {
			buf.append(arr, 0, numChars);
		}

		return buf.toString();
	}

	/**
	 * Loads a movie list from the given URL; where a list is expected, a single object still
	 * becomes a one-item list, and JSON fields with no matching bean property are skipped instead
	 * of failing the parse.
	 */
	public List<Node> getMovies(String urlTxt) {
		try {
			Log.d("JSONReader: Cargando URL: " + urlTxt);

			InputStream source = retrieveStream(urlTxt);
			ObjectMapper mapper = new ObjectMapper();
			mapper.getDeserializationConfig()
					.set(
							DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
							true);
			mapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);

			List<Node> retorno = new ArrayList<Node>();
			// Only this reader turns off failing on unknown properties; the others keep Jackson's
			// default, so an unexpected field there makes the whole call return an empty result.
			MoviesResult response = mapper.readValue(source, MoviesResult.class);
			Log.d("JSONREader. getMovies. Obtenido resultado: "
					+ response.getNodes().size() + " elementos");
			// Each wrapper holds one node under its node property; only the inner nodes are
			// returned, in server order.
			for (Nodes nodes : response.getNodes()) {
				retorno.add(nodes.getNode());
			}

			return retorno;
		} catch (Exception e) {
			Log.e("JSONReader.getMovies Error parseando: " + e.getMessage());
			e.printStackTrace();
			return new ArrayList<Node>();
		}
	}

	/**
	 * Reads a fixed page and returns its first node, or a new empty Node when the list is empty or
	 * anything fails.
	 */
	public Node getAboutUs() {
		try {
			String urlTxt = "http://filmsites.example/inicio.json";
			Log.d("JSONReader: Cargando URL: " + urlTxt);

			InputStream source = retrieveStream(urlTxt);

			// Here the bytes are decoded with the platform default charset, whereas getMovies
			// hands Jackson the raw stream so Jackson detects the encoding itself.
			Reader reader = new InputStreamReader(source);
			ObjectMapper mapper = new ObjectMapper();
			mapper.getDeserializationConfig()
					.set(
							DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
							true);

			MoviesResult response = mapper.readValue(reader, MoviesResult.class);
			Log.d("JSONREader. getAboutUs. Obtenido resultado: "
					+ response.getNodes().size() + " elementos");
			Iterator<Nodes> iterator = response.getNodes().iterator();
			if (iterator.hasNext())
				return iterator.next().getNode();
			else
				return new Node();
		} catch (Exception e) {
			Log.e("JSONReader.getMovies Error parseando: " + e.getMessage());
			e.printStackTrace();
			return new Node();
		}
	}

	/**
	 * Same flow as getLocations but with a caller-supplied URL; any failure while fetching or
	 * parsing yields an empty list.
	 */
	public List<NodeLocation> getLocationsURL(String url) {
		try {
			Log.d("JSONReader: Cargando URL: " + url);

			InputStream source = retrieveStream(url);

			List<NodeLocation> retorno = new ArrayList<NodeLocation>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.getDeserializationConfig()
					.set(
							DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
							true);

			LocationsResult response = mapper.readValue(source,
					LocationsResult.class);
			Log.d("JSONREader. getMovies. Obtenido resultado: "
					+ response.getNodes().size() + " elementos");
			for (LocationNodes nodes : response.getNodes()) {
				NodeLocation loc = nodes.getNode();
				retorno.add(loc);
			}

			return retorno;
		} catch (Exception e) {
			Log.e("JSONReader.getLocationsURL Error parseando: "
					+ e.getMessage());
			e.printStackTrace();
			return new ArrayList<NodeLocation>();
		}
	}
	/**
	 * Searches by free text: the query is trimmed and percent-encoded into a single path segment,
	 * so " red car " becomes red%20car; a null query ends in the catch and gives an empty list.
	 */
	public List<NodeLocation> getSearch(String query) {
		try {
			String url="http://filmsites.example/buscar/"+Uri.encode(query.trim());
			Log.d("JSONReader: Cargando URL: " + url);

			InputStream source = retrieveStream(url);
			Reader reader = new InputStreamReader(source);
			
			List<NodeLocation> retorno = new ArrayList<NodeLocation>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.getDeserializationConfig()
					.set(
							DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
							true);

			LocationsResult response = mapper.readValue(reader,
					LocationsResult.class);
			Log.d("JSONREader. getMovies. Obtenido resultado: "
					+ response.getNodes().size() + " elementos");
			for (LocationNodes nodes : response.getNodes()) {
				NodeLocation loc = nodes.getNode();
				retorno.add(loc);
			}

			return retorno;
		} catch (Exception e) {
			Log.e("JSONReader.getLocationsURL Error parseando: "
					+ e.getMessage());
			e.printStackTrace();
			return new ArrayList<NodeLocation>();
		}
	}

	/**
	 * Inserts movieId into the path as given, without encoding, so the id must already be valid
	 * inside a URL path.
	 */
	public List<NodeLocation> getLocations(String movieId) {
		try {
			String url = "http://filmsites.example/peliculas/"
					+ movieId + "/locs.json";
			Log.d("JSONReader: Cargando URL: " + url);

			InputStream source = retrieveStream(url);

			List<NodeLocation> retorno = new ArrayList<NodeLocation>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.getDeserializationConfig()
					.set(
							DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
							true);

			LocationsResult response = mapper.readValue(source,
					LocationsResult.class);
			Log.d("JSONREader. getMovies. Obtenido resultado: "
					+ response.getNodes().size() + " elementos");
			for (LocationNodes nodes : response.getNodes()) {
				NodeLocation loc = nodes.getNode();
				retorno.add(loc);
			}

			return retorno;
		} catch (Exception e) {
			Log.e("JSONReader.getLocations Error parseando: " + e.getMessage());
			e.printStackTrace();
			return new ArrayList<NodeLocation>();
		}
	}

	/**
	 * Returns the open response body only for status 200; any other status, or an IOException,
	 * gives null after logging. The credentials are registered for the host on port 80 only, so
	 * the client uses them when that host asks for basic auth.
	 */
	private InputStream retrieveStream(String url) {
		InputStream retorno = null;

		DefaultHttpClient client = null;
		HttpGet getRequest = null;
		try {
			Log.w(getClass().getSimpleName(), "Loading URL: " + url);
			client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(
					new AuthScope("filmsites.example", 80),
					new UsernamePasswordCredentials(PLOTSPOT_USERNAME,
							PLOTSPOT_PASS));
			getRequest = new HttpGet(url);

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.w(getClass().getSimpleName(), "Error " + statusCode
						+ " for URL " + url);
			} else {
				HttpEntity getResponseEntity = getResponse.getEntity();
				retorno = getResponseEntity.getContent();
			}
		} catch (IOException e) {
			// Aborting releases the connection held by the failed request.
			getRequest.abort();
			Log
					.w(getClass().getSimpleName(), "Error for URL " + url, e);
		}

		return retorno;
	}

	/**
	 * Posts three form fields, key, process and data, to a fixed endpoint and returns the response
	 * body whatever its status code. Protocol or I/O errors are logged and give null. The caller
	 * owns the returned stream and must close it.
	 */
	public InputStream postData(String process, String data) {
		InputStream retorno = null;
		Log.d("Invocando PostData");

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.broadcast-partner.example/api/");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs
					.add(new BasicNameValuePair(
							"key",
							"YOUR_API_KEY"));
			nameValuePairs.add(new BasicNameValuePair("process", process));
			nameValuePairs.add(new BasicNameValuePair("data", data));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Finalmente ejecutamos enviando la informacin
			HttpResponse response = httpclient.execute(httppost);
			Log.d("Invocacion HTTP Post con exito");
			HttpEntity entity = response.getEntity();
			retorno = entity.getContent();
		} catch (ClientProtocolException e) {
			Log.e("Error invocando PostData: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Error invocando PostData: " + e.getMessage());
			e.printStackTrace();
		}

		return retorno;
	}

	private static final String PLOTSPOT_USERNAME = "YOUR_USERNAME";
	private static final String PLOTSPOT_PASS = "YOUR_PASSWORD";

}
