/*
 * Shows a list of movies with cover images and a banner ad, and opens a details screen when a row
 * is tapped. onCreateView shows a progress dialog and uses the movie list cached in
 * PlotSpotApplication if there is one; otherwise it starts a background thread that runs
 * loadMovies. loadMovies reads the list from url through JSONReader, caches it in the application
 * and posts returnRes to the UI thread. returnRes dismisses the dialog and copies the movies into
 * the adapter. If loading fails, the error path in loadMovies dismisses the dialog itself.
 */
package com.pelmerio.plotspot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmerio.plotspot.beans.Node;
import com.pelmerio.plotspot.reader.JSONReader;
import com.pelmerio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends SherlockFragment {
    /**
     * Position of the last movie tapped, set by showDetails.
     */
    int mCurCheckPosition = 0;
    boolean mDualPane;
	/**
	 * Static, so the dialog shown by the latest onCreateView is the one the loading code
	 * dismisses.
	 */
	private static ProgressDialog dialog;
	private List<Node> moviesList;
	/**
	 * Source of the movie list read by loadMovies.
	 */
	private static String url = "http://movies.example/peliculas.json";
	private ElementosAdapter adaptador;
	
	private ListView mainListView;
	private RelativeLayout relative;
	private AdView adView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	View v = inflater.inflate(R.layout.main_fragment, container, false);

		relative = (RelativeLayout) v.findViewById(R.id.relativeMain);
            	
		mainListView = (ListView) v.findViewById(R.id.listView);
		
		try{
			dialog = ProgressDialog.show(this.getSherlockActivity(), getString(R.string.recuperando_informacion), getString(R.string.espere), true);
		}catch (Exception e){
			Log.e("Error creando dialogo en MainFragment.");
			e.printStackTrace();
		}
		
		// Cached path: the adapter is built on the application's list directly, and no thread is
		// started.
		if (PlotSpotApplication.moviesList != null) {
			Log.d("Peliculas cacheadas!");
        	moviesList = PlotSpotApplication.moviesList;
        	
        	dialog.dismiss();
        	
        } else {
        	Log.d("No tenemos peliculas, recuperando...");
        	moviesList = new ArrayList<Node>();
        	// The network read runs off the UI thread, and the results come back through
        	// returnRes.
        	loadMoviesRunnable = new Runnable() {
                @Override
                public void run() {
                    loadMovies();
                }
            };
            Thread thread = new Thread(null, loadMoviesRunnable, "ParseRutas");
            thread.start();        	
        }
        
        // On the load path the adapter holds the empty list made above, and returnRes later fills
        // it one movie at a time.
        adaptador = new ElementosAdapter(this.getSherlockActivity(),R.layout.fragment_main_listitem, moviesList);
        mainListView.setAdapter(adaptador);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Log.d("Click on movie "+position);
        		showDetails(position);
        	}
        });
        
        // The banner is added at the bottom of the relative layout at full width. A failure here
        // only skips the ad.
        try {
			// Create an ad.
	      adView = new AdView(getActivity());
	      adView.setAdUnitId(PlotSpotApplication.getAdUnitId());
	      adView.setAdSize(AdSize.BANNER);
	
	      // Add the AdView to the view hierarchy. The view will have no size
	      // until the ad is loaded.
	      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	      relative.addView(adView, layoutParams);
	
	      // Create an ad request.
	      AdRequest adRequest = new AdRequest.Builder()
	                .build();
	
	      // Start loading the ad in the background.
	      adView.loadAd(adRequest);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return v;
    }
    
    /**
     * Passes the tapped Node as the movie extra. The index matches because the adapter's rows are
     * filled from moviesList in the same order.
     */
    void showDetails(int index) {
        mCurCheckPosition = index;

        // Launch the details activity for the selected movie.
        Intent intent = new Intent();
        intent.setClass(this.getSherlockActivity(), MovieDetailsActivity.class);
        intent.putExtra("movie", moviesList.get(index));
        startActivity(intent);
    }
    
    private Runnable loadMoviesRunnable;
    
    /**
     * Runs on the background thread. moviesList is replaced by the downloaded list, which is then
     * cached so a later onCreateView skips the download. If anything throws, including a null
     * result when its size is logged, only the dialog is dismissed and the list stays empty.
     */
    private void loadMovies() {  
    	try{
            JSONReader red = new JSONReader();
            moviesList = red.getMovies(url);
            PlotSpotApplication.moviesList = moviesList;
		    Log.i("APP", "MainList - Elementos recibidos:" + moviesList.size());
            this.getSherlockActivity().runOnUiThread(returnRes);
    		
    	}catch(Exception e){
    		try{
	    		dialog.dismiss();
    		}catch(Exception e1){
    			e1.printStackTrace();
    		}
    		Log.e("MainList - Error obteniendo elementos: "+e.getMessage());
    		e.printStackTrace();
    	}  
    }
    
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
        	// Dismissing first means the dialog does not stay up in either branch below.
        	try{
        		dialog.dismiss();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	Log.d("ReturnRes. Procesando...");
            // Each movie is appended to the adapter's own list, which on the load path is separate
            // from moviesList. An empty or null result shows a toast instead.
            if (moviesList != null && moviesList.size() > 0) {
            	for(int i=0; i<moviesList.size(); i++){
	            	Log.d("Cargado: "+moviesList.get(i).getTitle()+"("+i+")");
	            	adaptador.add(moviesList.get(i));
            	}
            } else {
            	Log.d("ReturnRes. No hay elementos");
            	Toast toast = Toast.makeText(getSherlockActivity(),
            			 getResources().getString(R.string.nohayelementos), Toast.LENGTH_LONG);
            	toast.show();
            }
            
            adaptador.notifyDataSetChanged();
        }
    };
    
	/**
	 * Keeps its own reference to the backing list, so add and getCount work on that list directly.
	 */
	private class ElementosAdapter extends ArrayAdapter<Node> {
		private List<Node> items = new ArrayList<Node>();
	        
		public ElementosAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	        items = new ArrayList<Node>();
		}
		
		public ElementosAdapter(Context context, int textViewResourceId, List<Node> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;
		}
		
	    /**
	     * Returns 0 when items is null or its size call throws.
	     */
	    public int getCount(){
	        int ret = 0;
	        try{
	            ret = this.items.size();
	        }catch(Exception e){
	            ret = 0;
	        }       
	        return ret;
	    }
	    
	    public void add(Node n){
	    	this.items.add(n);
	    }
	
	    /**
	     * Reuses convertView when given, otherwise inflates a row. It then loads the cover from
	     * the movie's image URL through the shared ImageLoader when the URL is non-empty.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	Log.d("ElementosAdapter: getView("+position+")");
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi;
	            vi = (LayoutInflater)getSherlockActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.fragment_main_listitem, null);
	        }
	        Node o = items.get(position);
	        if (o != null) {
	        	ImageView im = (ImageView) v.findViewById(R.id.main_list_image);

	        	// The default cover is set first so a recycled row never shows the previous row's
	        	// image, neither while the new one loads nor when the movie has none.
	        	im.setImageResource(R.drawable.default_portada);
	        	if (o.getField_imagenportada()!=null && o.getField_imagenportada().length() > 0){
		        	
		        	ImageLoader imageLoader = ImageLoader.getInstance();
		        	imageLoader.displayImage(o.getField_imagenportada(), im);
		        	
		        	Log.d("Estableciendo imagen "+o.getField_imagenportada());
	        	}
	        	
	        }
	        return v;
	    }
	}
	
	
	
	/**
	 * Inflates a fresh row on every call and shows only the default cover, ignoring the string at
	 * position.
	 */
	public class MainAdapter extends ArrayAdapter<String> {
		Context context;

		public MainAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_main_listitem, parent, false);

			ImageView icon = (ImageView) row.findViewById(R.id.main_list_image);
			icon.setImageDrawable(getResources().getDrawable(R.drawable.default_portada));
			return row;
		}
	}

}
