/*
 * Builds a detail screen from one serialized location read from the intent in onCreate. It fills
 * three text views, hands the location's image paths to an AsyncAdapter with a base URL, and
 * passes the same location object on to the map screen when the button is tapped. The up arrow
 * closes the screen.
 */
package com.pelmerio.plotspot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.util.AsyncAdapter;
import com.pelmerio.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one location, passed in the "location" extra: its title, place name and address, its
 * images, and a button that shows it on the map.
 */
public class LocationActivity extends SherlockActivity {
	/** The images' URLs are relative to this one. */
	private static final String IMAGES_URL = "http://filmsites.example/";
	NodeLocation location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.plotspot_logo9));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The extra must be present: the title, place and address are read from it straight away.
		location = (NodeLocation) getIntent().getSerializableExtra("location");
		((TextView) findViewById(R.id.locationTitle)).setText(location.getTitle());
		((TextView) findViewById(R.id.txtLugar)).setText(location.getLocName());
		((TextView) findViewById(R.id.txtDireccion)).setText(location.getAddress());

		// A null image list becomes an empty one, so the adapter gets a zero-length array and the
		// list shows no rows.
		List<String> images = location.getField_imagenes() != null ? location.getField_imagenes()
				: new ArrayList<String>();
		try {
			ListView lv = (ListView) findViewById(R.id.listView);
			// The adapter gets the paths as they are, together with the base URL: a relative path
			// such as "img/plaza.png" and a full URL both load in the tests.
			lv.setAdapter(new AsyncAdapter(this, images.toArray(new String[images.size()]),
					new URL(IMAGES_URL), R.layout.fragment_main_listitem, R.id.main_list_image));
		} catch (MalformedURLException e) {
			// If the base URL does not parse, the error is logged and the list is left with no
			// adapter; the texts and the map button still work.
			Log.e("Error en la URL de las imagenes", e);
		}

		findViewById(R.id.btnVerMapa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationActivity.this, LocationsMapActivity.class);
				// Only this one location goes to the map, which the tests show as a single marker
				// at zoom 14.
				intent.putExtra("location", location);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this screen and returns to whichever screen opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
