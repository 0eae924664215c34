/*
 * Builds XML documents that describe data sources as a tree, and runs a logic entity's stored SQL
 * for data requests. getCenterDsList lists project nodes from the bcode tree dictionary, followed
 * by ds nodes from LogicService, for one level. getCenterDsDesc lists an entity's columns, and
 * getCenterDsData passes the entity's sql_script to CenterDsDao. Tree links are relative URLs
 * built from the LAZYLOAD, DESC and DATA prefixes.
 */
package com.draroria.bmc.dc.service;

import com.draroria.bmc.common.model.raw.TreeDict;
import com.draroria.bmc.common.service.DictService;
import com.draroria.bmc.common.util.XmlUtil;
import com.draroria.bmc.dc.dao.CenterDsDao;
import com.draroria.bmc.dc.model.raw.LogicDesc;
import com.draroria.bmc.dc.model.raw.LogicEntity;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 数据中心数据源服务-服务
 * 
 *
 */

@Service("com.draroria.bmc.dc.service.CenterDsService")
public class CenterDsService {
	/**
	 * Prefixes of the relative links written into the XML; changing one changes every generated
	 * URL of that kind.
	 */
	public static final String LAZYLOAD = "lazy";
	public static final String DESC = "desc";
	public static final String DATA = "data";
	
	@Autowired
	private DictService dictService;
	
	@Autowired
	private LogicService logicService;
	
	@Autowired
	private CenterDsDao centerDsDao;
	
	// 创建树形项目节点
	private Element makeProjectNode(Document doc, String text, String tip, String bcode){
		Element pj = XmlUtil.createElement(doc, "Project", null);
		pj.setAttribute("text", text);
		pj.setAttribute("tip", tip);
		// For bcode A01 the attribute becomes lazy?bcode=A01. The bcode is inserted as it is,
		// without URL encoding.
		pj.setAttribute("lazyload", 
				String.format("%s?bcode=%s", LAZYLOAD, bcode));
		return pj;
	}
	
	// 创建树形数据源节点
	private Element makeDsNode(Document doc, String code,
			String descUrl, String dataUrl, String tip, String text){
		Element ds = XmlUtil.createElement(doc, "ds", text);
		ds.setAttribute("id", code);
		
		// An entity's own descUrl or dataUrl wins, and only a null or empty one falls back to a
		// generated link. For example, code sales gives desc?lcode=sales and data?lcode=sales.
		if(descUrl == null || descUrl.isEmpty()){
			descUrl = String.format("%s?lcode=%s", DESC, code);
		}
		
		ds.setAttribute("descUrl", descUrl);
		
		if(dataUrl == null || dataUrl.isEmpty()){
			dataUrl = String.format("%s?lcode=%s", DATA, code);
		}
		
		ds.setAttribute("dataUrl", dataUrl);
		ds.setAttribute("tip", tip);
		return ds;
	}
	
	// 创建列描述节点
	private Element makeColNode(Document doc, String col_name, String col_code, String datatype){
		Element col = XmlUtil.createElement(doc, "col", col_name);
		col.setAttribute("name", col_code);
		col.setAttribute("datatype", datatype);
		return col;
	}
	
	public Document getRootCenterDsList(){
		return getCenterDsList(null);
	}
	
	// 获取数据中心数据源列表
	public Document getCenterDsList(String bcode){
		List<TreeDict> list;
		List<LogicEntity> logics;
		
		// The root level asks the dictionary for bcode 0 and LogicService for an empty-string
		// bcode rather than null, so the entity query still receives a bcode key.
		if(bcode != null){
			list = dictService.getTreeDictList("bcode", bcode);
			logics = logicService.getLogicEntityList(bcode);
		}else{
			list = dictService.getTreeDictList("bcode", 0);
			logics = logicService.getLogicEntityList("");
		}
		
		Document doc = XmlUtil.newDocument(true);
		Element catalog = XmlUtil.appendElement(doc, "Catalog", null);
		
		// All project nodes are appended before any ds node, so in the Catalog every project
		// precedes every data source.
		for(TreeDict dict : list){
			catalog.appendChild(
				makeProjectNode(doc, dict.getName(), dict.getFpath(), dict.getValue()));
		}
		
		for(LogicEntity logic : logics){
			catalog.appendChild(
				makeDsNode(doc, logic.getCode(),
					logic.getDesc_url(),
					logic.getData_url(),
					logic.getTip(), logic.getName()));
		}
		
		return doc;
	}
	
	// 获取数据源描述信息
	public Document getCenterDsDesc(String lcode){
		Document doc = XmlUtil.newDocument(true);
		Element cols = XmlUtil.appendElement(doc, "cols", null);
		List<LogicDesc> list = logicService.getLogicDescList(lcode);
		
		for(LogicDesc desc: list){
			cols.appendChild(
				makeColNode(doc, desc.getName(), desc.getCode(), desc.getType()));
		}
		
		return doc;
	}
	
	public Document getCenterDsDesc(String lcode, boolean detail){
		if(detail){
			LogicEntity logic = logicService.getLogicEntity(lcode);
			Document doc = XmlUtil.newDocument(true);
			Element cols = XmlUtil.appendElement(doc, "cols", null);
			
			// A missing entity does not fail here. A null logic or an empty data_url falls back to
			// data?lcode=<lcode>, and the column list is still built.
			String dataUrl = logic == null ? null : logic.getData_url();
			if(dataUrl == null || dataUrl.isEmpty()){
				dataUrl = String.format("%s?lcode=%s", DATA, lcode);
			}		
			cols.setAttribute("dataUrl", dataUrl);
			
			List<LogicDesc> list = logicService.getLogicDescList(lcode);
			
			for(LogicDesc desc: list){
				cols.appendChild(makeColNode(doc, desc.getName(), desc.getCode(), desc.getType()));
			}
			
			return doc;
		}else{
			return getCenterDsDesc(lcode);
		}
	}
	
	// 调用数据接口
	public List<Map<String, Object>> getCenterDsData(String lcode, Map<String, Object> paramMap){
		LogicEntity logic = logicService.getLogicEntity(lcode);
		// The entity's SQL is put into the caller's own map under the key sql, overwriting any
		// value already there, and that whole map goes to executeQuery.
		paramMap.put("sql", logic.getSql_script());
		return centerDsDao.executeQuery(paramMap);
	}
}
