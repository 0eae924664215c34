/*
 * Plain bean for one mobile app: the numeric aid, which the mobile tests use to update and delete
 * an app, and the appno that module and function keys begin with.
 */
package com.draroria.bmc.mobi.model.raw;

/**
 * A mobile app.
 */
public class MobiAppEntity {
	private int aid;
	private String appno;
	private String name;
	private int seq;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getAppno() {
		return appno;
	}

	public void setAppno(String appno) {
		this.appno = appno;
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
