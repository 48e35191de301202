/*
 * Calls DAOs directly with a main-looper handler and response objects that they fill, then polls
 * those objects' public flags. It covers an error reply overwriting a preset success flag and the
 * parse of a reply that carries no data. It also covers paging past the last city page, and the
 * search history's de-duplication and order.
 */
package com.evdelin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.evdelin.AppTestBase;
import com.evdelin.dao.CityDao;
import com.evdelin.dao.CityDetailDao;
import com.evdelin.dao.CorrectDao;
import com.evdelin.model.destination.DesSearchHis;
import com.evdelin.response.CorrectDestResponse;
import com.evdelin.response.city.CityDetailResponse;
import com.evdelin.response.city.CityListResponse;
import com.evdelin.util.DesSearchHistoryUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The layer under the screens: replies through the app's own queue, and the search history. */
public class DataLayerTest extends AppTestBase {

	/**
	 * Replies from the DAOs are delivered through this handler on the main looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Test
	public void failedAndMalformedRepliesReachTheResponse() throws Exception {
		CorrectDestResponse correct = new CorrectDestResponse();
		correct.setId("424242");
		correct.setUid("1");
		correct.setContent("地址写错了");
		// Preset to true so the test proves that the failure reply clears it, rather than the flag
		// simply never being set.
		correct.IS_SUCCESS = true;
		new CorrectDao().correct(app(), handler, correct);
		// The message is set when the reply arrives, so it serves as the completion signal.
		waitFor(() -> correct.RETUEN_MSG != null);
		assertFalse(correct.IS_SUCCESS);
		assertEquals("没有该地点", correct.RETUEN_MSG);

		CityDetailResponse detail = new CityDetailResponse();
		// A reply with succ true but no data still ends as a failure: the fetch is marked ended
		// and a parse error message is set.
		detail.parseResults(new JSONObject("{\"succ\":true,\"msg\":\"\"}"));
		assertFalse(detail.IS_SUCCESS);
		assertTrue(detail.isGetDataEnd());
		assertEquals("返回数据解析异常", detail.RETUEN_MSG);

		CityDetailResponse paris = new CityDetailResponse();
		new CityDetailDao().getCityDetailInfo(app(), handler, "101", paris);
		waitFor(paris::isGetDataEnd);
		assertTrue(paris.IS_SUCCESS);
	}

	@Test
	public void aPagePastTheEndEndsTheList() {
		CityListResponse cities = new CityListResponse();
		// Page 3 is the last one holding cities (4 of them), and HAS_INFO stays true.
		cities.pageNo = 3;
		new CityDao().getCityList(app(), handler, "1", "0", cities);
		waitFor(() -> !cities.isGettingData && cities.IS_SUCCESS);
		assertEquals(4, cities.getCityes().size());
		assertTrue(cities.HAS_INFO);

		cities.pageNo = 4;
		// IS_SUCCESS is reset so the wait below needs the new reply. Page 4 is empty, which clears
		// HAS_INFO and leaves the earlier 4 cities in place.
		cities.IS_SUCCESS = false;
		new CityDao().getCityList(app(), handler, "1", "0", cities);
		waitFor(() -> !cities.isGettingData && cities.IS_SUCCESS);
		assertFalse(cities.HAS_INFO);
		assertEquals(4, cities.getCityes().size());
	}

	@Test
	public void searchHistoryKeepsAPlaceOnceNewestFirst() {
		DesSearchHistoryUtil history = DesSearchHistoryUtil.getInstance(app());
		history.clearHistory();
		history.insertHistory(new DesSearchHis("2", "1", "法国", "", 100));
		history.insertHistory(new DesSearchHis("3", "1", "同号城市", "", 200));
		// Inserting an equal entry again leaves one copy with the newer time, first in the list.
		// The entry with a different type but the same second argument is kept as a separate item.
		history.insertHistory(new DesSearchHis("2", "1", "法国", "", 300));

		List<DesSearchHis> kept = history.getSearchHistory();
		assertEquals(2, kept.size());
		assertEquals("2", kept.get(0).getDest_type());
		assertEquals(300, kept.get(0).getSearch_time());

		history.clearHistory();
		assertTrue(history.getSearchHistory().isEmpty());
	}
}
