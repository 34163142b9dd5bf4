/*
 * Resolves the launcher activity from the package manager instead of naming it, then starts it
 * through Robolectric's full lifecycle. It steps through every action-bar tab in turn, printing
 * each list's row count and titles.
 */
package com.pelmerio.plotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmerio.plotspot.beans.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, under Robolectric and against the servers' stand-in, and
 * prints what each tab lists: mvn test -Dtest=AppStart (not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so the run follows whatever activity the
		// manifest marks as launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName());
		ActionBar bar = activity.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			bar.selectTab(bar.getTabAt(i));
			// Idling the main looper applies the fragment replace that selecting the tab commits.
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) activity.findViewById(R.id.listView);
			// Only the first two tabs are waited on for rows; the third is printed with whatever
			// its list holds. waitFor fails the run after 30 seconds.
			if (i < 2) {
				waitFor(() -> list.getAdapter().getCount() > 0);
			}
			StringBuilder rows = new StringBuilder();
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				// Each row's item is cast to Node to read its title.
				rows.append("\n    ").append(((Node) list.getAdapter().getItem(row)).getTitle());
			}
			System.out.println("[" + bar.getTabAt(i).getText() + "] " + list.getAdapter().getCount() + " rows" + rows);
		}
	}
}
