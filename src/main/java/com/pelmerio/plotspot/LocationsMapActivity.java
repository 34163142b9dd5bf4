/*
 * Shows movie filming locations as markers on a Google map: either the one location passed in the
 * starting intent, or the full list held by PlotSpotApplication. onCreate reads the intent extras,
 * picks single or multi mode, then calls addMarkers. addMarkers builds a marker and an annotation
 * for each location and moves the camera to fit them. The annotations map, keyed by title, lets
 * onInfoWindowClick find the location behind a tapped info window and open LocationActivity, which
 * it does only in multi mode. setUpMapIfNeeded runs before addMarkers so that mMap, its listeners
 * and its info window adapter are in place first.
 */
package com.pelmerio.plotspot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrilmottier.polaris.Annotation;
import com.cyrilmottier.polaris.MapCalloutView;
import com.cyrilmottier.polaris.PolarisMapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.util.Log;
import com.pelmerio.util.PlotSpotAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class LocationsMapActivity extends SherlockFragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener{
	private static final String LOG_TAG = null;
	private TextView title;
	private Node movie;
	private NodeLocation loc;
	private ImageButton mLayerToggle;
	/**
	 * Index into the two map types the layer button cycles through: 0 is normal and 1 is hybrid.
	 */
	private int selectedMapType = 0;
	private boolean singleMode = false; //Indica si se ha invocado con una sola localización, o todas.
	private List<NodeLocation> locations;
	
	/**
	 * Smallest box holding every marker added so far. It stays null until the first location
	 * succeeds and frames the camera in multi mode.
	 */
	private LatLngBounds bounds;
	private GoogleMap mMap;
	/**
	 * Annotations keyed by marker title, so an info window click can map back to its NodeLocation.
	 * A later location with the same title replaces the earlier entry.
	 */
	private HashMap<String, Annotation> annotations = new HashMap<String, Annotation>();
	
    /**
     * Fetches the map from the fragment and configures it. Once mMap is set, later calls do
     * nothing. If the fragment yields no map, mMap stays null and setUpMap is skipped.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }
	
	/**
	 * The map is set up before addMarkers runs at the end. The location extra is read before the
	 * movie extra, so when both are present the title shows the movie's name.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.activity_locations_map);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.plotspot_logo9));
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    	setUpMapIfNeeded();
                
        try{
    		mLayerToggle = (ImageButton) findViewById(R.id.btnMapLayers);
    		mLayerToggle.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View view) {
    				// With no map (the fragment gave none) there is nothing to switch.
    				if (mMap == null) return;
    				// Cycles 0, 1, 0, and so on, so each tap switches between normal and hybrid.
    				selectedMapType++;
    				if (selectedMapType > 1) selectedMapType = 0;
    				
    				if(selectedMapType == 0){
    					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    				}else{
    					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    				}
    			}
    		});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        
		this.title = (TextView) this.findViewById(R.id.movieTitle);
        try{ 
    	    Typeface tf = Typeface.createFromAsset(getAssets(), "Fuentes/AdventPro-SemiBold.ttf");
    	    title.setTypeface(tf);
        }catch (Exception e) {
    	    e.printStackTrace(); 
        }
        
        try{
	        // getSerializableExtra gives null when the extra is absent, so the getTitle call
	        // throws. The catch below then leaves locations null, which selects multi mode further
	        // down.
	        this.loc = (NodeLocation) getIntent().getSerializableExtra("location");
	        title.setText(loc.getTitle());
	        this.locations = new ArrayList<NodeLocation>();
	        locations.add(loc);
	        Log.d("Location received: "+loc.getNid()+" / "+loc.getTitle());
	        this.singleMode = true;
        }catch(Exception e){
        	Log.e("Error obteniendo localizacion",e);
        	locations = null;
        }
        try{        
	        // Without a movie extra the call on movie throws, and the title view is hidden
	        // instead.
	        this.movie = (Node) getIntent().getSerializableExtra("movie");
	        Log.d("Node received: "+movie.getNid()+" / "+movie.getTitle());
	        title.setText(movie.getTitle());
        }catch(Exception e){
        	try{
        		title.setVisibility(View.GONE);	        	
        		Log.d("No se recibe pel\ufffdcula suelta.");
        	}catch(Exception e2){
        		Log.e("Error obteniendo localizaciones.",e2);
        		addMarkers();
        		return;
        	}
        }
        try{
	        // Reached only when no single location came in. The whole application list is then
	        // shown, and info windows become clickable.
	        if (locations == null) {
	        	locations = PlotSpotApplication.getLocations();
	        	singleMode = false;
	        }
        }catch(Exception e){
        	Log.e("Error obteniendo localizaciones.",e);
        }
        addMarkers();
        
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
	public void addMarkers(){
		try{
			LatLng point = null;
			if (locations != null && locations.size() > 0){
				for (NodeLocation l: locations){
				
					try{
						PlotSpotAnnotation a;
						a = new PlotSpotAnnotation(new GeoPoint(l.getLatitudeCoord(),l.getLongitudeCoord()), l.getTitle(),l.getLocName(),l);
						
						// A location that throws while being built is skipped, and the bounds and
						// the last point take no account of it.
						point = new LatLng(l.getFloatLatitude(), l.getFloatLongitude());
						
						MarkerOptions m = new MarkerOptions()
						.position(point)
						.title(l.getTitle())
						.snippet(l.getLocName())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_holed_blue_normal));
						
						mMap.addMarker(m);
						
						annotations.put(a.getTitle(), a);

						// The bounds start from the first point that succeeds and grow with each
						// later one; point then holds the last point added.
						if (bounds == null && point != null){
							bounds = new LatLngBounds.Builder()
							.include(point)
							.build();
						}else if (point != null){
							bounds = bounds.including(point);					
						}
						
					}catch (Exception e2){
						e2.printStackTrace();
					}
				}   

				// Single mode zooms to level 14 on the last point added, which with one location
				// is that location. Otherwise the camera fits bounds inside the screen size with
				// 50 pixels of padding.
				if (singleMode && point != null){
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
				}else{
					Display display = getWindowManager().getDefaultDisplay(); 
					int width;
					int height;
					// Display.getSize is missing on older platforms. There the call throws
					// NoSuchMethodError and the deprecated getters are used instead.
					try{
						Point size = new Point();
						display.getSize(size);
						width = size.x;
						height = size.y;
					}catch(NoSuchMethodError e){
						width = display.getWidth();  // deprecated
					    height = display.getHeight();  // deprecated
					}
					// If framing the bounds throws, the camera falls back to a fixed wide view at
					// zoom 2.
					try{
						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 50));
		
					}catch (Exception e2){
						Log.e("Error moviendo camara",e2);
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50, 8), 2));
					}
				}	
			}
		}catch (Exception e){
			Log.e("Error pintando elementos en mapa. ",e);
		}
	}
		  
	/**
	* Handles selection of a map annotation. 
	*/
	public void onAnnotationSelected(PolarisMapView mapView, MapCalloutView calloutView, int overlayIndex, Annotation annotation) {
	    Log.i(LOG_TAG, "onAnnotationSelected");
	    // Callouts get a disclosure and become clickable only in multi mode. This matches
	    // onInfoWindowClick, which opens a location only then.
	    if (!singleMode){
		    calloutView.setDisclosureEnabled(true);
		    calloutView.setClickable(true);
	    }
	    // Show the accessory view only when the annotation has a snippet.
        if (!TextUtils.isEmpty(annotation.getSnippet())) {
            final View v = getLayoutInflater().inflate(R.layout.accesory, calloutView, false);
            calloutView.setLeftAccessoryView(v);            
        }else{
        	calloutView.setLeftAccessoryView(null);
        }
	    
	}
	
	public void onAnnotationDeselected(PolarisMapView mapView, MapCalloutView calloutView, int overlayIndex, Annotation annotation) {
	    Log.i(LOG_TAG, "onAnnotationDeselected");
	    
	}
	
	/**
	 * The action bar home button closes this activity; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
        switch (item.getItemId()) {
        	case android.R.id.home:
	            // app icon in action bar clicked
        		this.finish();
	            break;       
	        default:
	        	ret = super.onOptionsItemSelected(item);
        }
        return ret;
	}
	
    /**
     * Configures the map settings and listeners.
     * <p>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
    	mMap.getUiSettings().setZoomControlsEnabled(false);
    	mMap.setMyLocationEnabled(true);
    	mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
    	mMap.setOnMarkerClickListener(this);
    	mMap.setOnInfoWindowClickListener(this);
    	
    	mMap.setOnMarkerDragListener(this);

    	// Registers a one-shot layout listener that removes itself on the first global layout. It
    	// calls the pre-Jelly Bean method name on older versions and the newer one otherwise.
    	View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
    	if (mapView.getViewTreeObserver().isAlive()) {
    	    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    	        @Override
    	        @SuppressLint("NewApi")
    	        // We check which build version we are using.
    	        public void onGlobalLayout() {
    	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
    	                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	            } else {
    	                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    	            }
    	        }
    	    });
    	}
    }

	/**
	 * Returning false lets the map run its default tap behaviour: centring on the marker and
	 * opening its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}


	/**
	 * The marker title is the key into annotations. If no entry matches, pa is null, the call on
	 * it throws, and the error is only logged. LocationActivity receives the NodeLocation under
	 * the same location key this activity reads.
	 */
	@Override
	public void onInfoWindowClick(Marker m) {
		Log.d(LOG_TAG,"Click en anotaci\ufffdn " + m.getTitle());
		try{
			if (!singleMode){
				PlotSpotAnnotation pa = (PlotSpotAnnotation) annotations.get(m.getTitle());
				Intent i = new Intent(this, LocationActivity.class);
	        	
	        	i.putExtra("location", pa.getNodeLocation());
	        	this.startActivity(i);
	        	
			}
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e(LOG_TAG,"Error abriendo localizacion");
		}
	}
		
	/**
	 * Both views are inflated once and reused for every marker, rendered again on each call.
	 * Because getInfoWindow returns a view every time, the map uses it for the whole window and
	 * never asks for getInfoContents.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        private final View mContents =  getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        @Override
        public View getInfoWindow(Marker marker) {
            
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker ){
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {
            
            // Resource id 0 leaves the badge image empty.
            int badge = 0;
            ((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);

            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            // The title is drawn black over its full length. A null title gives empty text, so the
            // reused view shows nothing left over from the previous marker.
            if (title != null) {
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
                titleUi.setText(titleText);
            } else {
                titleUi.setText("");
            }
            
            // A snippet failure is caught so that the title still renders.
            try{
	            String snippet = marker.getSnippet();
	            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	            if (snippet != null) {
	                SpannableString snippetText = new SpannableString(snippet);
	                snippetUi.setText(snippetText);
	            } else {
	                snippetUi.setText("");
	            }
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        

        
    }

	/**
	 * Drag callbacks are required by the listener registered in setUpMap and do nothing.
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		
	}
    
}
