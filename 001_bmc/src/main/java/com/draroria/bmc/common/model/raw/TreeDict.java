/*
 * Adds a parent id, where 0 marks a root in DictService, and fpath, the names from the root down
 * joined by spaces.
 */
package com.draroria.bmc.common.model.raw;

public class TreeDict extends BasicDict {
	private int parentId;
	private String fpath;

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}
}
