/*
 * Plain bean for one device login record, with getters and setters only.
 */
package com.draroria.bmc.mobi.model.raw;

import java.util.Date;

/**
 * The last login of a device (uuid) and the user it is bound to.
 */
public class MobiLoginEntity {
	private int id;
	private String uid;
	/**
	 * The mobile tests find one mobi_login row per uuid after repeated logins from the same
	 * device. A later login by uuid alone rewrites sim.
	 */
	private String uuid;
	private String sim;
	private String model;
	private String ip;
	private Date loginTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
}
