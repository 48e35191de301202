package com.evdelin.model.journey;

import java.io.Serializable;

/**
 * One attraction of a journey's day (AppItinDay); rating is an integer string.
 * showDetail is local: whether the map list shows this row's details.
 */
public class JourneyItinAttrItem implements Serializable {

	/**
	 * Rating is text here as well; parse it before use.
	 */
	private String attr_id;
	private String name_ch;
	private String name_en;
	private String brief;
	private String traffic;
	private String rating;
	private String logo;
	private String lat;
	private String lng;
	/**
	 * Not transient, so a serialized copy carries the current toggle state with it.
	 */
	private boolean showDetail;

	/**
	 * Changes only this object; the list shows the change when the row is drawn again.
	 */
	public void togger() {
		showDetail = !showDetail;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public String getName_ch() {
		return name_ch;
	}

	public String getName_en() {
		return name_en;
	}

	public String getBrief() {
		return brief;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getRating() {
		return rating;
	}

	public String getLogo() {
		return logo;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public boolean isShowDetail() {
		return showDetail;
	}
}
