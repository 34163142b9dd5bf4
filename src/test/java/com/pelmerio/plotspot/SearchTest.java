package com.pelmerio.plotspot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.pelmerio.plotspot.beans.locations.NodeLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	private MainActivity activity;
	private EditText field;
	private ListView list;

	@Before
	public void showSearch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		bar.selectTab(bar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		field = (EditText) activity.findViewById(R.id.txtBuscar);
		list = (ListView) activity.findViewById(R.id.listView);
	}

	@Test
	public void buttonAndEnterKeySearchAndATapOpensTheHit() throws Exception {
		search("madrid");
		assertEquals(3, list.getAdapter().getCount());

		field.setText("SEGOVIA");
		field.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("La huida", opened(0).getTitle());
	}

	@Test
	public void noHitsAndAnEmptyFieldShowTheToast() throws Exception {
		search("nada por aquí");
		waitFor(() -> "No hay elementos".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		search("");
		waitFor(() -> "No hay elementos".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void twoWordQueryReachesTheServer() throws Exception {
		search("plaza mayor");
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void secondSearchListsOnlyItsHitsAndATapOpensTheTappedOne() throws Exception {
		search("salamanca");
		waitFor(() -> list.getAdapter().getCount() == 2);
		search("tarifa");
		waitFor(() -> ((NodeLocation) list.getAdapter().getItem(0)).getTitle().equals("El baño"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("El baño", opened(0).getTitle());
	}

	private void search(String text) throws Exception {
		field.setText(text);
		activity.findViewById(R.id.btnBuscar).performClick();
		waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
	}

	private NodeLocation opened(int position) {
		list.performItemClick(null, position, position);
		Intent intent = started(activity, LocationActivity.class);
		return (NodeLocation) intent.getSerializableExtra("location");
	}
}
