package com.evdelin.response;

/**
 * Carries an error report (the place's id, the user and the text) to CorrectDao; the reply is
 * the envelope only.
 */
public class CorrectDestResponse extends BaseResponse {

	/**
	 * These fields are set by the caller before the request; nothing in the reply writes them.
	 */
	private String id;
	private String uid;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
