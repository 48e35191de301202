package com.evdelin.model;

/**
 * What a page hands to the share dialog; type 1 shares it as a web page with its title.
 */
public class ShareInfo {

	private String text;
	private String title;
	private String imageUrl;
	private String url;
	/**
	 * 0 until set, and every other field null, so a page sets each field the share needs.
	 */
	private int type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
