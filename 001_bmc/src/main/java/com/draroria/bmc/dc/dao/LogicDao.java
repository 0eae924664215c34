/*
 * Data access contract for logic entities and their column descriptions. Lookups and updates take
 * parameter maps keyed lid, code, bcode, lcode or sql_script, so one method serves lookup by id or
 * by code. Creates take the model object itself and return nothing, and deletes take a bare
 * numeric id.
 */
package com.draroria.bmc.dc.dao;

import com.draroria.bmc.dc.model.raw.LogicDesc;
import com.draroria.bmc.dc.model.raw.LogicEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.dc.dao.LogicDao")
public interface LogicDao {
	
	// 获取一个逻辑数据项目
	public LogicEntity getLogicEntity(Map<String, Object> params);
	
	// 获取逻辑数据项目列表
	public List<LogicEntity> getLogicEntityList(Map<String, Object> params);
	
	// 创建一个逻辑数据项目实体
	public void createLogicEntity(LogicEntity entity);
	
	// 修改一个逻辑数据项目实体
	public int updateLogicEntity(LogicEntity entity);
	
	// 删除一个逻辑数据项目实体
	public int deleteLogicEntity(int lid);
	
	// 更新逻辑数据项目脚本
	public int updateLogicScript(Map<String, Object> params);
	
	// 获取逻辑数据项目描述
	public List<LogicDesc> getLogicDescList(Map<String, Object> params);
	
	// 创建一个逻辑数据项目描述实体
	public void createLogicDesc(LogicDesc desc);
	
	// 修改一个逻辑数据项目描述实体
	public int updateLogicDesc(LogicDesc desc);
	
	// 删除一个逻辑数据项目描述实体
	public int deleteLogicDesc(int did);
}
