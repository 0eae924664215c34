/*
 * Serves the bmc-core/people HTTP endpoints for listing, creating, updating and deleting people
 * through PeopleService, wrapping each result or caught exception message in a WebUtil map. Each
 * write calls aCoreService.assertFunctionAuth with a per-action path before any parsing or service
 * call, so a refused caller gets the failure map before PeopleService is reached.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.raw.PeopleEntity;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.PeopleService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.PeopleCtrllor")
@RequestMapping("bmc-core/people")
public class PeopleCtrllor {

	@Autowired
	private PeopleService peopleService;

	@Autowired
	private CoreService	  aCoreService;


	@RequestMapping(value = "getPeopleEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getPeopleEntityList(@RequestParam(value = "ono", required = false) String ono,
												   @RequestParam(value = "name", required = false) String name,
												   @RequestParam(value = "id", required = false) String id
	) {
		try {
			// All three filters are optional and go to the list query. The total returned beside
			// the list comes from getPeopleEntityListCount using ono alone.
			return WebUtil.getSuccessMap(peopleService.getPeopleEntityList(ono, name, id), peopleService.getPeopleEntityListCount(ono));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createPeople(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/people/create");
			// Any exception raised while AppUtil.toObject converts data to a PeopleEntity falls
			// into the catch and is reported as a failure map.
			PeopleEntity people = AppUtil.toObject(data,
					PeopleEntity.class);
			return WebUtil.getSuccessMap(peopleService.createPeople(people));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}		
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updatePeople(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/people/update");
			PeopleEntity people = AppUtil.toObject(data,
					PeopleEntity.class);
			return WebUtil.getSuccessMap(peopleService.updatePeople(people));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}	
	
	
	@RequestMapping(value = "delete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deletePeople(@RequestParam("id") String id) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/people/delete");
			return WebUtil.getSuccessMap(peopleService.deletePeople(id));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
}
