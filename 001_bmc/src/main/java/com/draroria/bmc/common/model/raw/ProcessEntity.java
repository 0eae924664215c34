/*
 * Plain mutable bean of one process row. Every field is read and written as given, with no checks,
 * so the rules of the class comment (a header row without a node, nodes chained by next_node) are
 * kept by whatever code fills it.
 */
package com.draroria.bmc.common.model.raw;

import java.util.Date;

/**
 * A row of an approval process: a template (type "model") or a business instance (type
 * "entity") of bcode and bid. A header row has no node; the nodes start, normal and end are
 * chained by next_node. uid holds the node's owners, comma separated.
 */
public class ProcessEntity {
	/**
	 * Reads 0 in a new object until set.
	 */
	private int id;
	private String name;
	private String code;
	private String bcode;
	private String bid;
	/**
	 * A free string; nothing here limits it to the two values the class comment names.
	 */
	private String type;
	private String node;
	private String status;
	/**
	 * An int, not a nullable Integer, so a node whose next node was never set reads 0 rather than
	 * null.
	 */
	private int next_node;
	/**
	 * One string of owners separated by commas; nothing here splits or checks it, so callers parse
	 * it themselves.
	 */
	private String uid;
	private String role;
	private String ono;
	/**
	 * Held apart from ono; the two are set independently, and nothing here keeps them equal.
	 */
	private String proc_ono;
	private String approval_idea;
	private String approval_result;
	private String approval_uid;
	/**
	 * A mutable Date stored and returned by reference, so changing the returned object changes
	 * this row's time.
	 */
	private Date approval_time;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getNext_node() {
		return next_node;
	}

	public void setNext_node(int next_node) {
		this.next_node = next_node;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getOno() {
		return ono;
	}

	public void setOno(String ono) {
		this.ono = ono;
	}

	public String getProc_ono() {
		return proc_ono;
	}

	public void setProc_ono(String proc_ono) {
		this.proc_ono = proc_ono;
	}

	public String getApproval_idea() {
		return approval_idea;
	}

	public void setApproval_idea(String approval_idea) {
		this.approval_idea = approval_idea;
	}

	public String getApproval_result() {
		return approval_result;
	}

	public void setApproval_result(String approval_result) {
		this.approval_result = approval_result;
	}

	public String getApproval_uid() {
		return approval_uid;
	}

	public void setApproval_uid(String approval_uid) {
		this.approval_uid = approval_uid;
	}

	public Date getApproval_time() {
		return approval_time;
	}

	public void setApproval_time(Date approval_time) {
		this.approval_time = approval_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
