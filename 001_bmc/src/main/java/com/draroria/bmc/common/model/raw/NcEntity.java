/*
 * Plain mutable bean of one notice, with no checks in any setter. The two Date fields are stored
 * and returned by reference, so a caller that changes a returned Date changes the notice itself.
 */
package com.draroria.bmc.common.model.raw;

import java.util.Date;

/**
 * A notice for the user uid_, due at ndt, created at cdt; amid, app and inst name what it opens.
 */
public class NcEntity {

	/**
	 * Values of state.
	 */
	public static final class State {
		/**
		 * READ is the only state named here; state is a plain String, so any other value can be
		 * set, and a new notice holds null until one is.
		 */
		public static final String READ = "read";
	}

	/**
	 * Reads 0 until set.
	 */
	private int id;
	private String uid_;
	private String title;
	private String brief;
	private String body;
	private String amid;
	private String app;
	private String inst;
	private Date ndt;
	private Date cdt;
	private String state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid_() {
		return uid_;
	}

	public void setUid_(String uid_) {
		this.uid_ = uid_;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getInst() {
		return inst;
	}

	public void setInst(String inst) {
		this.inst = inst;
	}

	public Date getNdt() {
		return ndt;
	}

	public void setNdt(Date ndt) {
		this.ndt = ndt;
	}

	public Date getCdt() {
		return cdt;
	}

	public void setCdt(Date cdt) {
		this.cdt = cdt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
