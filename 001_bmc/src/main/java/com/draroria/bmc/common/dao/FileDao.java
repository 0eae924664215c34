/*
 * Declares the attachment-record operations FileService uses: lookups and writes by aid, batch
 * reads and deletes keyed by bcode and bid, and a filtered count and list.
 */
package com.draroria.bmc.common.dao;

import com.draroria.bmc.common.model.Attachment;
import com.draroria.bmc.common.model.raw.AttEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.common.dao.FileDao")
public interface FileDao {
	// single
	public Attachment getAttById(String aid);

	/**
	 * FileService.uploadFile calls this after the bytes are already on disk.
	 */
	public void createAtt(AttEntity ae);

	public void deleteAtt(String aid);

	// batch
	public List<AttEntity> getAttByBcodeAndBid(Map<String, Object> p);

	public void deleteAttByBcodeAndBid(Map<String, Object> p);

	// plural and flexible
	public int getAttCount(Map<String, Object> p);

	public List<AttEntity> getAttList(Map<String, Object> p);
}
