/*
 * Thin layer over GridDao for grid templates and grid layout instances. Each method packs its
 * arguments into a fresh HashMap under the key names GridDao expects, or passes the model object
 * straight through. Writes return the identifier or object they were given rather than the DAO's
 * int, so callers learn nothing of how many rows changed.
 */
package com.draroria.bmc.dc.service;

import com.draroria.bmc.dc.dao.GridDao;
import com.draroria.bmc.dc.model.GridTplWrap;
import com.draroria.bmc.dc.model.raw.GridInst;
import com.draroria.bmc.dc.model.raw.GridTpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 网格模板服务
 * 
 *
 */
@Service("com.draroria.bmc.dc.service.GridService")
public class GridService {
	@Autowired
	private GridDao gridDao;
	
	public GridTplWrap getGridTpl(int tid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		
		return gridDao.getGridTpl(params);
	}
	
	public GridTplWrap getGridTpl(String tcode){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tcode", tcode);
		
		return gridDao.getGridTpl(params);
	}
	
	public List<GridTplWrap> getGridTplList(){
		// Passing null instead of a map leaves every filter key out. getGridTplList(bcode), by
		// contrast, always sends a bcode key, even when it is null.
		return gridDao.getGridTplList(null);
	}
	
	public List<GridTplWrap> getGridTplList(String bcode){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bcode", bcode);
		return gridDao.getGridTplList(params);
	}
	
	public GridTplWrap createTplEntity(GridTpl tpl){
		gridDao.createTplEntity(tpl);
		// The returned wrapper is re-read by tpl.getTid(), so this relies on the insert having set
		// tid on tpl. The re-read is a separate DAO call.
		return getGridTpl(tpl.getTid());
	}
	
	public GridTpl updateTplEntity(GridTpl tpl){
		gridDao.updateTplEntity(tpl);
		return tpl;
	}
	
	public int deleteTplEntity(int tid){
		gridDao.deleteTplEntity(tid);
		return tid;
	}
	
	public int updateTplXml(int tid, String xml){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		params.put("xml", xml);
		gridDao.updateTplXml(params);
		return tid;
	}
	
	public String updateTplXml(String tcode, String xml){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tcode", tcode);
		params.put("xml", xml);
		gridDao.updateTplXml(params);
		return tcode;
	}
	
	public GridInst getGridInst(String bcode, String bid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bcode", bcode);
		params.put("bid", bid);
		return gridDao.getGridInst(params);
	}
	
	public GridInst createGridInst(GridInst inst){
		gridDao.createGridInst(inst);
		return inst;
	}
	
	public int updateInstXml(int id, String xml){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("xml", xml);
		gridDao.updateInstXml(params);
		return id;
	}
}
