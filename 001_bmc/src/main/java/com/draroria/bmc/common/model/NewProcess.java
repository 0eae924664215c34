package com.draroria.bmc.common.model;

import com.draroria.bmc.common.model.raw.ProcessEntity;

public class NewProcess extends ProcessEntity {
	public static String YES = "YES";
	public static String NO = "NO";
	
	public static String TODO = "todo";
	public static String DOING = "doing";
	public static String DONE = "done";
	
	public static String MODEL = "model";
	public static String ENTITY = "entity";

	public static String START = "start";
	public static String NORMAL = "normal";
	public static String END = "end";
	
	/**
	 * Plain fields with no logic; nothing here derives them from each other or from the inherited
	 * ProcessEntity data.
	 */
	private String detail;
	private String ename;
	private String next_node_cn;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getNext_node_cn() {
		return next_node_cn;
	}

	public void setNext_node_cn(String next_node_cn) {
		this.next_node_cn = next_node_cn;
	}
}
