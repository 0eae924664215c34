/*
 * Holds one attachment record: the bcode and bid pair it is filed under, where its bytes sit on
 * disk, and who uploaded it and when. FileService fills it in uploadFile and reads it back to find
 * files to stream or delete.
 */
package com.draroria.bmc.common.model.raw;

import java.util.Date;

public class AttEntity {
	/**
	 * Set from the caller's uuid in uploadFile rather than generated here.
	 */
	private String aid;
	private String bcode;
	private int bid;
	private String name;
	private String description;
	private String type;
	/**
	 * Full path of the stored file, including any (n) suffix added on a name clash;
	 * uploadFile(Attachment) also takes its directory part from here.
	 */
	private String dpath;
	private int parts;
	private int lpartno;
	/**
	 * Copied from the caller's fileSize, not counted from the bytes actually written.
	 */
	private long totalsize;
	private Date uptime;
	private String smode;
	/**
	 * uploadFile stores its ono argument here and its uid argument in create_op.
	 */
	private String create_ou;
	private String create_op;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDpath() {
		return dpath;
	}

	public void setDpath(String dpath) {
		this.dpath = dpath;
	}

	public int getParts() {
		return parts;
	}

	public void setParts(int parts) {
		this.parts = parts;
	}

	public int getLpartno() {
		return lpartno;
	}

	public void setLpartno(int lpartno) {
		this.lpartno = lpartno;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}

	public Date getUptime() {
		return uptime;
	}

	public void setUptime(Date uptime) {
		this.uptime = uptime;
	}

	public String getSmode() {
		return smode;
	}

	public void setSmode(String smode) {
		this.smode = smode;
	}

	public String getCreate_ou() {
		return create_ou;
	}

	public void setCreate_ou(String create_ou) {
		this.create_ou = create_ou;
	}

	public String getCreate_op() {
		return create_op;
	}

	public void setCreate_op(String create_op) {
		this.create_op = create_op;
	}
}
