package com.pelmerio.plotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import servers.PlotSpotServers;

/**
 * What the app's tests share: the servers' stand-in running, no cached lists, and a wait for the
 * background loads.
 */
public abstract class AppTest {

	@Before
	public void startServers() throws Exception {
		// The static lists outlive a test; left set, one test's cached list would be shown by the
		// next without a fetch.
		PlotSpotServers.start();
		PlotSpotApplication.moviesList = null;
		PlotSpotApplication.locationsList = null;
		PlotSpotApplication.setLocations(null);
	}

	/** Lets the fragments' and activities' background loads end before the next test. */
	@After
	public void joinLoads() throws InterruptedException {
		// The background loads run on threads named "ParseRutas"; waiting up to 10 s for each
		// keeps a late load from filling the static lists during the next test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("ParseRutas")) {
				thread.join(10000);
			}
		}
	}

	/** Runs the main looper until done holds, while the background loads go on. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 30 s; each pass runs the main looper so results posted by background loads land
		// before done is checked.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The intent the activity started last, which must open the given screen. */
	static Intent started(Activity activity, Class<? extends Activity> screen) {
		// Each call consumes one started intent, so a second call checks the one before it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
