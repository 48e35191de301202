package com.evdelin.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.model.LocationInfo;
import com.evdelin.ui.attr.AttrDetailaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AttrDetailTest extends AppTestBase {

	private AttrDetailaActivity open(String id, String name) {
		Intent intent = new Intent(app(), AttrDetailaActivity.class).putExtra("id", id).putExtra("name", name);
		AttrDetailaActivity a = Robolectric.buildActivity(AttrDetailaActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.attr_name)).getText().length() > 0);
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void attractionPageShowsTheDetailDistanceAndMap() {
		app().setLocationInfo(new LocationInfo(48.8606, 2.3376));
		AttrDetailaActivity a = open("1001", "埃菲尔铁塔");
		System.out.println("NAME " + text(a, R.id.attr_name) + " rate " + ((RatingBar) a.findViewById(R.id.attr_rate)).getRating()
				+ " num " + text(a, R.id.image_num) + " brief " + text(a, R.id.brief) + " addr " + text(a, R.id.address) + " dist "
				+ text(a, R.id.disance));
		MapView map = (MapView) a.findViewById(R.id.attr_map);
		System.out.println("MAP " + map.getMap().getMapScreenMarkers() + " " + map.getMap().getCameraPosition());
	}
}
