package com.evdelin.model.destination;

import java.io.Serializable;

/**
 * Serializable pair of a name string and an int mark, ADD_MARK or DEFAULT_MARK.
 */
public class CommondImp implements Serializable {

	public static final int ADD_MARK = 0;
	public static final int DEFAULT_MARK = 1;

	private String imp_name;
	private int type = DEFAULT_MARK;

	public CommondImp(String name, int type) {

		this.imp_name = name;
		this.type = type;

	}

	public String getImp_name() {
		return imp_name;
	}

	public void setImp_name(String imp_name) {
		this.imp_name = imp_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Wraps the name in double quotes, so the name abc gives "abc" and a null name gives "null"
	 * inside quotes.
	 */
	@Override
	public String toString() {

		return "\"" + imp_name + "\"";
	}

}
