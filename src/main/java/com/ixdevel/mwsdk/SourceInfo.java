/*
 * Plain holder of a source id, a user id and a float version, all zero until their setters run; no
 * logic ties them together.
 */
package com.ixdevel.mwsdk;

public class SourceInfo {

	private int sourceId;
	private int userId;
	private float version;

	public int getSourceId() {
		return sourceId;
	}

	public int getUserId() {
		return userId;
	}

	public float getVersion() {
		return version;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVersion(float version) {
		this.version = version;
	}
}
