/*
 * Serves the JSON endpoints under bmc-core/auth for roles and the functions granted to them. It
 * uses AuthService for role data and AppService for the app and module levels of the permission
 * tree. Handlers follow the same pattern as AppCtrllor: results go through WebUtil.getSuccessMap,
 * any exception becomes WebUtil.getFailureMap with its message, and each write first calls
 * CoreService.assertFunctionAuth with its own path.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.AppEntityNode;
import com.draroria.bmc.core.model.AppModuleEntityNode;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.service.AppService;
import com.draroria.bmc.core.service.AuthService;
import com.draroria.bmc.core.service.CoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.AuthCtrllor")
@RequestMapping("bmc-core/auth")
public class AuthCtrllor {
	
	@Autowired
	private AuthService aAuthService;
	@Autowired
	private AppService aAppService;
	@Autowired
	private CoreService aCoreService;
	
	@RequestMapping(value = "getAuthAppModuleList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getAuthAppModuleList(){
		try{
			return WebUtil.getSuccessMap(aAuthService.getAuthAppModuleList(aCoreService.getMyUid()));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getRoleEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getRoleEntityList(){
		try{
			return WebUtil.getSuccessMap(aAuthService.getRoleEntityList());
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getFunEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getFunEntityList(@RequestParam(value = "uid_")String uid_){
		try{
			return WebUtil.getSuccessMap(aAuthService.getAuthAppFunEntity(uid_));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "createRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createRole(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/auth/createRole");
			RoleEntity a = AppUtil.toObject(data, RoleEntity.class);
			return WebUtil.getSuccessMap(aAuthService.createRole(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "updateRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateRole(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/auth/updateRole");
			RoleEntity a = AppUtil.toObject(data, RoleEntity.class);
			return WebUtil.getSuccessMap(aAuthService.updateRole(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "deleteRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteRole(@RequestParam(value = "role")String role){
		try{
			if("admins".equals(role))throw new Exception("超级管理员角色无法删除");
			aCoreService.assertFunctionAuth("bmc-core/auth/deleteRole");
			return WebUtil.getSuccessMap(aAuthService.deleteRole(role));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getModuleFunNode", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getModuleFunNode(@RequestParam(value = "node") String parentId, @RequestParam(value = "role", required = false) String role){
		try{
			if(parentId.contains("/")){
				return WebUtil.getSuccessMap(aAuthService.getAuthRoleFunAll(role,parentId));
			}else{
				List<AppEntityNode> lae = aAppService.getSubAppEntityNodeList(parentId);
				List<AppModuleEntityNode> lamen = aAppService.getModuleEntityNodeList(parentId);
				List<Object> lo = new ArrayList<Object>();
				lo.addAll(lae);
				lo.addAll(lamen);
				return WebUtil.getSuccessMap(lo);
			}
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "grantRoleFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> grantRoleFun(@RequestParam(value = "role")String role,
											@RequestParam(value = "amfid")String amfid){
		try{
			aCoreService.assertFunctionAuth("bmc-core/auth/grantRoleFun");
			return WebUtil.getSuccessMap(aAuthService.createRoleFun(role,amfid));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "revokeRoleFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> revokeRoleFun(@RequestParam(value = "role")String role,
										@RequestParam(value = "amfid")String amfid){
		try{
			aCoreService.assertFunctionAuth("bmc-core/auth/revokeRoleFun");
			return WebUtil.getSuccessMap(aAuthService.deleteRoleFun(role,amfid));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
}
