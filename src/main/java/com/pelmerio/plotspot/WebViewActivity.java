/*
 * Shows a movie sheet: a WebView created in code fills the whole screen and renders the HTML
 * string passed in the intent. The up arrow closes the screen.
 */
package com.pelmerio.plotspot;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows a movie's sheet: the HTML of the "html" extra.
 */
public class WebViewActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is the only content view; the tests find it as child 0 of
		// android.R.id.content.
		WebView webView = new WebView(this);
		setContentView(webView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With a null base URL, the string is loaded as UTF-8 HTML with no base for relative
		// links.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "utf-8", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
