/*
 * Holds one function row with getters and setters only. Nothing here builds amfid, so callers must
 * keep it in step with appno, mno and fno.
 */
package com.draroria.bmc.mobi.model.raw;

/**
 * A function of a mobile module (amfid amid/fno), or of the app itself (amfid appno/fno, no amid).
 */
public class MobiAppFunEntity {
	/**
	 * Renaming the app, the module or fno moves this key and the grants on it; rn1/m/view becomes
	 * rn2/m/view when app rn1 becomes rn2.
	 */
	private String amfid;
	private String amid;
	private String appno;
	private String mno;
	private String fno;
	private String name;
	private int seq;

	public String getAmfid() {
		return amfid;
	}

	public void setAmfid(String amfid) {
		this.amfid = amfid;
	}

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getAppno() {
		return appno;
	}

	public void setAppno(String appno) {
		this.appno = appno;
	}

	public String getMno() {
		return mno;
	}

	public void setMno(String mno) {
		this.mno = mno;
	}

	public String getFno() {
		return fno;
	}

	public void setFno(String fno) {
		this.fno = fno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
