/*
 * Lists filming locations read from a fixed URL, loading them once and reusing them through the
 * static PlotSpotApplication.locationsList cache. onCreateView shows a progress dialog, wires an
 * empty list adapter and starts a thread running loadLocations. loadLocations takes the cached
 * list or fetches a new one, then posts returnRes to the activity's UI thread, which fills the
 * adapter. Tapping a row opens LocationActivity for that entry. The map button hands the current
 * list to LocationsMapActivity through the application class.
 */
package com.pelmerio.plotspot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.plotspot.reader.JSONReader;
import com.pelmerio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PlacesFragment extends SherlockFragment {
    Button btnMapa;

	
	/**
	 * The source of the full list, read only when the application-level cache is still null.
	 */
	private static String url="http://locations.example/peliculas/locs.json";
	
	View header;
	private Runnable loadLocationsRunnable;
	/**
	 * Static, so one dialog is shared by every instance of this fragment. A later onCreateView
	 * replaces it, and an earlier loader thread then dismisses the newer dialog.
	 */
	private static ProgressDialog dialog;
	private List<NodeLocation> locationsList;
	private LocationsAdapter adaptador;
	
	
	ListView placesList;
	int mCurCheckPosition = 0;
	boolean mDualPane;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.places_fragment, container, false);
		
		placesList = (ListView) v.findViewById(R.id.listView);
		
		// The font is loaded from assets on every onCreateView; a missing file throws out of this
		// method, since no try covers it.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "Fuentes/AdventPro-SemiBold.ttf");
		btnMapa=(Button)v.findViewById(R.id.btnMapa);
		btnMapa.setTypeface(face);
		
		// If the dialog cannot be shown, the error is only logged; the dismiss calls in loadLocations
		// and returnRes are guarded against that.
		try {
			dialog = ProgressDialog.show(getSherlockActivity(), getString(R.string.recuperando_informacion), getString(R.string.espere), true);
		} catch (Exception e) {
			Log.e("Error creando dialogo en MainFragment.");
			e.printStackTrace();
		}
		
		locationsList = new ArrayList<NodeLocation>();
		// The adapter owns this empty list; loadLocations replaces the field with the fetched or
		// cached list, and returnRes copies its items across.
		adaptador=new LocationsAdapter(getSherlockActivity(), R.layout.fragment_main_listitem, locationsList, false);

		placesList.setAdapter(adaptador);
		
		loadLocationsRunnable = new Runnable() {
            public void run() {
                loadLocations();
            }
        };
        
        // The worker thread is started once per created view; nothing here keeps a reference to it
        // or stops it.
        Thread thread =  new Thread(null, loadLocationsRunnable, "ParseRutas");
        thread.start();
      		
		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            Log.d("Click on movie "+position);
		            showDetails(position);   
		    }
		  });		
		
		btnMapa.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlacesFragment.this.getActivity(), LocationsMapActivity.class);
				// Like the route button elsewhere, this passes whatever list the field holds at
				// click time: the empty starting list until loadLocations assigns the loaded one.
				PlotSpotApplication.setLocations(locationsList);
				startActivity(intent);
			}
		});
		
        return v;
    }
	
	/**
     * Opens the details of the selected location in a new activity.
     */
	
    void showDetails(int index) {    	
        // index must be valid for locationsList. Once returnRes has added the items in order, row
        // positions and list indexes line up.
        mCurCheckPosition = index;
        Intent intent = new Intent();
        intent.setClass(getSherlockActivity(), LocationActivity.class);
        intent.putExtra("location", locationsList.get(index));
        startActivity(intent);        
    }
    
    /**
     * Runs on the UI thread after loadLocations succeeds. It dismisses the dialog, then fills the
     * adapter or shows a "no items" toast when the list is null or empty.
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
        	if(locationsList != null && locationsList.size() > 0){
        		for(int i=0;i<locationsList.size();i++){	
        			Log.d("Cargado: "+locationsList.get(i).getTitle()+"("+i+")");
        			adaptador.add(locationsList.get(i));
        		}
        	} else {
        		Log.d("ReturnRes. No hay elementos");
        		Toast toast = Toast.makeText(getSherlockActivity(), getResources().getString(R.string.nohayelementos), Toast.LENGTH_LONG);
        		toast.show();
        	}
        		
        	adaptador.notifyDataSetChanged();
        }
    };
	
	/**
	 * Runs on the worker thread. The first successful call stores the fetched list in the
	 * application cache, so later calls skip the URL and reuse the same list object. If the fetch
	 * throws, the cache stays null and the next fragment tries again. Any exception, such as a
	 * null result reaching size() or a null activity when the fragment is detached, dismisses the
	 * dialog and posts nothing.
	 */
	private void loadLocations() {    
    	try{ 		
    		JSONReader red = new JSONReader();
    		if(PlotSpotApplication.locationsList!=null){
    			locationsList=PlotSpotApplication.locationsList;
    		}else{
    			locationsList=red.getLocationsURL(url);
        		PlotSpotApplication.locationsList=locationsList;
    		}
    		Log.i("ZADIA","MainList - Elementos recibidos:"+locationsList.size()); 
    		getSherlockActivity().runOnUiThread(returnRes);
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
	 * A string-typed adapter whose rows ignore the string. getView inflates a fresh list-item
	 * layout on every call, without reusing convertView, and only sets the default cover image on
	 * it.
	 */
	public class MainAdapter extends ArrayAdapter<String> {
		Context context; 

		public MainAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			this.context=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row=inflater.inflate(R.layout.fragment_main_listitem, parent, false); 
			ImageView icon=(ImageView)row.findViewById(R.id.main_list_image);
			
			icon.setImageDrawable(PlacesFragment.this.getResources().getDrawable(R.drawable.default_portada));

			return row;

		}

	}
}
