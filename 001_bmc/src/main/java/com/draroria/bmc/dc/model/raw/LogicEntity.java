/*
 * Plain bean of one logical data item with no checks; lid reads 0 until set.
 */
package com.draroria.bmc.dc.model.raw;

/**
 * A logical data item of the data centre: its sql_script gives the data, desc_url and
 * data_url, when set, replace the catalogue's own addresses.
 */
public class LogicEntity {
	private int lid;
	private String code;
	private String name;
	/**
	 * A business code, the same name GridTpl and GridInst use; nothing here links them.
	 */
	private String bcode;
	private String tip;
	/**
	 * Both addresses are plain strings, null until set; the replacing the class comment describes
	 * is not done here but by whoever reads them.
	 */
	private String desc_url;
	private String data_url;
	/**
	 * The SQL text is held as given; nothing here checks or runs it.
	 */
	private String sql_script;

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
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

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getDesc_url() {
		return desc_url;
	}

	public void setDesc_url(String desc_url) {
		this.desc_url = desc_url;
	}

	public String getData_url() {
		return data_url;
	}

	public void setData_url(String data_url) {
		this.data_url = data_url;
	}

	public String getSql_script() {
		return sql_script;
	}

	public void setSql_script(String sql_script) {
		this.sql_script = sql_script;
	}
}
