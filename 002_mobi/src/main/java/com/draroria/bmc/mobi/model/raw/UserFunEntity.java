/*
 * Pairs a uid with an amfid through plain getters and setters, the same shape as
 * MobiAuthUserFunEntity.
 */
package com.draroria.bmc.mobi.model.raw;

public class UserFunEntity {
	private String uid;
	private String amfid;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAmfid() {
		return amfid;
	}
	public void setAmfid(String amfid) {
		this.amfid = amfid;
	}
}
