/*
 * Shows one movie, passed in the "movie" intent extra, together with its filming locations.
 * onCreate styles the views, shows a progress dialog and starts a background thread that runs
 * loadData. loadData fetches the locations for the movie's nid through JSONReader and posts
 * returnRes to the UI thread, where the dialog is closed and the items are copied into the list
 * adapter. The locations field is shared by that thread, the row click handler and the route
 * button, so its contents are complete only after returnRes has run. The buttons open the movie's
 * HTML sheet in a web view or hand the locations to the map screen, and a banner ad is pinned to
 * the bottom of the layout.
 */
package com.pelmerio.plotspot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.plotspot.reader.JSONReader;
import com.pelmerio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailsActivity extends SherlockActivity{
	Node movie;
	private RelativeLayout relative;
	TextView title;
	int mCurCheckPosition = 0;
	boolean mDualPane;
	private Button btnFicha;
	private Button btnRecorrido;
	private TextView txtLocalizaciones;
	/**
	 * This screen's progress dialog, reached by the background thread and the UI callback alike;
	 * it is shown in onCreate and dismissed either by returnRes or by the failure path of loadData.
	 */
	private ProgressDialog dialog;
	private List<NodeLocation> locations;
	private LocationsAdapter adaptador;
	private Runnable loadLocationsRunnable;
	private AdView adView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_movie_details);  
    	
    	relative = (RelativeLayout)findViewById(R.id.relativeMovieDetails);
    	getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.plotspot_logo9));
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);   	

    	// The outer catch only prints the stack trace. Any exception here, such as a missing
    	// "movie" extra making movie null at setText, skips every later step: the list, the loader
    	// thread, the button listeners and the ad.
    	try {
    		//Titulo
    		title = (TextView) findViewById(R.id.movieTitle);
    		Typeface face = Typeface.createFromAsset(getAssets(), "Fuentes/AdventPro-SemiBold.ttf");
    		title.setTypeface(face);
    		
    		//Botones
    		Typeface face2 = Typeface.createFromAsset(getAssets(), "Fuentes/DidactGothic.ttf");
    		btnFicha = (Button) findViewById(R.id.btnFicha);
    		btnFicha.setTypeface(face2);
    		btnRecorrido = (Button) findViewById(R.id.btnRecorrido);
    		btnRecorrido.setTypeface(face2);
    		
    		//TextView inferior
    		txtLocalizaciones = (TextView)findViewById(R.id.txtLocalizaciones);
    		txtLocalizaciones.setTypeface(face2);
    		
            // The extra must deserialize to a Node; both buttons and loadData read this field
            // later.
            movie = (Node) getIntent().getSerializableExtra("movie");      
            title.setText(movie.getTitle());
            
            // If showing the dialog fails, the error is only logged and dialog stays null. Both
            // dismiss calls sit inside try blocks, so that case does not stop them.
            try {
            	dialog = ProgressDialog.show(this, getString(R.string.recuperando_informacion), getString(R.string.espere), true);
            } catch (Exception e) {
            	Log.e("Error creando dialogo en MainFragment.");
            	e.printStackTrace();
            }
            
            // The adapter is built on this empty list. loadData later points the field at the
            // fetched list, and returnRes adds that list's items to the adapter in index order, so
            // a click position indexes the fetched list.
            locations = new ArrayList<NodeLocation>();
            adaptador=new LocationsAdapter(this, R.layout.fragment_main_listitem, locations, true);
            
    		final ListView lv = (ListView) findViewById(R.id.listView);
    		lv.setAdapter(adaptador);
    		
    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		    @Override
    		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		      Log.d("Click on location "+position);
    		      Intent intent = new Intent();
    		      intent.setClass(MovieDetailsActivity.this, LocationActivity.class);
    		      intent.putExtra("location", locations.get(position));
    		      startActivity(intent);
    		    }
    		  });
    		
    		
            // Wrapping loadData in a Runnable lets the read run on its own thread instead of
            // blocking the UI thread.
            loadLocationsRunnable = new Runnable() {
                public void run() {
                    loadData();
                }
            };
            
            // A new thread is started on each onCreate, and nothing in this class joins or stops
            // it.
            Thread thread =  new Thread(null, loadLocationsRunnable, "ParseRutas");
            thread.start();
            
            btnFicha.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				Log.d("Click Ficha");
    				Intent intent = new Intent(MovieDetailsActivity.this, WebViewActivity.class);
    				intent.putExtra("html", movie.getHtml());
    				startActivity(intent);
    			}
    		});
            
            btnRecorrido.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				Log.d("Click recorrido");		      		    
    				Intent intent = new Intent(MovieDetailsActivity.this, LocationsMapActivity.class);
    				intent.putExtra("movie", movie);
    				// The list travels through a static setter on the application class, not
    				// through the intent. It is whatever the field holds at the moment of the
    				// click: the empty starting list until loadData assigns the fetched one.
    				PlotSpotApplication.setLocations(locations);
    				startActivity(intent);
    			}
    		});
            
            // The ad has its own catch, so a failure while building or loading it is only printed.
            try {
    			// Create the adView
    			adView = new AdView(this);
    			adView.setAdUnitId(PlotSpotApplication.getAdUnitId());
    			adView.setAdSize(AdSize.BANNER);

    			// Add the AdView to the view hierarchy.
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    			relative.addView(adView, params);

    			// Initiate a generic request to load it with an ad
    			AdRequest adRequest = new AdRequest.Builder().build();

    			adView.loadAd(adRequest); 
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            
            
    	} catch (Exception e) {
            e.printStackTrace();
    	}
	}
    
    /**
     * Runs on the worker thread. On success it replaces the locations field with the reader's
     * result for the movie's nid and posts returnRes. On any exception, including a null result
     * reaching size(), it closes the dialog itself and posts nothing, so the list stays empty and
     * no toast appears.
     */
    private void loadData() {    
    	try{ 		
    		JSONReader red = new JSONReader();
    		locations=red.getLocations(movie.getNid());
    		Log.i("ZADIA","MainList - Elementos recibidos:"+locations.size()); 
    		runOnUiThread(returnRes);
    	} catch(Exception e){
    		try {
    			dialog.dismiss();
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
    		Log.e("MainList - Error obteniendo elementos: "+e.getMessage());
    		e.printStackTrace();
    	}           
    }
    
    /**
     * Must run on the UI thread because it touches the dialog, the adapter and a toast. With 3
     * fetched locations it adds items 0, 1 and 2 in that order. With a null or empty list it adds
     * nothing and shows the "nohayelementos" toast.
     */
    private Runnable returnRes = new Runnable() {
    	  
        @Override
        public void run() {        	
        	try {
        		dialog.dismiss();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	Log.d("ReturnRes. Procesando...");
        	if(locations != null && locations.size() > 0){
        		for(int i=0;i<locations.size();i++){	
        			Log.d("Cargado: "+locations.get(i).getTitle()+"("+i+")");
        			adaptador.add(locations.get(i));
        		}
        	} else {
        		Log.d("ReturnRes. No hay elementos");
        		Toast toast = Toast.makeText(MovieDetailsActivity.this, getResources().getString(R.string.nohayelementos), Toast.LENGTH_LONG);
        		toast.show();
        	}
        		
        	adaptador.notifyDataSetChanged();
        }
    };
    
    /**
     * The Up/Home button simply finishes this activity, returning to whichever screen started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}
