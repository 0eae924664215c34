package com.draroria.bmc.dc.model;

import com.draroria.bmc.dc.model.raw.GridTpl;

/**
 * A grid template as the lists and look-ups answer it, with the name of the user who made it.
 */
public class GridTplWrap extends GridTpl {
	private String uname;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
