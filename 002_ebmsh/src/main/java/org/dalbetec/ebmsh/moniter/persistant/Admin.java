/*
 * Holds one admin account's id and password as plain properties, with no checks or logic of its
 * own.
 */
package org.dalbetec.ebmsh.moniter.persistant;

/**
 * Admin table의 한 row.
 */
public class Admin {
	private String id;
	private String password;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
