/*
 * Serves the JSON endpoints under bmc-core/level that list, create, update and delete level
 * entities through LevelService. Results are wrapped with WebUtil.getSuccessMap and any exception
 * with WebUtil.getFailureMap. Each write first calls CoreService.assertFunctionAuth with its own
 * path, and data strings are converted to LevelEntity by AppUtil.toObject.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.raw.LevelEntity;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.LevelService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.LevelCtrllor")
@RequestMapping("bmc-core/level")
public class LevelCtrllor {
		
	@Autowired
	private LevelService levelService;
	@Autowired
	private CoreService aCoreService;
	
	@RequestMapping(value = "getLevelEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getLevelEntityList(@RequestParam(value = "ono", required = false)String ono,@RequestParam(value = "code", required = false)String code){
		try{
			return WebUtil.getSuccessMap(levelService.getLevelEntityList(ono,code), levelService.getLevelEntityListCount(ono));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createLevel(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/level/create");
			LevelEntity a = AppUtil.toObject(data, LevelEntity.class);
			return WebUtil.getSuccessMap(levelService.createLevel(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateLevel(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/level/update");
			LevelEntity a = AppUtil.toObject(data, LevelEntity.class);
			return WebUtil.getSuccessMap(levelService.updateLevel(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "delete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteLevel(@RequestParam(value = "id")String id){
		try{
			aCoreService.assertFunctionAuth("bmc-core/level/delete");
			return WebUtil.getSuccessMap(levelService.deleteLevel(id));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	
}
