/*
 * Plain bean of one column description with no checks; did reads 0 until set, and lcode holds the
 * code of the LogicEntity the column belongs to, as a bare string that nothing here resolves.
 */
package com.draroria.bmc.dc.model.raw;

/**
 * Describes one column (code, name, data type) of the logical data item lcode.
 */
public class LogicDesc {
	private int did;
	private String lcode;
	private String code;
	private String name;
	private String type;

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getLcode() {
		return lcode;
	}

	public void setLcode(String lcode) {
		this.lcode = lcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
}
