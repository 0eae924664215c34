/*
 * Extends the app entity with an oldAppno value carried next to the inherited fields.
 */
package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.MobiAppEntity;

public class MobiApp extends MobiAppEntity{
	private String oldAppno;
	public String getOldAppno() {
		return oldAppno;
	}
	public void setOldAppno(String oldAppno) {
		this.oldAppno = oldAppno;
	}

}
