/*
 * Searches locations by the text typed in a box and lists the matches, with a banner ad at the
 * bottom. A tap on the search button or the Enter key calls buscar, which clears the adapter and
 * runs a SearchTask. The task shows the shared dialog, asks JSONReader for matches on a background
 * thread, then adds them to the adapter or shows a "nohayelementos" toast before hiding the
 * dialog. The task writes the results field and showDetails reads it, so row positions refer to
 * the latest search.
 */
package com.pelmerio.plotspot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelmerio.plotspot.beans.locations.NodeLocation;
import com.pelmerio.plotspot.reader.JSONReader;
import com.pelmerio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends SherlockFragment{
	ListView searchList;
	EditText txtBuscar;
	ImageButton btnBuscar;
	
	private AdView adView;
	
	private RelativeLayout relative;
	
	/**
	 * Created once per view and then only shown and hidden by searches; onDestroyView dismisses
	 * it.
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced by each search. The adapter is built over the first, empty list assigned here, and
	 * rows are filled by adding items from the newest list.
	 */
	List<NodeLocation> results;
	
	private LocationsAdapter adaptador;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
          View v = inflater.inflate(R.layout.search_fragment, container, false);
          
          relative = (RelativeLayout)v.findViewById(R.id.relativeSearch);
          
          try {
  			// Showing and then hiding at once builds the dialog a single time, so SearchTask can
  			// call show and hide on it for every query.
  			dialog = ProgressDialog.show(getSherlockActivity(), getString(R.string.recuperando_informacion), getString(R.string.espere), true);
  			dialog.hide();
  		} catch (Exception e) {
  			Log.e("Error creando dialogo en SearchFragment.");
  			e.printStackTrace();
  		}	
          
          try {
        	  searchList = (ListView) v.findViewById(R.id.listView);
        	  txtBuscar = (EditText) v.findViewById(R.id.txtBuscar);
        	  btnBuscar = (ImageButton) v.findViewById(R.id.btnBuscar);
        	  
        	  btnBuscar.setOnClickListener(new View.OnClickListener() {		
      			@Override
      			public void onClick(View v) {
      				SearchFragment.this.buscar();
      			}
        	  });
        	  
        	  txtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        		  @Override
        		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        			  // The ACTION_DOWN check makes only the key's down event start a search, not
        			  // its up event as well. Returning true consumes every editor action, whether
        			  // or not a search starts.
        			  if (actionId == EditorInfo.IME_NULL  
        					  && event.getAction() == KeyEvent.ACTION_DOWN) {
        				  SearchFragment.this.buscar();
        			  }                 
        			  return true; // consume.
        		  }
        	  });        	  	
        	  
		      results = new ArrayList<NodeLocation>();
		      adaptador=new LocationsAdapter(SearchFragment.this.getSherlockActivity(), R.layout.fragment_main_listitem, results, false);          
	          searchList.setAdapter(adaptador);         
	          
	          searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      		    @Override
	      		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      		            Log.d("Click on movie "+position);
	      		            showDetails(position);   
	      		    }
	      		  });
          } catch(Exception e){
        	  e.printStackTrace();
          }
          
          try {
  			// Create the adView
  			adView = new AdView(getActivity());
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
                 
          return v;
     }	
	
	/**
	 * Each call clears the visible rows and starts its own SearchTask, even when the box is empty.
	 */
	private void buscar(){
		// Empties the list shown before a new query is sent.
		adaptador.clear();
		String buscar = txtBuscar.getText().toString();
		Log.d("Buscando "+buscar);
		
		// execute runs doInBackground off the UI thread and runs onPreExecute and onPostExecute on
		// it.
		new SearchTask().execute(new String[]{buscar});
	}
	
	/**
	 * index must be valid for results, the list from the most recent search that finished.
	 */
	void showDetails(int index) {    	
        Intent intent = new Intent();
        intent.setClass(getSherlockActivity(), LocationActivity.class);
        intent.putExtra("location", results.get(index));
        startActivity(intent);        
    }
	
	  /** The dialog made with this view goes with it. */
	  @Override
	  public void onDestroyView() {
		  super.onDestroyView();
		  if (dialog != null) dialog.dismiss();
	  }

	  @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);

          
    }
	  
	  
	  /**
	   * doInBackground never calls publishProgress, so onProgressUpdate does not run.
	   */
	  private class SearchTask extends AsyncTask<String, Float, Integer>{
		    protected void onPreExecute() {
		    	try {
		    		dialog.show();
				} catch (Exception e) {
					Log.e("Error creando dialogo en MainFragment.");
					e.printStackTrace();
				}
		    }

		    /**
		     * Runs off the UI thread and writes the results field directly; onPostExecute then
		     * reads that field, not the returned value.
		     */
		    protected Integer doInBackground(String... cadenas) {	    	
		    	JSONReader red = new JSONReader();
				results=red.getSearch(cadenas[0]);
				
				return 250;
		    }

		    protected void onProgressUpdate(Float... valores) {
		    	
		    }

		    /**
		     * Runs on the UI thread. With 2 matches it adds items 0 and 1 in that order. With an
		     * empty list it clears it and shows the toast.
		     */
		    protected void onPostExecute(Integer bytes) {		
		    	if(results != null && results.size() > 0){
	        		for(int i=0;i<results.size();i++){	
	        			Log.d("Cargado: "+results.get(i).getTitle()+"("+i+")");
	        			adaptador.add(results.get(i));
	        		}
	        	} else {
	        		Log.d("ReturnRes. No hay elementos");
	        		results.clear();
	        		Toast toast = Toast.makeText(SearchFragment.this.getSherlockActivity(), getResources().getString(R.string.nohayelementos), Toast.LENGTH_LONG);
	        		toast.show();
	        	}
	        		
	        	adaptador.notifyDataSetChanged();
	        	// The dialog is hidden rather than dismissed, so the next search can show the same
	        	// dialog again.
	        	dialog.hide();
		    }
		}
}
