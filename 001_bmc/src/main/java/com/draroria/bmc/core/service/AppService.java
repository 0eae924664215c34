/*
 * Spring service over AppDao for a three-level catalogue of applications, their modules and the
 * functions inside each module. Reads build a parameter map keyed "appno", "pno", "amid" or
 * "amfid", or pass null for an unfiltered list. Creation derives composite keys: a module's amid
 * is appno + "/" + mno, and a function's amfid is amid + "/" + fno. Every new module also gets a
 * "start" function. Deleting an app removes its functions and modules, then the app row, then each
 * child app whose pno points at it, recursing to any depth.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.core.dao.AppDao;
import com.draroria.bmc.core.model.AppEntityNode;
import com.draroria.bmc.core.model.AppFunEntityNode;
import com.draroria.bmc.core.model.AppModuleEntityNode;
import com.draroria.bmc.core.model.raw.AppEntity;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.core.service.AppService")
public class AppService {
	@Autowired
	private AppDao appDao;
	
	/* applications */
	public List<AppEntity> getAppEntityList() {
		return appDao.getAppEntityList(null);
	}
	
	public AppEntity getAppEntity(String appno) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appno", appno);
		
		List<AppEntity> list = appDao.getAppEntityList(params);
		// Returns the first row the DAO gives for this appno, or null when there is none.
		return list.size() > 0 ? list.get(0) : null;
	}
	
	public List<AppEntity> getSubAppEntityList(String pno) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pno", pno);
		
		return appDao.getAppEntityList(params);
	}
	
	/**
	 * Wraps each child app in an AppEntityNode and keeps the DAO's order; returns an empty list
	 * when the app has no children.
	 */
	public List<AppEntityNode> getSubAppEntityNodeList(String pno) {
		List<AppEntity> appEntityList = getSubAppEntityList(pno);
		List<AppEntityNode> appEntityNodeList = new ArrayList<>();
		for (AppEntity ae : appEntityList) {
			appEntityNodeList.add(new AppEntityNode(ae));
		}
		
		return appEntityNodeList;
	}
	
	/* modules */
	public List<AppModuleEntity> getModuleEntityList() {
		return appDao.getModuleEntityList(null);
	}
	
	public List<AppModuleEntity> getModuleEntityList(String appno) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appno", appno);
		return appDao.getModuleEntityList(params);
	}
	
	/**
	 * The DAO builds the node objects itself, so no wrapping is done here, unlike
	 * getSubAppEntityNodeList.
	 */
	public List<AppModuleEntityNode> getModuleEntityNodeList(String appno) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appno", appno);
		return appDao.getModuleEntityNode(params);
	}
	
	/* app functions */
	public List<AppFunEntity> getAppFunEntityList() {
		return appDao.getAppFunEntityList(null);
	}
	
	public List<AppFunEntityNode> getAppFunNodeList(String amid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("amid", amid);
		return appDao.getAppFunEntityNode(params);
	}
	
	public AppEntity createAppEntity(AppEntity app) {
		appDao.createAppEntity(app);
		return app;
	}
	
	public AppEntity updateAppEntity(AppEntity app) {
		appDao.updateAppEntity(app);
		return app;
	}
	
	/**
	 * Functions and modules are deleted by appno before the app row. The child lookup runs after
	 * the parent row is gone, which still works because it matches on pno. The recursive calls are
	 * plain self-calls, so they run inside the transaction opened by the outermost call.
	 */
	@Transactional
	public String deleteAppEntity(String appno) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appno", appno);
		//delete app functions
		appDao.deleteFunEntity(params);
		//delete modules
		appDao.deleteModuleEntity(params);
		//delete itself
		appDao.deleteAppEntity(appno);
		//delete subs
		List<AppEntity> appEntityList = getSubAppEntityList(appno);
		for(AppEntity ae : appEntityList) {
			deleteAppEntity(ae.getAppno());
		}
		return appno;
	}
	
	@Transactional
	public AppModuleEntity createModuleEntity(AppModuleEntity module) {
		// For example, appno "crm" and mno "cust" give amid "crm/cust"; any amid already set on
		// the object is overwritten.
		module.setAmid(module.getAppno() + "/" + module.getMno());
		appDao.createModuleEntity(module);
		// This function is the entry that AuthService.getAuthAppModuleList queries with fno
		// "start". Without it, a module never appears in a user's module list.
		AppFunEntity fun = new AppFunEntity(module.getAppno(), module.getMno(),
				"start", "启动", 0);
		// createFunEntity derives amid and amfid again from appno, mno and fno. The module insert
		// and this insert run in one transaction.
		createFunEntity(fun);
		return module;
	}
	
	public AppModuleEntity updateModuleEntity(AppModuleEntity module) {
		appDao.updateModuleEntity(module);
		return module;
	}
	
	@Transactional
	public String deleteModuleEntity(String amid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("amid", amid);
		appDao.deleteFunEntity(params);
		appDao.deleteModuleEntity(params);
		return amid;
	}
	
	public AppFunEntity createFunEntity(AppFunEntity fun) {
		// For example, appno "crm", mno "cust" and fno "add" give amid "crm/cust" and amfid
		// "crm/cust/add". Values already on the object are replaced.
		fun.setAmid(fun.getAppno() + "/" + fun.getMno());
		fun.setAmfid(fun.getAmid() + "/" + fun.getFno());
		appDao.createFunEntity(fun);
		return fun;
	}
	
	public AppFunEntity updateFunEntity(AppFunEntity fun) {
		appDao.updateFunEntity(fun);
		return fun;
	}
	
	public String deleteFunEntity(String amfid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("amfid", amfid);
		appDao.deleteFunEntity(params);
		return amfid;
	}
}
