/*
 * Plain bean for one module of a mobile app, with getters and setters only. Nothing here keeps
 * amid in step with appno and mno, so whoever changes either must change amid too.
 */
package com.draroria.bmc.mobi.model.raw;

/**
 * A module of a mobile app; amid is appno/mno.
 */
public class MobiAppModuleEntity {
	/**
	 * Changing mno moves this key and its functions' keys; rn2/m becomes rn2/n, and rn2/m/view
	 * becomes rn2/n/view.
	 */
	private String amid;
	private String appno;
	private String mno;
	private String name;
	private int seq;
	/**
	 * iconCls, view, ctrllor and config are stored as given, with no checks here.
	 */
	private String iconCls;
	private String view;
	private String ctrllor;
	private String config;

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

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getCtrllor() {
		return ctrllor;
	}

	public void setCtrllor(String ctrllor) {
		this.ctrllor = ctrllor;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
