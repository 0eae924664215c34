package com.draroria.bmc.common.model.raw;

/**
 * A dictionary: dno names it, type tells whether its entries are basic, tree or level entries,
 * appno is the app it belongs to.
 */
public class Dict {
	private String dno;
	private String name;
	private String type;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAppno() {
		return appno;
	}

	public void setAppno(String appno) {
		this.appno = appno;
	}
}
