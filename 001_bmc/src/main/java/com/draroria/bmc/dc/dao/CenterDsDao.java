/*
 * Data access contract that runs a query built from a parameter map and returns each row as a map.
 */
package com.draroria.bmc.dc.dao;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.dc.dao.CenterDsDao")
public interface CenterDsDao {
	
	// 执行查询
	public List<Map<String, Object>> executeQuery(Map<String, Object> params);
}
