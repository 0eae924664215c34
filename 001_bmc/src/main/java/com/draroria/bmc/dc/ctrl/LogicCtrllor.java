/*
 * Spring MVC endpoints under bmc-dc/logic read and change logic entities, their SQL scripts and
 * their column descriptions, and each one delegates to LogicService. Every handler returns the map
 * from WebUtil: getSuccessMap around the service result, or getFailureMap with the message of any
 * Exception it catches. The write handlers first call coreService.assertFunctionAuth with a
 * function path. They then turn the data parameter into model objects with AppUtil.toObject before
 * calling the service.
 */
package com.draroria.bmc.dc.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.dc.model.raw.LogicDesc;
import com.draroria.bmc.dc.model.raw.LogicEntity;
import com.draroria.bmc.dc.service.LogicService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.dc.ctrl.LogicCtrllor")
@RequestMapping(value = "bmc-dc/logic") 
public class LogicCtrllor {
	
	@Autowired
	private LogicService logicService;
	
	@Autowired
	private CoreService coreService;
	
	// 获取逻辑数据元列表
	@RequestMapping(value = "list", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getLogicEntityList(
			@RequestParam(value = "bcode", required = false) String bcode){
		// A missing bcode is tested only by null, so a request with an empty bcode= takes the
		// filtered call with an empty string, not the unfiltered list.
		try {
			List<LogicEntity> list = 
				(bcode == null) ?
					logicService.getLogicEntityList():
					logicService.getLogicEntityList(bcode);
			
			return WebUtil.getSuccessMap(list);
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 根据逻辑数据元ID或者Code，获取单个逻辑数据元
	@RequestMapping(value = "id", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getLogicEntity(
			@RequestParam(value = "lid", required = false) Integer lid,
			@RequestParam(value = "code", required = false) String code){
		try {
			LogicEntity logic;
			// lid wins when both are given, and code is used only when lid is absent. With
			// neither, the thrown Exception's message comes back in the failure map.
			if(lid != null){
				logic = logicService.getLogicEntity(lid);
			}else{
				if(code == null)throw new Exception("必须指定lid或code");
				
				logic = logicService.getLogicEntity(code);
			}
			
			return WebUtil.getSuccessMap(logic);
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 创建一个逻辑数据元实体
	@RequestMapping(value = "create", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> createLogicEntity(
			@RequestParam("data") String data){
		try {
			// The auth check runs before the data string is parsed, so if it throws, nothing is
			// parsed or written and the caller gets the failure map.
			coreService.assertFunctionAuth("bmc-dc/logic/create");
			
			LogicEntity entity = AppUtil.toObject(data, LogicEntity.class);
			return WebUtil.getSuccessMap(logicService.createLogicEntity(entity));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 修改一个逻辑数据元实体
	@RequestMapping(value = "update", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateLogicEntity(
			@RequestParam("data") String data){
		try {
			coreService.assertFunctionAuth("bmc-dc/logic/update");
			
			LogicEntity entity = AppUtil.toObject(data, LogicEntity.class);
			return WebUtil.getSuccessMap(logicService.updateLogicEntity(entity));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 删除一个逻辑数据元实体
	@RequestMapping(value = "delete", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> deleteLogicEntity(
			@RequestParam("lid") int lid){
		// lid is a required primitive, so a request without it, or with a non-numeric value, is
		// rejected by Spring's parameter binding before this try block and never reaches
		// getFailureMap.
		try {
			coreService.assertFunctionAuth("bmc-dc/logic/delete");
			
			// The success payload is the lid that was passed in, because
			// LogicService.deleteLogicEntity returns it whatever the DAO reports.
			return WebUtil.getSuccessMap(logicService.deleteLogicEntity(lid));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 更新逻辑数据元的SQL脚本
	@RequestMapping(value = "updateScript", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateLogicScript(
			@RequestParam(value = "lid", required = false) Integer lid,
			@RequestParam(value = "code", required = false) String code,
			@RequestParam("sql_script") String sql_script){
		try {
			coreService.assertFunctionAuth("bmc-dc/logic/updateScript");
			
			// Same precedence as getLogicEntity: lid first, then code. The success payload is
			// whichever key was used.
			if(lid != null){
				return WebUtil.getSuccessMap(logicService.updateLogicScript(lid, sql_script));
			}else{
				if(code == null)throw new Exception("必须指定lid或code");
				return WebUtil.getSuccessMap(logicService.updateLogicScript(code, sql_script));
			}
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 获取逻辑数据元列描述
	@RequestMapping(value = "desc/list", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getLogicDescList(
			@RequestParam("lcode") String lcode){
		try {
			
			// No function-auth check is made for this read. lcode is required, so Spring rejects a
			// request that lacks it before this method runs.
			return WebUtil.getSuccessMap(logicService.getLogicDescList(lcode));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 创建逻辑数据元列描述
	@RequestMapping(value = "desc/create", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> createLogicDesc(
			@RequestParam("data") String data){
		try {
			// The whole array goes to the service in one call, which creates the items one by one
			// in array order. The payload is that same array.
			coreService.assertFunctionAuth("bmc-dc/logic/create");
			
			LogicDesc[] descs = AppUtil.toObject(data, LogicDesc[].class);
			return WebUtil.getSuccessMap(logicService.createLogicDesc(descs));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 修改逻辑数据元列描述
	@RequestMapping(value = "desc/update", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateLogicDesc(
			@RequestParam("data") String data){
		try {
			coreService.assertFunctionAuth("bmc-dc/logic/create");
			
			LogicDesc[] descs = AppUtil.toObject(data, LogicDesc[].class);
			// Items are updated in array order. An exception from one item stops the remaining
			// ones, and only its message reaches the client.
			return WebUtil.getSuccessMap(logicService.updateLogicDesc(descs));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
	
	// 删除逻辑数据元列描述
	@RequestMapping(value = "desc/delete", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> deleteLogicDesc(
			@RequestParam("data") String data){
		try {
			coreService.assertFunctionAuth("bmc-dc/logic/create");
			
			LogicDesc[] descs = AppUtil.toObject(data, LogicDesc[].class);
			// Each element needs its did, since the service deletes descriptions by did alone.
			return WebUtil.getSuccessMap(logicService.deleteLogicDesc(descs));
		}catch (Exception ex) {
			return WebUtil.getFailureMap(ex.getMessage());
		}
	}
}
