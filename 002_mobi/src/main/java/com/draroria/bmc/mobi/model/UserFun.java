package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.UserFunEntity;

/**
 * A function (amfid, name) of the module amid that the user holds.
 */
public class UserFun extends UserFunEntity {
	/**
	 * amid is appno/mno, the start of the amfid, so amfid gr1/m/start belongs to amid gr1/m.
	 */
	private String amid;
	private String name;

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
