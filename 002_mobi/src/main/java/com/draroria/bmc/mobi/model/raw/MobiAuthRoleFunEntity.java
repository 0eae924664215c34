/*
 * Holds one role-to-function pair, a role and an amfid, as returned by
 * MobiDao.getMobiAuthRoleFunList.
 */
package com.draroria.bmc.mobi.model.raw;

public class MobiAuthRoleFunEntity {
    private String role;
    private String amfid;
    
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getAmfid() {
		return amfid;
	}
	public void setAmfid(String amfid) {
		this.amfid = amfid;
	}
}
