package com.pelmerio.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Array adapter that loads each row's image from a URL relative to a base URL in the background.
 */
public class AsyncAdapter extends ArrayAdapter<String>{

	/**
	 * Keeps the activity so rows can be inflated with its layout inflater.
	 */
	private Activity mycontext;
	private String [] myimagesarray;
	private URL myurl;
	/**
	 * Maps a row position to the image view last bound to it. A later bind of the same position
	 * replaces the entry, so a finished download goes to the newest view for that position, and a
	 * view rebound to another position leaves its old one, whose download then sets nothing.
	 */
	private Hashtable<Integer, ImageView> thegreatviewholders;
	int localImageView;
	int adapterLayout;
    public AsyncAdapter(Activity context, String[] imagesarray, URL theurl, int adLayout, int idIcon) {
        super(context, adLayout, imagesarray);
        mycontext = context;
        myimagesarray = imagesarray;
        myurl = theurl;
        thegreatviewholders = new Hashtable<Integer, ImageView>();
        adapterLayout = adLayout;
        localImageView = idIcon;
    }
    
    @Override
    public View getView(int position, View convertview, ViewGroup theparent){
    	View myview = convertview;
    	MyviewHolder theholder;
    	String mylocalurlstring = myimagesarray[position];
    	if(myview ==null){
    		LayoutInflater inflater = mycontext.getLayoutInflater();
    		// Inflating with no parent means the layout's own root layout parameters are not
    		// applied here.
    		myview = inflater.inflate(adapterLayout, null, true);
    		ImageView mylocalimageview = (ImageView) myview.findViewById(localImageView);
    		theholder = new MyviewHolder();
        	theholder.theimageview = mylocalimageview;
        	myview.setTag(theholder);
    	}
    	else{
    		theholder = (MyviewHolder) myview.getTag();
    	}
    	thegreatviewholders.values().remove(theholder.theimageview);
    	thegreatviewholders.put(position, theholder.theimageview);
    	Bundle thebundle = new Bundle();
    	thebundle.putString("thelocalurl", mylocalurlstring);
    	thebundle.putInt("theposition", position);
    	// Every call starts a new download, so each rebinding of a row fetches its image again.
    	new Thethreadasynctask().execute(thebundle);
    
    	return myview;
    }
    
    protected static class MyviewHolder{
    	protected ImageView theimageview;
    }
    
    
    public class Thethreadasynctask extends AsyncTask<Bundle, Void, Integer>{
    	Hashtable<Integer, Bitmap> theimagehashmap; 
    	
		@Override
        protected Integer doInBackground(Bundle...mybundle) {
			URL themainurl = null;
			String mylocalurl = mybundle[0].getString("thelocalurl");
			Integer theposition = mybundle[0].getInt("theposition");
			// Each task has its own map, which holds at most the one bitmap for its position.
			theimagehashmap = new Hashtable<Integer, Bitmap>();
			try {
				themainurl = new URL(myurl, mylocalurl);
			} catch (MalformedURLException es) {
				es.printStackTrace();
			}
			// With no usable URL the position is still returned, so the row's image is set to null
			// and cleared.
			if (themainurl == null) {
				return theposition;
			}
		        HttpURLConnection myurlconnection = null;
		        try {
		                myurlconnection = (HttpURLConnection) themainurl.openConnection();
		                myurlconnection.setDoInput(true);
		                myurlconnection.connect();
		                InputStream is = myurlconnection.getInputStream();
		                // decodeStream returns null for data it cannot decode, which also clears
		                // the row image.
		                Bitmap bmImg = BitmapFactory.decodeStream(is);
		                Bundle mylocalbundle = new Bundle();
		                mylocalbundle.putParcelable("theimage", bmImg);
		                mylocalbundle.putInt("thepos", theposition);
		                if (bmImg != null) theimagehashmap.put(theposition, bmImg);
		                is.close();
		        } catch (IOException e) {
		            Log.e("AsyncAdapter", "ioexception", e);
		        } finally {
		        	if (myurlconnection != null) myurlconnection.disconnect();
		        }
		        return theposition;
	        
        }
        
        @Override
        protected void onPostExecute(Integer theposition){
            // Runs on the UI thread. After an IOException the map is empty, so myimage is null;
            // a position no view shows any more has no view, and nothing is set.
            Bitmap myimage =  theimagehashmap.get(theposition);
        	ImageView thegreatview = thegreatviewholders.get(theposition);
        	if (thegreatview != null) thegreatview.setImageBitmap(myimage);
    	
    }
    
    }
    
}
