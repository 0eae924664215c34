package com.draroria.bmc.common.model.raw;

/**
 * A dictionary: dno names it, appno is the app it belongs to.
 */
public class Dict {
	private String dno;
	private String name;
	/**
	 * With appno given, the dictionary list narrows to that app; without it, every dictionary is
	 * listed.
	 */
	private String appno;

	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppno() {
		return appno;
	}

	public void setAppno(String appno) {
		this.appno = appno;
	}
}
