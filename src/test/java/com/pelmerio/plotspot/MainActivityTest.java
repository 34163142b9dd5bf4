/*
 * Builds MainActivity and checks the three tabs in order: each tab's label, and the fragment type
 * it puts into the content area once selected.
 */
package com.pelmerio.plotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void showsTheThreeTabsAndEachTabsFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		Class<?>[] fragments = { MainFragment.class, PlacesFragment.class, SearchFragment.class };
		String[] texts = { "Películas", "Localizaciones", "Buscar" };
		for (int i = 0; i < 3; i++) {
			bar.selectTab(bar.getTabAt(i));
			// Idling the main looper runs the committed fragment transaction before the fragment
			// is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(texts[i], bar.getTabAt(i).getText());
			// The tab listener replaces fragments in android.R.id.content, so that is where the
			// shown fragment is found.
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertTrue(fragments[i].isInstance(shown));
			assertTrue(shown.isVisible());
		}
	}
}
