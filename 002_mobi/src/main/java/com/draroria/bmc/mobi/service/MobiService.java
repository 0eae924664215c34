/*
 * Serves the mobile side of the system: device logins, the app, module and function hierarchy with
 * its role and user grants, the current user's authorization tree, and client version records.
 * Most methods pack their arguments into a parameter map and hand it to MobiDao. Keys are
 * composite strings: a module's amid is appno/mno, and a function's amfid is amid/fno, or
 * appno/fno when it has no module. Renaming an app or module therefore rewrites keys down to
 * functions and their grant rows. Deletes run bottom-up: grants, then functions, then the module
 * or app.
 */
package com.draroria.bmc.mobi.service;

import com.draroria.bmc.common.service.FileService;
import com.draroria.bmc.core.model.raw.UserEntity;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.UserService;
import com.draroria.bmc.mobi.dao.MobiDao;
import com.draroria.bmc.mobi.model.MobiAppFun;
import com.draroria.bmc.mobi.model.MobiAppModule;
import com.draroria.bmc.mobi.model.RoleFun;
import com.draroria.bmc.mobi.model.UserFun;
import com.draroria.bmc.mobi.model.raw.MobiAppEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppModuleEntity;
import com.draroria.bmc.mobi.model.raw.MobiAuthRoleFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiAuthUserFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiClientVersionEntity;
import com.draroria.bmc.mobi.model.raw.MobiLoginEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method called through the Spring proxy runs in a transaction, so a multi-step rename
 * or delete commits or rolls back as one unit; calls between methods of this class run directly
 * inside the caller's transaction.
 */
@Transactional
@Service("com.draroria.bmc.mobi.service.MobiService")
public class MobiService {

	/**
	 * Supplies the uid of the current user for getAuthList.
	 */
	@Autowired
	private CoreService aCoreService;
	/**
	 * Resolves a stored uid to a full user entity in getUserByUuid.
	 */
	@Autowired
	private UserService aUserService;
	/**
	 * Removes uploaded client package files when a version record is replaced or deleted.
	 */
	@Autowired
	private FileService fileService;
	@Autowired
	private MobiDao mobiDao;

	public int getMobiLoginCount(String uid, String uuid){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid", uid);
		p.put("uuid", uuid);
		return mobiDao.getMobiLoginCount(p);
	}
	public List<MobiLoginEntity> getMobiLoginList(String uid, String uuid){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid", uid);
		p.put("uuid", uuid);
		return mobiDao.getMobiLoginList(p);
	}
	
	/**之前使用过，则更新登录表，没使用过，则无动作*/
	@Transactional
	public UserEntity uuidLogin(String uuid, String sim, String ip) {
		// When no login row exists for this uuid, nothing is written and null is returned; when
		// one exists, its ip, sim and login time are refreshed.
		UserEntity entity = getUserByUuid(uuid);
		
		//是否更新登录信息
		if(entity!=null){
			MobiLoginEntity mobiLogin = new MobiLoginEntity();
			mobiLogin.setIp(ip);
			mobiLogin.setUuid(uuid);
			mobiLogin.setSim(sim);
			mobiLogin.setLoginTime(new Date());
			// The uid comes from the user found by uuid, so the update is keyed to that user's
			// binding of this device.
			mobiLogin.setUid(entity.getUid_());
			updateMobiLogin(mobiLogin);
		}
		return entity;
	}
	public UserEntity getUserByUuid(String uuid){
		// Passes uid as null and filters by uuid only; the first row's uid is resolved through
		// UserService, and an empty result gives null.
		List<MobiLoginEntity> list = getMobiLoginList(null, uuid);
		if(list.size()>0)
			return aUserService.getUserEntity(list.get(0).getUid());
		return null;
	}
	@Transactional
	public void createMobiLogin(String ip, String model, String uuid, String uid,String sim) {
		// Rows for this uuid are removed before the insert, so re-registering a device replaces
		// its binding and getUserByUuid, which reads the first row, finds the new uid.
		deleteMobiLogin(uuid);
		MobiLoginEntity mobiLogin = new MobiLoginEntity();
		mobiLogin.setIp(ip);
		
		mobiLogin.setLoginTime(new Date());
		mobiLogin.setModel(model);
		mobiLogin.setUid(uid);
		mobiLogin.setUuid(uuid);
		mobiLogin.setSim(sim);
		createMobiLogin(mobiLogin);
	}
	public void createMobiLogin(MobiLoginEntity mobiLogin) {
		mobiDao.createMobiLogin(mobiLogin);
	}
	public void updateMobiLogin(MobiLoginEntity mobiLogin) {
		mobiDao.updateMobiLoginTime(mobiLogin);
	}
	public void deleteMobiLogin(String uuid){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uuid", uuid);
		mobiDao.deleteMobiLogin(p);
	}
	/*app绑定模块功能*/
	public MobiAppEntity getMobiAppById(int aid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("aid", aid);
		List<MobiAppEntity> list = mobiDao.getMobiAppList(p);
		// Returns the first match for aid, or null when the app does not exist.
		if(list.size()>0)
			return list.get(0);
		return null;
	}
	public List<MobiAppEntity> getMobiAppList(){
		return mobiDao.getMobiAppList(null);
	}
	/**
	 * After the app row is inserted, a start function without an amid is added, so
	 * createMobiAppFun keys it as appno/start, for example "crm/start".
	 */
	public MobiAppEntity createMobiApp(MobiAppEntity mobiApp){
		mobiDao.createMobiApp(mobiApp);
		
		//新建app的时候，默认应该加一个启动功能。
		MobiAppFunEntity funEntity = new MobiAppFunEntity();
		funEntity.setAppno(mobiApp.getAppno());
		funEntity.setFno("start");
		funEntity.setName("启动");
		createMobiAppFun(funEntity);
		
		return mobiApp;
	}
	/**更新mobi，需要更新appno，必须更新与之相关的mobi_module, mobi_app_fun,  mobi_auth_role_fun,  mobi_auth_user_funappno。*/
	@Transactional
	public MobiAppEntity updateMobiApp(MobiAppEntity mobiApp){
		// The aid must exist, because the stored app is dereferenced at once to compare old and
		// new appno.
		MobiAppEntity entity = getMobiAppById(mobiApp.getAid());
		boolean isSameAsBefore = entity.getAppno().equals(mobiApp.getAppno());
		if(!isSameAsBefore){
			// Each function under the old appno is copied with its amfid, the new appno, fno, name
			// and seq, and passed to updateMobiAppFun, which recomputes the amfid and moves role
			// and user grants to it.
			List<MobiAppFunEntity> fList = getMobiAppFunListWithAppno(entity.getAppno());
			for(MobiAppFunEntity funRaw : fList){
				MobiAppFun fun = new MobiAppFun();
				fun.setAmfid(funRaw.getAmfid());
				fun.setAppno(mobiApp.getAppno());
				fun.setFno(funRaw.getFno());
				fun.setName(funRaw.getName());
				fun.setSeq(funRaw.getSeq());
				updateMobiAppFun(fun);
			}
			List<MobiAppModuleEntity> mList = getAppModuleList(entity.getAppno());
			for(MobiAppModuleEntity module : mList){
				// Modules keep their mno and take the new appno, so updateMobiAppModule derives a
				// new amid; renaming app "crm" to "erp" turns "crm/sales" into "erp/sales".
				MobiAppModule appModule = new MobiAppModule(module);
				appModule.setAppno(mobiApp.getAppno());
				updateMobiAppModule(appModule);
			}
		}
		// The app row itself is written last, after its dependents were rekeyed.
		mobiDao.updateMobiApp(mobiApp);
		return mobiApp;
	}
	/**删除mobi, 删除带mobi相关的mobi_app_fun_auth,mobi_app_fun,mobi_module, mobi_app*/
	@Transactional
	public void deleteMobiApp(int aid) {
		// An unknown aid skips the cascade, but the delete by aid below still runs.
		MobiAppEntity entity = getMobiAppById(aid);
		if(entity!=null){
			// Removes every function carrying this appno, including the app-level start function,
			// together with its role and user grants.
			List<MobiAppFunEntity> fList = getMobiAppFunListWithAppno(entity.getAppno());
			for(MobiAppFunEntity fun : fList){
				deleteMobiAuthFun(fun.getAmfid());
			}
			List<MobiAppModuleEntity> modList = getAppModuleList(entity.getAppno());
			// deleteMobiAppModule looks up functions by amid again before deleting the module row.
			for(MobiAppModuleEntity module : modList)
				deleteMobiAppModule(module.getAmid());//这里会删除功能。删除关联关系
		}
		
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("aid", aid);
		mobiDao.deleteMobiApp(p);
	}
	
	/*Mobi模块表维护*/
	public List<MobiAppModuleEntity> getAppModuleList(String appno) {
		Map<String,Object> p = new HashMap<String,Object>();
		// A null appno is sent to the query as an empty string rather than as null.
		if(appno!=null)
			p.put("appno", appno);
		else
			p.put("appno", "");
		return mobiDao.getAppModuleList(p);
	}
	@Transactional
	public MobiAppModuleEntity createMobiAppModule(MobiAppModuleEntity entity) {
		// The amid is built from appno and mno, so appno "crm" and mno "sales" give "crm/sales",
		// and the start function below becomes "crm/sales/start".
		entity.setAmid(entity.getAppno()+"/"+entity.getMno());
		mobiDao.createMobiModule(entity);
		
		//新建module的时候，默认应该加一个启动功能。
		MobiAppFunEntity funEntity = new MobiAppFunEntity();
		funEntity.setAmid(entity.getAmid());
		funEntity.setAppno(entity.getAppno());
		funEntity.setFno("start");
		funEntity.setMno(entity.getMno());
		funEntity.setName("启动");
		createMobiAppFun(funEntity);
		
		return entity;
	}
	/**更新module，需要更新amid, 必须更新与之相关的mobi_app_fun, mobi_auth_role_fun,  mobi_auth_user_funappno。*/
	@Transactional
	public MobiAppModuleEntity updateMobiAppModule(MobiAppModule entity) {
		// entity.getAmid() holds the current key; the new key is derived from the possibly changed
		// appno and mno.
		String newAmid = entity.getAppno()+"/"+entity.getMno();
		if(!newAmid.equals(entity.getAmid())){
			// Functions under the old amid take the new appno, amid and mno, so updateMobiAppFun
			// keys them as newAmid/fno and moves their grants.
			List<MobiAppFunEntity> funList = getMobiAppFunList(entity.getAmid());
			for(MobiAppFunEntity fun : funList){
				MobiAppFun appFun = new MobiAppFun(fun);
				appFun.setAppno(entity.getAppno());
				appFun.setAmid(newAmid);
				appFun.setMno(entity.getMno());
				updateMobiAppFun(appFun);
			}
		}
		// newAmid is set even when it is unchanged, so the DAO always receives both the current
		// and the target key.
		entity.setNewAmid(newAmid);//全新的amid，适用于update语句。
		mobiDao.updateMobiModule(entity);
		return entity;
	}
	/**删除module, 删除带module相关的授权表fun_auth，fun，module*/
	public void deleteMobiAppModule(String amid) {
		// Grants and function rows for this module go first, then the module row.
		List<MobiAppFunEntity> funList = getMobiAppFunList(amid);
		for(MobiAppFunEntity fun : funList){
			deleteMobiAuthFun(fun.getAmfid());
		}
		mobiDao.deleteMobiModule(amid);
	}

	/*Mobi功能表维护*/
	public MobiAppFunEntity getMobiAppFun(String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("amfid", amfid);
		List<MobiAppFunEntity> list = mobiDao.getAppFunList(p);
		if(list.size()>0)
			return list.get(0);
		return null;
	}
	public List<MobiAppFunEntity> getMobiAppFunList(String amid){
		Map<String,Object> p = new HashMap<String,Object>();
		// Same null-to-empty-string substitution as getAppModuleList.
		if(amid!=null)
			p.put("amid", amid);
		else
			p.put("amid", "");
		return mobiDao.getAppFunList(p);
	}
	public List<MobiAppFunEntity> getMobiAppFunListWithAppno(String appno){
		Map<String,Object> p = new HashMap<String,Object>();
		if(appno!=null)
			p.put("appno", appno);
		else
			p.put("appno", "");
		return mobiDao.getAppFunList(p);
	}
	public MobiAppFunEntity createMobiAppFun(MobiAppFunEntity entity){
		String amid = entity.getAmid();
		// Example: amid "crm/sales" with fno "report" gives amfid "crm/sales/report"; with no amid
		// and appno "crm" it gives "crm/report".
		if(amid==null||amid.equals(""))
			entity.setAmfid(entity.getAppno()+"/"+entity.getFno());//start是启动功能
		else
			entity.setAmfid(entity.getAmid()+"/"+entity.getFno());
		mobiDao.createMobiFun(entity);
		return entity;
	}
	
	@Transactional
	public MobiAppFun updateMobiAppFun(MobiAppFun mobiAppFun){
		String amid = mobiAppFun.getAmid();
		String newAmfid;
		// Uses the same key rule as createMobiAppFun, so a function keeps a consistent amfid after
		// any update.
		if(amid==null||amid.equals(""))
			newAmfid=mobiAppFun.getAppno()+"/"+mobiAppFun.getFno();//start是启动功能
		else
			newAmfid=mobiAppFun.getAmid()+"/"+mobiAppFun.getFno();
		// Grant rows reference functions only by amfid, so both role and user grants are moved to
		// the new key before the function row changes.
		if(!newAmfid.equals(mobiAppFun.getAmfid())){
			Map<String,Object> p = new HashMap<String,Object>();
			p.put("newAmfid", newAmfid);
			p.put("amfid", mobiAppFun.getAmfid());
			//app fun相关的devid, amid,appno,amfid只有amfid与之相关
			mobiDao.updateMobiAuthRoleFun(p);
			mobiDao.updateMobiAuthUserFun(p);
		}
		// Set unconditionally so the DAO update always has a target amfid.
		mobiAppFun.setNewAmfid(newAmfid);
		mobiDao.updateMobiFun(mobiAppFun);
		return mobiAppFun;
	}
	@Transactional
	public void deleteMobiAuthFun(String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("amfid", amfid);
		// Role and user grants are deleted before the function row, so no grant is left on a
		// removed amfid.
		mobiDao.deleteMobiAuthRoleFun(p);
		mobiDao.deleteMobiAuthUserFun(p);
		mobiDao.deleteMobiFun(amfid);
	}
	/*授权功能维护*/
	public List<MobiAuthRoleFunEntity> getMobiAuthRoleFunList(String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("amfid", amfid);
		return mobiDao.getMobiAuthRoleFunList(p);
	}
	public List<MobiAuthUserFunEntity> getMobiAuthUserFunList(String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("amfid", amfid);
		return mobiDao.getMobiAuthUserFunList(p);
	}

	/*权限表维护*/
	public List<RoleFun> getRoleFunList(String appno, String amid, String role){
		// All three filters are passed as given, null values included.
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("appno", appno);
		p.put("amid", amid);
		p.put("role", role);
		return mobiDao.getRoleFunList(p);
	}
	public void createRoleFun(String role, String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("role", role);
		p.put("amfid", amfid);
		mobiDao.createRoleFun(p);
	}
	public void deleteRoleFun(String role, String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("role", role);
		p.put("amfid", amfid);
		mobiDao.deleteRoleFun(p);
	}
	public List<UserFun> getUserFunList(String appno, String amid, String uid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("appno", appno);
		p.put("amid", amid);
		p.put("uid", uid);
		return mobiDao.getUserFunList(p);
	}
	public void createUserFun(String uid, String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		p.put("amfid", amfid);
		mobiDao.createUserFun(p);
	}
	public void deleteUserFun(String uid, String amfid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		p.put("amfid", amfid);
		mobiDao.deleteUserFun(p);
	}
	public List<Map<String,Object>> getAuthFunList(String uid, String amid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		p.put("amid", amid);
		return mobiDao.getAuthFunList(p);
	}
	/*本人权限读取*/
	public List<Map<String,Object>> getAuthList(){
		// Builds the tree for the logged-in user only.
		String uid=aCoreService.getMyUid();
		List<Map<String, Object>> authAppList = getAuthAppList(uid);
		Map<String, Map<String, Object>> authAppByNo = new HashMap<String, Map<String, Object>>();
		// Each granted app gets empty modules and funs lists and is indexed by appno; if two apps
		// share an appno, the later one wins the index.
		for(Map<String, Object> p : authAppList){
			p.put("modules", new ArrayList<Map<String, Object>>());
			p.put("funs", new ArrayList<Map<String, Object>>());
			authAppByNo.put((String)p.get("appno"), p);
		}
		List<Map<String, Object>> authModuleList = getAuthModuleList(uid);
		for(Map<String, Object> p : authModuleList){
			// Modules are attached to their app by appno; a module whose app is not in the granted
			// list is dropped. The cast holds because the lists were created above as ArrayLists.
			Map<String, Object> authApp = authAppByNo.get(p.get("appno"));
			if(authApp!=null)
				((ArrayList<Map<String, Object>>)authApp.get("modules")).add(p);
		}
		// Uses the uid-only overload, then attaches functions by appno the same way as modules.
		List<Map<String, Object>> authFunList = getAuthFunList(uid);
		for(Map<String, Object> p : authFunList){
			Map<String, Object> authApp = authAppByNo.get(p.get("appno"));
			if(authApp!=null)
				((ArrayList<Map<String, Object>>)authApp.get("funs")).add(p);
		}
		// Returns the same app maps, now each shaped like {appno, ..., modules: [...], funs:
		// [...]}.
		return authAppList;
	}
	public List<Map<String, Object>> getAuthModuleList(String uid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		return mobiDao.getAuthModuleList(p);
	}
	public List<Map<String, Object>> getAuthFunList(String uid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		return mobiDao.getAuthFunList(p);
	}
	public List<Map<String, Object>> getAuthAppList(String uid){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("uid", uid);
		return mobiDao.getAuthAppList(p);
	}
	
	/*版本维护*/
	public MobiClientVersionEntity getClientVersion(int id){
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("id", id);
		List<MobiClientVersionEntity> list = mobiDao.getClientVersionList(p);
		// Returns null when no version has this id.
		return (list.size()>0)?list.get(0):null;
	}
	public MobiClientVersionEntity getLatestVersion(){
		return mobiDao.getLatestVersion();
	}
	public int getClientVersionCount(){
		return mobiDao.getClientVersionCount();
	}
	
	public List<MobiClientVersionEntity> getClientVersionList(Integer start, Integer limit){
		Map<String,Object> p = new HashMap<String,Object>();
		// Paging bounds go through unchanged and may be null.
		p.put("start", start);
		p.put("limit", limit);
		return mobiDao.getClientVersionList(p);
	}
	public MobiClientVersionEntity createClientVersion(MobiClientVersionEntity entity){
		// Upload date is stamped on the server at create and update time.
		entity.setUpload_date(new Date());
		mobiDao.createClientVersion(entity);
		return entity;
	}
	public MobiClientVersionEntity updateClientVersion(MobiClientVersionEntity entity){
		// The id must exist. When the stored file uuid differs from the incoming one, the old file
		// is deleted; a failure is only printed and the update goes on.
		MobiClientVersionEntity oldVersion = getClientVersion(entity.getId());
		if(oldVersion.getUuid()!=null&&!oldVersion.getUuid().equals(entity.getUuid()))
			try {
				fileService.deleteFileById(oldVersion.getUuid());
			} catch (Exception e) {e.printStackTrace();}
		entity.setUpload_date(new Date());
		mobiDao.updateClientVersion(entity);
		return entity;
	}
	public boolean deleteClientVersion(int id){
		
		// The file is deleted before the row. If that throws, false is returned and the row stays.
		// An unknown id leaves entity null, and that exception is caught here too, so the result
		// is also false.
		MobiClientVersionEntity entity = getClientVersion(id);
		try {
			fileService.deleteFileById(entity.getUuid());
		} catch (Exception e) {e.printStackTrace();return false;}
		Map<String,Object> p = new HashMap<String,Object>();
		p.put("id", id);
		mobiDao.deleteClientVersion(p);
		return true;
	}
}
