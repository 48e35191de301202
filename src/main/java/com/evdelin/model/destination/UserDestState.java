/*
 * Serializable pair of independent want and been flags. Both are false until set, and setting one
 * leaves the other alone.
 */
package com.evdelin.model.destination;

import java.io.Serializable;

public class UserDestState implements Serializable {

	private boolean want;
	private boolean been;

	public boolean isWant() {
		return want;
	}

	public void setWant(boolean want) {
		this.want = want;
	}

	public boolean isBeen() {
		return been;
	}

	public void setBeen(boolean been) {
		this.been = been;
	}

}
