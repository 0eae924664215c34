/*
 * Data access contract for grid templates and grid layout instances, used by GridService. Lookups
 * take a parameter map whose keys (tid, tcode, bcode, bid, id, xml) are chosen by the caller, so
 * one method serves several filters. The update and delete methods return an int that GridService
 * does not use.
 */
package com.draroria.bmc.dc.dao;

import com.draroria.bmc.dc.model.GridTplWrap;
import com.draroria.bmc.dc.model.raw.GridInst;
import com.draroria.bmc.dc.model.raw.GridTpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.dc.dao.GridDao") 
public interface GridDao {
	
	// 获取一个组件模板
	public GridTplWrap getGridTpl(Map<String, Object> params);
	
	// 获取组件模板列表
	public List<GridTplWrap> getGridTplList(Map<String, Object> params);
	
	// 创建一个组件模板实体
	public void createTplEntity(GridTpl tpl);
	
	// 修改一个组件模板实体
	public int updateTplEntity(GridTpl tpl);
	
	// 删除一个组件模板实体
	public int deleteTplEntity(int tid);
	
	// 更新模板XML内容
	public int updateTplXml(Map<String, Object> params);
	
	// 获取布局实例
	public GridInst getGridInst(Map<String, Object> params);
	
	// 创建布局实例
	public void createGridInst(GridInst gridInst);
	
	// 更新实例xml
	public int updateInstXml(Map<String, Object> params);
}
