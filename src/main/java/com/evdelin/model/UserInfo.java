/*
 * Mutable user profile made of nine string fields. Each field has a public key constant whose text
 * is exactly that field's name. toString prints all nine fields.
 */
package com.evdelin.model;

import java.io.Serializable;

public class UserInfo  implements Serializable{
	/**
	 * Each value matches its field's name, so keep them in step when renaming a field.
	 */
	public final static String USERID_KEY = "userId";
	public final static String  USERNAME_KEY = "username";
	public final static String  EMAIL_KEY = "email";
	public final static String  AVATARSTATUS_KEY = "avatarstatus";
	public final static String  SIGHTML_KEY = "sightml";
	/**
	 * The constant names are shortened, but the values are the full field names, coverimagestatus
	 * and origavatarstatus.
	 */
	public final static String  COVER_KEY = "coverimagestatus";
	public  final static String ORG_KEY = "origavatarstatus";
	public  final static String UPDINFO_KEY = "updateinfo";
	public  final static String NICKNAME_KEY = "nickname";
	
	/**
	 * Every field starts null, and no setter validates its input.
	 */
	private String userId;
	private String username;
	private String email;
	private String avatarstatus;
	private String sightml;
	private String coverimagestatus;
	private String origavatarstatus;
	private String updateinfo;
	private String nickname;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAvatarstatus() {
		return avatarstatus;
	}
	public void setAvatarstatus(String avatarstatus) {
		this.avatarstatus = avatarstatus;
	}
	public String getSightml() {
		return sightml;
	}
	public void setSightml(String sightml) {
		this.sightml = sightml;
	}
	public String getCoverimagestatus() {
		return coverimagestatus;
	}
	public void setCoverimagestatus(String coverimagestatus) {
		this.coverimagestatus = coverimagestatus;
	}
	public String getOrigavatarstatus() {
		return origavatarstatus;
	}
	public void setOrigavatarstatus(String origavatarstatus) {
		this.origavatarstatus = origavatarstatus;
	}
	public String getUpdateinfo() {
		return updateinfo;
	}
	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Includes every field, email among them. Unset fields print as null.
	 */
	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", username=" + username
				+ ", email=" + email + ", avatarstatus=" + avatarstatus
				+ ", sightml=" + sightml + ", coverimagestatus="
				+ coverimagestatus + ", origavatarstatus=" + origavatarstatus
				+ ", updateinfo=" + updateinfo + ", nickname=" + nickname + "]";
	}
	
	
	
	
}
