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
	private Activity activity;
	private String [] imagePaths;
	private URL baseUrl;
	/**
	 * Maps a row position to the image view last bound to it. A later bind of the same position
	 * replaces the entry, so a finished download goes to the newest view for that position, and a
	 * view rebound to another position leaves its old one, whose download then sets nothing.
	 */
	private Hashtable<Integer, ImageView> imageViews;
	int imageViewId;
	int adapterLayout;
    public AsyncAdapter(Activity context, String[] imagePaths, URL baseUrl, int layoutId, int imageViewId) {
        super(context, layoutId, imagePaths);
        activity = context;
        this.imagePaths = imagePaths;
        this.baseUrl = baseUrl;
        imageViews = new Hashtable<Integer, ImageView>();
        adapterLayout = layoutId;
        this.imageViewId = imageViewId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	View view = convertView;
    	ViewHolder holder;
    	String imagePath = imagePaths[position];
    	if(view ==null){
    		LayoutInflater inflater = activity.getLayoutInflater();
    		// Inflating with no parent means the layout's own root layout parameters are not
    		// applied here.
    		view = inflater.inflate(adapterLayout, null, true);
    		ImageView imageView = (ImageView) view.findViewById(imageViewId);
    		holder = new ViewHolder();
        	holder.imageView = imageView;
        	view.setTag(holder);
    	}
    	else{
    		holder = (ViewHolder) view.getTag();
    	}
    	imageViews.values().remove(holder.imageView);
    	imageViews.put(position, holder.imageView);
    	Bundle args = new Bundle();
    	args.putString("imagePath", imagePath);
    	args.putInt("position", position);
    	// Every call starts a new download, so each rebinding of a row fetches its image again.
    	new ImageDownloadTask().execute(args);
    
    	return view;
    }
    
    protected static class ViewHolder{
    	protected ImageView imageView;
    }
    
    
    public class ImageDownloadTask extends AsyncTask<Bundle, Void, Integer>{
    	Hashtable<Integer, Bitmap> bitmaps; 
    	
		@Override
        protected Integer doInBackground(Bundle...bundles) {
			URL imageUrl = null;
			String imagePath = bundles[0].getString("imagePath");
			Integer position = bundles[0].getInt("position");
			// Each task has its own map, which holds at most the one bitmap for its position.
			bitmaps = new Hashtable<Integer, Bitmap>();
			try {
				imageUrl = new URL(baseUrl, imagePath);
			} catch (MalformedURLException es) {
				es.printStackTrace();
			}
			// With no usable URL the position is still returned, so the row's image is set to null
			// and cleared.
			if (imageUrl == null) {
				return position;
			}
		        HttpURLConnection connection = null;
		        try {
		                connection = (HttpURLConnection) imageUrl.openConnection();
		                connection.setDoInput(true);
		                connection.connect();
		                InputStream is = connection.getInputStream();
		                // decodeStream returns null for data it cannot decode, which also clears
		                // the row image.
		                Bitmap bmImg = BitmapFactory.decodeStream(is);
		                if (bmImg != null) bitmaps.put(position, bmImg);
		                is.close();
		        } catch (IOException e) {
		            Log.e("AsyncAdapter", "ioexception", e);
		        } finally {
		        	if (connection != null) connection.disconnect();
		        }
		        return position;
	        
        }
        
        @Override
        protected void onPostExecute(Integer position){
            // Runs on the UI thread. After an IOException the map is empty, so bitmap is null;
            // a position no view shows any more has no view, and nothing is set.
            Bitmap bitmap =  bitmaps.get(position);
        	ImageView imageView = imageViews.get(position);
        	if (imageView != null) imageView.setImageBitmap(bitmap);
    	
    }
    
    }
    
}
