/*
 * Plain bean of one grid instance; the layout is held whole as one XML string, neither parsed nor
 * checked here, and tcode is a bare string that nothing resolves.
 */
package com.draroria.bmc.dc.model.raw;

import java.util.Date;

/**
 * The grid layout (xml) of one business record (bcode, bid), made from the template tcode.
 */
public class GridInst {
	private int id;
	private String tcode;
	private String bcode;
	private String bid;
	private String xml;
	/**
	 * A mutable Date returned by reference, so changing the returned object changes this record's
	 * creation time.
	 */
	private Date cdt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTcode() {
		return tcode;
	}

	public void setTcode(String tcode) {
		this.tcode = tcode;
	}

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public Date getCdt() {
		return cdt;
	}

	public void setCdt(Date cdt) {
		this.cdt = cdt;
	}
}
