/*
 * Serves the JSON endpoints under bmc-core/app that list, create, update and delete apps, modules
 * and functions, plus a verify-code image. Each JSON handler passes AppService's result through
 * WebUtil.getSuccessMap and turns any exception into WebUtil.getFailureMap with the exception's
 * message, so errors reach the client as success false rather than as an HTTP error. Every write
 * handler, and the tree-node lookup, first calls CoreService.assertFunctionAuth with its own path;
 * if that throws, the service is never reached. Request data arrives as a string that
 * AppUtil.toObject converts into the matching entity class before the service call.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.SessionUtil;
import com.draroria.bmc.common.util.VerifyCode;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.AppEntityNode;
import com.draroria.bmc.core.model.AppModuleEntityNode;
import com.draroria.bmc.core.model.raw.AppEntity;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;
import com.draroria.bmc.core.service.AppService;
import com.draroria.bmc.core.service.CoreService;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.AppCtrllor")
@RequestMapping("bmc-core/app")
public class AppCtrllor {
	
	@Autowired
	private AppService aAppService;
	@Autowired
	private CoreService aCoreService;
	
	@RequestMapping(value = "getAppEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getAppEntityList(@RequestParam(value = "appno", required = false)String appno){
		try{
			return WebUtil.getSuccessMap(appno == null ? aAppService.getAppEntityList() : aAppService.getAppEntity(appno));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getModuleEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getModuleEntityList(){
		try{
			return WebUtil.getSuccessMap(aAppService.getModuleEntityList());
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getFunEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getFunEntityList(){
		try{
			return WebUtil.getSuccessMap(aAppService.getAppFunEntityList());
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "getModuleFunNode", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getModuleFunNode(@RequestParam(value = "node") String parentId){
		try{
			// Unlike the plain list handlers above, this lookup is guarded, using the
			// bmc-core/app/start function path.
			aCoreService.assertFunctionAuth("bmc-core/app/start");
			if(parentId.contains("/")){
				return WebUtil.getSuccessMap(aAppService.getAppFunNodeList(parentId));
			}else{
				List<AppEntityNode> lae = aAppService.getSubAppEntityNodeList(parentId);
				List<AppModuleEntityNode> lamen = aAppService.getModuleEntityNodeList(parentId);
				List<Object> lo = new ArrayList<Object>();
				// Sub-app nodes are added before module nodes, so they come first in the returned
				// list.
				lo.addAll(lae);
				lo.addAll(lamen);
				return WebUtil.getSuccessMap(lo);
			}
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "createApp", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createApp(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/createApp");
			// If data cannot be converted, the exception ends in a failure map before the service
			// is called; the update and other create handlers behave the same way.
			AppEntity a = AppUtil.toObject(data, AppEntity.class);
			return WebUtil.getSuccessMap(aAppService.createAppEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "updateApp", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateApp(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/updateApp");
			AppEntity a = AppUtil.toObject(data, AppEntity.class);
			return WebUtil.getSuccessMap(aAppService.updateAppEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "deleteApp", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteApp(@RequestParam(value = "appno")String appno){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/deleteApp");
			return WebUtil.getSuccessMap(aAppService.deleteAppEntity(appno));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "createModule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createModule(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/createModule");
			AppModuleEntity a = AppUtil.toObject(data, AppModuleEntity.class);
			return WebUtil.getSuccessMap(aAppService.createModuleEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "updateModule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateModule(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/updateModule");
			AppModuleEntity a = AppUtil.toObject(data, AppModuleEntity.class);
			return WebUtil.getSuccessMap(aAppService.updateModuleEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "deleteModule", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteModule(@RequestParam(value = "amid")String amid){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/deleteModule");
			return WebUtil.getSuccessMap(aAppService.deleteModuleEntity(amid));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "createFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createFun(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/createFun");
			AppFunEntity a = AppUtil.toObject(data, AppFunEntity.class);
			return WebUtil.getSuccessMap(aAppService.createFunEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "updateFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateFun(@RequestParam(value = "data")String data){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/updateFun");
			System.out.println(data);
			AppFunEntity a = AppUtil.toObject(data, AppFunEntity.class);
			System.out.println(a.getAmfid());
			return WebUtil.getSuccessMap(aAppService.updateFunEntity(a));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "deleteFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteFun(@RequestParam(value = "amfid")String amfid){
		try{
			aCoreService.assertFunctionAuth("bmc-core/app/deleteFun");
			return WebUtil.getSuccessMap(aAppService.deleteFunEntity(amfid));
		}catch(Exception e){
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "/geVerifyCode", method = RequestMethod.GET)  
    public void getVerifyCode(HttpServletResponse response) throws Exception {  
        // no-cache makes the browser request a new image each time instead of reusing one whose
        // text no longer matches the session.
        response.setHeader("Cache-Control", "no-cache"); 
        String verifyCode = VerifyCode.generateTextCode(VerifyCode.TYPE_NUM_UPPER, 4, null);  
        // Each call overwrites the previous verify_code and verify_time, so the session keeps only
        // the latest code.
        SessionUtil.setAttribute("verify_code", verifyCode);  
        SessionUtil.setAttribute("verify_time", new Date());  
        response.setContentType("image/jpeg");  
        BufferedImage bim = VerifyCode.generateImageCode(  
                verifyCode, 90, 30, 0, true, Color.LIGHT_GRAY, Color.BLACK, null);  
        // Exceptions are not caught here and propagate out of the handler, as its throws Exception
        // clause allows.
        ImageIO.write(bim, "JPEG", response.getOutputStream());  
    }
}
