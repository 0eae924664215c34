/*
 * Extends the module entity with a newAmid value, as taken by MobiDao.updateMobiModule. The
 * copying constructor copies all nine entity fields and leaves newAmid null until it is set.
 */
package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.MobiAppModuleEntity;

public class MobiAppModule extends MobiAppModuleEntity{
	private String newAmid;
	
	public MobiAppModule(MobiAppModuleEntity e) {
		this.setAmid(e.getAmid());
		this.setAppno(e.getAppno());
		this.setConfig(e.getConfig());
		this.setCtrllor(e.getCtrllor());
		this.setIconCls(e.getIconCls());
		this.setMno(e.getMno());
		this.setName(e.getName());
		this.setSeq(e.getSeq());
		this.setView(e.getView());
	}
	
	public MobiAppModule() {
	}
	
	public String getNewAmid() {
		return newAmid;
	}
	
	public void setNewAmid(String newAmid) {
		this.newAmid = newAmid;
	}
}
