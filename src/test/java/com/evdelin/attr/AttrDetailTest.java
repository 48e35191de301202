/*
 * Tests the attraction detail screen. It opens the screen with an id and a name, then checks the
 * rating, photo count, description, distance text, and the map's single marker and camera. It then
 * drives the title bar's more menu, whose items lead to comments, to login or error correction
 * depending on sign-in, and to a share dialog. The distance text depends on the location stored in
 * the app, so that location is set before the screen opens.
 */
package com.evdelin.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.LocationInfo;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.destination.CorrectErrorActivity;
import com.evdelin.ui.destination.DestinationCommondListActivity;
import com.evdelin.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AttrDetailTest extends AppTestBase {

	/**
	 * Starts the screen with the two extras it reads. It returns only once the attraction name is
	 * filled, which shows that the detail load has finished.
	 */
	private static AttrDetailaActivity open(String id, String name) {
		Intent intent = new Intent(app(), AttrDetailaActivity.class).putExtra("id", id).putExtra("name", name);
		AttrDetailaActivity a = Robolectric.buildActivity(AttrDetailaActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.attr_name).length() > 0);
		return a;
	}

	/** Opens the more menu and picks an item, returning what it started (or null). */
	private static Intent pick(AttrDetailaActivity a, int position) {
		// Tapping the title's right button shows a dialog holding the menu grid, and the latest
		// dialog is taken to be that menu.
		a.findViewById(R.id.title_right).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.more_menu);
		// Builds the item's view from the adapter so the click carries a real view, then reads the
		// intent it started. getNextStartedActivity consumes that intent, so a tap that starts
		// nothing yields null.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void attractionPageShowsItsDetailDistanceAndMapAndItsMenuLeadsOn() {
		app().setLocationInfo(new LocationInfo(48.8606, 2.3376));
		AttrDetailaActivity a = open("1003", "巴黎圣母院");
		assertEquals("巴黎圣母院", text(a, R.id.title_center));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.attr_rate)).getRating(), 0);
		assertEquals("4", text(a, R.id.image_num));
		assertTrue(text(a, R.id.brief).length() > 0);
		assertTrue(text(a, R.id.address), text(a, R.id.address).startsWith("距巴黎市中心"));
		assertEquals("1.23Km", text(a, R.id.disance));
		AMap map = ((MapView) a.findViewById(R.id.attr_map)).getMap();
		assertEquals(1, map.getMapScreenMarkers().size());
		assertEquals(48.853, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(9f, map.getCameraPosition().zoom, 0);

		Intent comments = pick(a, 0);
		assertEquals(DestinationCommondListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1003", comments.getStringExtra("id"));
		// Before sign-in, the second item sends the user to login instead of to correction.
		assertEquals(LoginActivity.class.getName(), pick(a, 1).getComponent().getClassName());
		signIn("1", "traveler");
		Intent correct = pick(a, 1);
		assertEquals(CorrectErrorActivity.class.getName(), correct.getComponent().getClassName());
		assertEquals("1003", correct.getStringExtra("id"));
		// The third item starts no activity; it shows a ShareDialog instead.
		assertEquals(null, pick(a, 2));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void distanceIsInMetresNearbyAndDashesWithoutALocation() {
		// With no location stored, the distance shows dashes. A location close to the attraction
		// gives less than one kilometre, which is written in metres with one decimal instead of
		// Km.
		assertEquals("--", text(open("1003", "巴黎圣母院"), R.id.disance));
		app().setLocationInfo(new LocationInfo(48.856, 2.3499));
		assertEquals("333.6m", text(open("1003", "巴黎圣母院"), R.id.disance));
	}
}
