/*
 * Serves dictionary lookups and edits over HTTP under bmc-com/dict, covering basic, tree and level
 * dictionaries, each addressed by a dictionary number dno. Each handler passes its work to the
 * injected DictService and wraps the result with WebUtil.getSuccessMap. Any exception is caught
 * and returned through WebUtil.getFailureMap with its message, so errors reach the client as a
 * failure map rather than an HTTP error status. Write handlers call CoreService.assertLogin first,
 * and those that take a data parameter turn its JSON into a BasicDict or TreeDict with
 * AppUtil.toObject before handing it on.
 */
package com.draroria.bmc.common.ctrl;

import com.draroria.bmc.common.model.raw.BasicDict;
import com.draroria.bmc.common.model.raw.TreeDict;
import com.draroria.bmc.common.service.DictService;
import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.common.ctrl.DictCtrllor")
@RequestMapping("bmc-com/dict")
public class DictCtrllor {

	@Autowired
	private DictService  aDictService;
	
	@Autowired
	private CoreService  aCoreService;
	
	/**
	 * Returns the dictionary list for appno after a login check. appno is optional, so when the
	 * client omits it, null goes straight to the service.
	 */
	@RequestMapping(value="list", method=RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getDictList(
			@RequestParam(value = "appno", required = false) String appno) {
		try {
			aCoreService.assertLogin();
			return WebUtil.getSuccessMap(aDictService.getDictList(appno));
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	/**
	 * Chooses one of three lookups by which optional parameter is present, in a fixed order: value
	 * first, then name, and with neither the whole list for dno. For example, dno=X&value=1&name=a
	 * looks up by value and ignores name.
	 */
	@RequestMapping(value="getBasicDictList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getBasicDictList(
			@RequestParam("dno") String dno, 
			@RequestParam(value="value", required = false) String value,
			@RequestParam(value="name", required = false) String name
			) {
		try {
			// Holds whatever the chosen branch returns, either a single entry or a list. The
			// success map wraps it whatever its shape.
			Object obj = null;
			if(value != null) {
				obj = aDictService.getBasicDict(dno, value);
			}
			else if(name != null) {
				obj = aDictService.getBasicDictByName(dno, name);
			}
			else {
				obj = aDictService.getBasicDictList(dno);
			}
			return WebUtil.getSuccessMap(obj);
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	/**
	 * Creates a basic dictionary entry from the JSON in data. An exception from the login check,
	 * the JSON conversion or the service ends in the catch and comes back as a failure map.
	 */
	@RequestMapping(value="createBasicDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createBasicDict(
			@RequestParam("data") String data) {
		try {
			aCoreService.assertLogin();
			BasicDict a = AppUtil.toObject(data, BasicDict.class);
			return WebUtil.getSuccessMap(aDictService.createBasicDict(a));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * Follows the same steps as createBasicDict: login check, conversion of data into a BasicDict,
	 * then the service's update call.
	 */
	@RequestMapping(value="updateBasicDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateBasicDict(
			@RequestParam("data") String data) {
		try {
			aCoreService.assertLogin();
			BasicDict a = AppUtil.toObject(data, BasicDict.class);
			return WebUtil.getSuccessMap(aDictService.updateBasicDict(a));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	/**
	 * Deletion takes the whole BasicDict as JSON rather than a bare key, so the client sends the
	 * object it wants removed.
	 */
	@RequestMapping(value="deleteBasicDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteBasicDict(
			@RequestParam("data") String data) {
		try {
			aCoreService.assertLogin();
			BasicDict a = AppUtil.toObject(data, BasicDict.class);
			return WebUtil.getSuccessMap(aDictService.deleteBasicDict(a));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**************TreeDict**************************************************************/
	@RequestMapping(value="getTreeDictList", method=RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getTreeDictList(
			@RequestParam("dno") String dno, 
			@RequestParam(value="parentId", required=false) Integer parentId,
			@RequestParam(value="value", required=false) String value) {
		try {
			Object obj = null;
			// With parentId present, the service is asked for the list under dno and that parent
			// id. Without it, a single lookup by value is made, and value is passed even when it
			// is null because it was omitted.
			if(parentId != null) {
				obj = aDictService.getTreeDictList(dno, parentId);
			}
			else {
				obj = aDictService.getTreeDict(dno, value);
			}
			return WebUtil.getSuccessMap(obj);
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	/**
	 * Creates a tree dictionary entry from the JSON in data, after the login check.
	 */
	@RequestMapping(value="createTreeDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> createTreeDict(
			@RequestParam("data") String data) {
		try {
			aCoreService.assertLogin();
			TreeDict a = AppUtil.toObject(data, TreeDict.class);
			return WebUtil.getSuccessMap(aDictService.createTreeDict(a));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * Updates a tree dictionary entry from the JSON in data, in the same order: login, conversion,
	 * service call.
	 */
	@RequestMapping(value="updateTreeDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> updateTreeDict(
			@RequestParam("data") String data) {
		try {
			aCoreService.assertLogin();
			TreeDict a = AppUtil.toObject(data, TreeDict.class);
			return WebUtil.getSuccessMap(aDictService.updateTreeDict(a));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value="deleteTreeDict", method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> deleteTreeDict(
			@RequestParam(value="id", required=false) Integer id, 
			@RequestParam(value="data", required=false) String data) {
		try {
			aCoreService.assertLogin();
			// Accepts either an id or a JSON object. id takes precedence, so a request with both
			// deletes by id and ignores data. With neither, a null data string is handed to
			// AppUtil.toObject.
			if(id != null) {
				return WebUtil.getSuccessMap(aDictService.deleteTreeDict(id));
			}
			else {
				TreeDict a = AppUtil.toObject(data, TreeDict.class);
				return WebUtil.getSuccessMap(aDictService.deleteTreeDict(a));
			}
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value="getLevelDictList", method=RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getLevelDictList(
			@RequestParam("dno") String dno, 
			@RequestParam(value="ono", required=false) String ono,
			@RequestParam(value="name", required=false) String name) {
		try {
			Object obj = null;
			// Uses the same precedence as getBasicDictList: ono first, then name, then the full
			// list for dno.
			if(ono != null) {
				obj = aDictService.getLevelDict(dno, ono);
			}
			else if(name != null) {
				obj = aDictService.getLevelDictByName(dno, name);
			}
			else {
				obj = aDictService.getLevelDictList(dno);
			}
			return WebUtil.getSuccessMap(obj);
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
}
