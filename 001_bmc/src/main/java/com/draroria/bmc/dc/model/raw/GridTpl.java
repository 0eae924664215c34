/*
 * Plain bean of one template with no checks; its key is tid, not id, and it reads 0 until set.
 * tcode is the code a GridInst carries to name the template it was made from. GridTplWrap extends
 * it with no fields of its own.
 */
package com.draroria.bmc.dc.model.raw;

import java.util.Date;

/**
 * A grid layout template (xml) of a business code, made by uid_ at cdt.
 */
public class GridTpl {
	private int tid;
	private String tcode;
	private String name;
	private String bcode;
	private String xml;
	private String uid_;
	/**
	 * Stored and returned by reference, like every Date field in these beans.
	 */
	private Date cdt;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTcode() {
		return tcode;
	}

	public void setTcode(String tcode) {
		this.tcode = tcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getUid_() {
		return uid_;
	}

	public void setUid_(String uid_) {
		this.uid_ = uid_;
	}

	public Date getCdt() {
		return cdt;
	}

	public void setCdt(Date cdt) {
		this.cdt = cdt;
	}
}
