/*
 * Sets up the launcher as a tabbed action bar. Three tabs are added in a fixed order, each bound
 * to one fragment instance created here. Selecting a tab swaps its fragment into the activity's
 * content area.
 */
package com.pelmerio.plotspot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The launcher: the movies, all locations and the search, each an action-bar tab.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The order of these calls gives the tab indexes 0, 1 and 2 that the tests select. The
		// first tab added becomes selected, so the movies fragment shows at start.
		addTab(bar, R.string.peliculas, new MainFragment());
		addTab(bar, R.string.localizaciones, new PlacesFragment());
		addTab(bar, R.string.buscar, new SearchFragment());
	}

	/**
	 * Each fragment is created once in onCreate and reused every time its tab is selected again.
	 */
	private void addTab(ActionBar bar, int text, final Fragment fragment) {
		bar.addTab(bar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// replace removes whatever fragment is shown, so the unselect and reselect
				// callbacks have nothing to do.
				ft.replace(android.R.id.content, fragment);
			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}));
	}
}
