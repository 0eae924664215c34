/*
 * Plain bean of one dictionary entry, with no checks in any setter; id is an int, so an entry not
 * yet stored reads 0. LevelDict adds an organisation to it.
 */
package com.draroria.bmc.common.model.raw;

/**
 * One entry (name and value) of the dictionary dno.
 */
public class BasicDict {
	private int id;
	private String dno;
	private String name;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
