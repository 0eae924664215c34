/*
 * Holds one user-to-function pair, a uid and an amfid, as returned by
 * MobiDao.getMobiAuthUserFunList.
 */
package com.draroria.bmc.mobi.model.raw;

public class MobiAuthUserFunEntity {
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
