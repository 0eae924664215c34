/*
 * Spring service over AuthDao for roles and for the links from roles to functions, users to roles
 * and users to functions, plus permission queries. Each link type has single, pair and array
 * create overloads. Every array overload except createUserFun's runs its inserts in one
 * transaction. getAuthAppModuleList builds a two-level tree of apps holding the modules whose
 * "start" function the user may use. validateFunctionAuth checks a composite amfid of the form
 * appno/mno/fno, the same format AppService creates.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.core.dao.AuthDao;
import com.draroria.bmc.core.model.AppFunEntityNode;
import com.draroria.bmc.core.model.AppJoinModule;
import com.draroria.bmc.core.model.raw.AppEntity;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.RoleFunRel;
import com.draroria.bmc.core.model.raw.UserFunRel;
import com.draroria.bmc.core.model.raw.UserRoleRel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.core.service.AuthService")
public class AuthService {
	@Autowired
	private AuthDao authDao;
	
	@Autowired
	private AppService appService;
	
	public List<RoleEntity> getRoleEntityList() {
		return authDao.getRoleEntityList(null);
	}
	
	public RoleEntity createRole(String role, String detail) {
		return createRole(new RoleEntity(role, detail));
	}
	
	public RoleEntity createRole(RoleEntity re) {
		authDao.createRole(re);
		return re;
	}
	
	/**
	 * All roles are inserted in one transaction, so a failure part way rolls back the earlier
	 * inserts.
	 */
	@Transactional
	public RoleEntity[] createRole(RoleEntity[] res) {
		for (RoleEntity re : res) {
			authDao.createRole(re);
		}
		return res;
	}
	
	public RoleEntity updateRole(RoleEntity role) {
		authDao.updateRole(role);
		return role;
	}
	
	/**
	 * The user-role and role-function links for this role are removed before the role row itself,
	 * all in one transaction.
	 */
	@Transactional
	public String deleteRole(String role) {
		deleteUserRole(role);
		deleteRoleFun(role);
		authDao.deleteRole(role);
		
		return role;
	}
	
	public List<AppFunEntityNode> getAuthRoleFun (String role) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		return authDao.getAuthRoleFun(params);
	}
	
	public List<AppFunEntityNode> getAuthRoleFunAll(String role) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		return authDao.getAuthRoleFunAll(params);
	}
	
	/**
	 * Same query as the one-argument overload, with an added amid filter in the parameter map.
	 */
	public List<AppFunEntityNode> getAuthRoleFunAll(String role, String amid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		params.put("amid", amid);
		return authDao.getAuthRoleFunAll(params);
	}
	
	public RoleFunRel createRoleFun(String role, String amfid) {
		return createRoleFun(new RoleFunRel(role, amfid));
	}
	
	public RoleFunRel createRoleFun(RoleFunRel rf) {
		authDao.createRoleFun(rf);
		return rf;
	}
	
	@Transactional
	public RoleFunRel[] createRoleFun(RoleFunRel[] rolefuns) {
		for (RoleFunRel rf : rolefuns) {
			authDao.createRoleFun(rf);
		}
		return rolefuns;
	}
	
	public RoleFunRel deleteRoleFun(String role, String amfid) {
		return deleteRoleFun(new RoleFunRel(role, amfid));
	}
	
	public RoleFunRel deleteRoleFun(RoleFunRel rolefun) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", rolefun.getRole());
		params.put("amfid", rolefun.getAmfid());
		authDao.deleteRoleFun(params);
		return rolefun;
	}
	
	/**
	 * Unlike the two-argument overloads, this puts only "role" in the map, matching every function
	 * link of that role.
	 */
	public void deleteRoleFun(String role) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		authDao.deleteRoleFun(params);
	}
	
	public UserRoleRel createUserRole(String uid_, String role) {
		return createUserRole(new UserRoleRel(uid_, role));
	}
	
	public UserRoleRel createUserRole(UserRoleRel userrole) {
		authDao.createUserRole(userrole);
		return userrole;
	}
	
	@Transactional
	public UserRoleRel[] createUserRole(UserRoleRel[] userroles) {
		for (UserRoleRel userrole : userroles) {
			authDao.createUserRole(userrole);
		}
		return userroles;
	}
	
	public UserRoleRel deleteUserRole(UserRoleRel userrole) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid_", userrole.getUid_());
		params.put("role", userrole.getRole());
		authDao.deleteUserRole(params);
		return userrole;
	}
	
	public UserRoleRel deleteUserRole(String uid_, String role) {
		return deleteUserRole(new UserRoleRel(uid_, role));
	}
	
	/**
	 * Puts only "role" in the map, so it matches the links of every user holding that role;
	 * deleteRole relies on this.
	 */
	public void deleteUserRole(String role) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		authDao.deleteUserRole(params);
	}
	
	public UserFunRel createUserFun(String uid_, String amfid) {
		return createUserFun(new UserFunRel(uid_, amfid));
	}
	
	public UserFunRel createUserFun(UserFunRel userfun) {
		authDao.createUserFun(userfun);
		return userfun;
	}
	
	public UserFunRel[] createUserFun(UserFunRel[] userfuns) {
		for (UserFunRel userfun : userfuns) {
			authDao.createUserFun(userfun);
		}
		return userfuns;
	}
	
	/**
	 * Passes the entity itself to the DAO instead of a parameter map, unlike deleteUserRole.
	 */
	public UserFunRel deleteUserFun(UserFunRel userfun) {
		authDao.deleteUserFun(userfun);
		return userfun;
	}
	
	public UserFunRel deleteUserFun(String uid_, String amfid) {
		return deleteUserFun(new UserFunRel(uid_, amfid));
	}
	
	/**
	 * fno "start" limits the query to modules whose start function the user may use.
	 */
	public List<AppJoinModule> getAuthAppModuleList(String uid_) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid_", uid_);
		params.put("fno", "start");
		
		//当前有功能权限的模块列表
		List<AppModuleEntity> moduleList = authDao.getAuthAppModuleEntity(params);
		//关联应用系统的模块列表
		List<AppJoinModule> joinModules = authDao.getAuthAppJoinModule(params);
		//补充joinModules
		for(AppModuleEntity m : moduleList) {
			// Each module is attached to the first app with the same appno. A module whose app is
			// not in joinModules is dropped.
			for (AppJoinModule app : joinModules) {
				if (m.getAppno().equals(app.getAppno())) {
					app.getModules().add(m);
					break;
				}
			}
		}
		
		//按树形结构填充返回
		List<AppJoinModule> result = new ArrayList<>();
		// Top-level apps (null or empty pno) are collected first so the next pass can find parents
		// among them.
		for (AppJoinModule app : joinModules) {
			String pno = app.getPno();
			if (pno==null || pno.isEmpty())
				result.add(app);
		}
		// Children are matched only against entries already in result, so the tree is two levels
		// deep. A missing parent is loaded through AppService and added to result, and later
		// siblings then find it there. Example: A (no pno), B (pno A), C (pno X, X not joined)
		// gives [A{B}, X{C}]. If X does not exist, C is left out.
		for (AppJoinModule app : joinModules) {
			String pno = app.getPno();
			if (pno!=null && !pno.isEmpty()) {
				boolean parentFound = false;
				for (AppJoinModule papp : result) {
					if (papp.getAppno().equals(pno)) {
						parentFound = true;
						papp.getApps().add(app);
						break;
					}
				}
				if (!parentFound) {
					//加上父节点
					AppEntity ae = appService.getAppEntity(pno);
					if (ae != null) {
						AppJoinModule am = new AppJoinModule(ae);
						am.getApps().add(app);
						result.add(am);
					}
				}
			}
		}
		
		//排序
		Collections.sort(result, new Comparator<AppJoinModule>() {
			// Sorts ascending by seq. Collections.sort is stable, so equal seq values keep their
			// tree-building order.
			public int compare(AppJoinModule o1, AppJoinModule o2) {
				return o1.getSeq() - o2.getSeq();
			}
		});
		
		return result;
	}
	
	public List<AppFunEntity> getAuthAppFunEntity(String uid_) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid_", uid_);
		return authDao.getAuthAppFunEntity(params);
	}
	
	public List<AppFunEntity> getUserFunEntityList(String uid_) {
		return authDao.getUserFunEntityList(uid_);
	}

	public boolean validateFunctionAuth(String uid_, String appno, String mno, String fno) {
		// For example, ("crm", "cust", "add") becomes "crm/cust/add".
		return validateFunctionAuth(uid_, String.format("%s/%s/%s", appno, mno, fno));
	}

	public boolean validateFunctionAuth(String uid_, String amfid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid_", uid_);
		params.put("amfid", amfid);
		// Permission holds when the DAO returns at least one row for this user and amfid.
		return authDao.getAuthAppFunEntity(params).size() > 0;
	}
}
