package com.evdelin.model;

import com.asiainfo.ech.base.db.annotation.Column;
import com.asiainfo.ech.base.db.annotation.Id;
import com.asiainfo.ech.base.db.annotation.Table;

/**
 * The recommendation image of the home page (adv_rec_data), cached like the banners.
 */
@Table(name = "adv_rec_data")
public class AdvRecData {

	/**
	 * db_id is the local row key only.
	 */
	@Id
	private int db_id;
	@Column(column = "logo")
	private String logo;

	public String getLogo() {
		return logo;
	}
}
