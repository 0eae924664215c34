/*
 * Wraps LogicDao for logic entities and their column descriptions, turning each argument into a
 * one- or two-entry parameter map keyed lid, code, bcode, lcode or sql_script. Overloads taking an
 * int or a String let callers address an entity by lid or by code through the same DAO query.
 * Writes return their input rather than the DAO's row count. The array forms of the description
 * methods loop over the single-item forms.
 */
package com.draroria.bmc.dc.service;

import com.draroria.bmc.dc.dao.LogicDao;
import com.draroria.bmc.dc.model.raw.LogicDesc;
import com.draroria.bmc.dc.model.raw.LogicEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 逻辑数据元服务
 * 
 *
 */

@Service("com.draroria.bmc.dc.service.LogicService")
public class LogicService {
	@Autowired
	private LogicDao logicDao;
	
	public LogicEntity getLogicEntity(int lid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lid", lid);
		return logicDao.getLogicEntity(params);
	}
	
	public LogicEntity getLogicEntity(String code){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		return logicDao.getLogicEntity(params);
	}
	
	public List<LogicEntity> getLogicEntityList(){
		// Sends null rather than a map, so no filter key reaches the DAO. The String overload
		// always sends a bcode key, even for a null value.
		return logicDao.getLogicEntityList(null);
	}
	
	public List<LogicEntity> getLogicEntityList(String bcode){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bcode", bcode);
		return logicDao.getLogicEntityList(params);
	}
	
	public LogicEntity createLogicEntity(LogicEntity entity){
		logicDao.createLogicEntity(entity);
		return entity;
	}
	
	public LogicEntity updateLogicEntity(LogicEntity entity){
		logicDao.updateLogicEntity(entity);
		return entity;
	}
	
	public int deleteLogicEntity(int lid){
		logicDao.deleteLogicEntity(lid);
		return lid;
	}

	public int updateLogicScript(int lid, String sql_script){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lid", lid);
		params.put("sql_script", sql_script);
		logicDao.updateLogicScript(params);
		return lid;
	}
	
	public String updateLogicScript(String code, String sql_script){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("sql_script", sql_script);
		logicDao.updateLogicScript(params);
		return code;
	}
	
	public List<LogicDesc> getLogicDescList(String lcode){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lcode", lcode);
		return logicDao.getLogicDescList(params);
	}
	
	public LogicDesc[] createLogicDesc(LogicDesc[] descs){
		// Items are handled in array order. An empty array makes no DAO call, a null array throws
		// NullPointerException, and an exception on one item stops the rest.
		for(LogicDesc item : descs){
			createLogicDesc(item);
		}
		return descs;
	}
	
	public LogicDesc createLogicDesc(LogicDesc desc){
		logicDao.createLogicDesc(desc);
		return desc;
	}
	
	public LogicDesc[] updateLogicDesc(LogicDesc[] descs){
		for(LogicDesc item : descs){
			updateLogicDesc(item);
		}
		return descs;
	}
	
	public LogicDesc updateLogicDesc(LogicDesc desc){
		logicDao.updateLogicDesc(desc);
		return desc;
	}
	
	public LogicDesc[] deleteLogicDesc(LogicDesc[] descs){
		for(LogicDesc item : descs){
			deleteLogicDesc(item);
		}
		return descs;
	}
	
	public LogicDesc deleteLogicDesc(LogicDesc desc){
		// Only did is read from the description, and the object is returned unchanged.
		deleteLogicDesc(desc.getDid());
		return desc;
	}
	
	public int deleteLogicDesc(int did){
		logicDao.deleteLogicDesc(did);
		return did;
	}
}
