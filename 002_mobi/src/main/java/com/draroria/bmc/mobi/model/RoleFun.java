package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.RoleFunEntity;

/**
 * A function (amfid, name) of the module amid that the role holds.
 */
public class RoleFun extends RoleFunEntity {
	/**
	 * amfid has the form appno/mno/fno, for example ma1/m/view.
	 */
	private String amfid;
	private String name;

	public String getAmfid() {
		return amfid;
	}

	public void setAmfid(String amfid) {
		this.amfid = amfid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
