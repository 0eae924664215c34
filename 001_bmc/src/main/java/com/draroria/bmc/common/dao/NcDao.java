/*
 * Declares the NcService storage calls over two sets of NcEntity rows: ru rows that are read and
 * then deleted, and hi rows that are listed with paging, counted and have their state updated.
 */
package com.draroria.bmc.common.dao;

import com.draroria.bmc.common.model.NcEntityWrap;
import com.draroria.bmc.common.model.raw.NcEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.common.dao.NcDao")
public interface NcDao {

	public List<NcEntity> getRuNcList(Map<String, Object> p);

	public void createRuNcEntity(NcEntity ne);

	/**
	 * NcService sends either uid_ with maxid, with or without ndt, or id alone.
	 */
	public int deleteRuNcEntity(Map<String, Object> p);

	public List<NcEntityWrap> getHiNcList(Map<String, Object> p);

	public int getHiNcListCount(Map<String, Object> p);

	public void createHiNcEntity(NcEntity ne);

	public int updateNcEntityState(Map<String, Object> p);

}
