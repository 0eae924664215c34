/*
 * Extends the function entity with a newAmfid value. The copying constructor copies seven entity
 * fields and leaves newAmfid null until it is set.
 */
package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.MobiAppFunEntity;

public class MobiAppFun extends MobiAppFunEntity {
	private String newAmfid;
	
	public MobiAppFun(MobiAppFunEntity e) {
		this.setAmfid(e.getAmfid());
		this.setAmid(e.getAmid());
		this.setAppno(e.getAppno());
		this.setFno(e.getFno());
		this.setMno(e.getMno());
		this.setName(e.getName());
		this.setSeq(e.getSeq());
	}
	
	public MobiAppFun() {
	}
	public String getNewAmfid() {
		return newAmfid;
	}
	public void setNewAmfid(String newAmfid) {
		this.newAmfid = newAmfid;
	}
}
