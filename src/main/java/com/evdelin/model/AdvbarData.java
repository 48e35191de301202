package com.evdelin.model;

import com.asiainfo.ech.base.db.annotation.Column;
import com.asiainfo.ech.base.db.annotation.Id;
import com.asiainfo.ech.base.db.annotation.Table;

/**
 * One home banner, parsed from advbar_data and cached in the local database between launches.
 * type: 1 web page (link), 2 country, 3 city, 4 attraction, 5 journey (id), 6 the shake page;
 * logo is the banner image. db_id is only the local row key, so the server id stays as sent.
 */
@Table(name = "advbar_data")
public class AdvbarData {

	/**
	 * Given by the local database; the server's id stays in the id column.
	 */
	@Id
	private int db_id;
	/**
	 * Kept as a String, exactly as sent.
	 */
	@Column(column = "id")
	private String id;
	@Column(column = "type")
	private int type;
	@Column(column = "name")
	private String name;
	@Column(column = "link")
	private String link;
	@Column(column = "logo")
	private String logo;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getLogo() {
		return logo;
	}
}
