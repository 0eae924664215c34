/*
 * Pairs a role with an amid, whereas MobiAuthRoleFunEntity pairs a role with an amfid.
 */
package com.draroria.bmc.mobi.model.raw;

public class RoleFunEntity {
	private String amid;
	private String role;
	
	public String getAmid() {
		return amid;
	}
	public void setAmid(String amid) {
		this.amid = amid;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}	
}
