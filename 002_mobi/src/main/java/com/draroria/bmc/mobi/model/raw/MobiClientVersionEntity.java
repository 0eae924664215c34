/*
 * Plain bean for one released client version: a numeric id, the version and detail text, the
 * file's uuid and its upload date.
 */
package com.draroria.bmc.mobi.model.raw;

import java.util.Date;

/**
 * A released mobile client version; uuid is the attachment id of its file.
 */
public class MobiClientVersionEntity {
	private int id;
	private String version;
	private String detail;
	private String uuid;
	/**
	 * The underscore stays in the accessor names, so the bean property is called upload_date.
	 */
	private Date upload_date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Date getUpload_date() {
		return upload_date;
	}

	public void setUpload_date(Date upload_date) {
		this.upload_date = upload_date;
	}
}
