/*
 * Exposes approval-process templates and running approvals under bmc-com/process, passing each
 * call to ProcessService. Creating, updating, deleting and starting go through
 * CoreService.assertFunctionAuth, each with its own function path. Templates arrive as JSON in a
 * data parameter, which AppUtil turns into a ProcessEntity. Approval actions address a business
 * object by its bcode and bid, and the doYes and doNo replies pass through WebUtil.jsonp. Each
 * handler turns any exception into WebUtil.getFailureMap with the exception's message.
 */
package com.draroria.bmc.common.ctrl;

import com.draroria.bmc.common.model.raw.ProcessEntity;
import com.draroria.bmc.common.service.ProcessService;
import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.common.ctrl.ProcessCtrllor")
@RequestMapping("bmc-com/process")
public class ProcessCtrllor {

	@Autowired
	private ProcessService aProcService;

	@Autowired
	private CoreService aCoreService;

	/**
	 * 按条件分页查询流程，并返回总数
	 */
	@RequestMapping(value = "list", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessList(@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "code", required = false) String code,
			@RequestParam(value = "bcode", required = false) String bcode,
			@RequestParam(value = "bid", required = false) String bid,
			@RequestParam(value = "type", required = false) String type,
			@RequestParam(value = "node", required = false) String node,
			@RequestParam(value = "status", required = false) String status,
			@RequestParam(value = "flag", required = false) String flag,
			@RequestParam(value = "proc_ono", required = false) String proc_ono,
			@RequestParam(value = "start", required = false) Integer start,
			@RequestParam(value = "limit", required = false) Integer limit) {
		try {
			// The count and the page come from two calls with the same nine filters. start and
			// limit are nullable Integers passed on as they are, so an omitted bound reaches the
			// service as null.
			int total = aProcService.getProcessCount(name, code, bcode, bid, type, node, status, flag, proc_ono);
			return WebUtil
					.getSuccessMap(
							aProcService.getProcessList(name, code, bcode, bid, type, node, status, flag, proc_ono, start, limit), 
							total);
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createProcess(@RequestParam("data") String data) {
		try {
			// The permission check runs before deserialization, so a caller without the create
			// function is rejected before data is parsed.
			aCoreService.assertFunctionAuth("process/tpl/create");
			ProcessEntity entity = AppUtil.toObject(data, ProcessEntity.class);
			return WebUtil.getSuccessMap(aProcService.createProcess(entity));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateProcess(@RequestParam("data") String data) {
		try {
			// The update permission is checked first, then data becomes a ProcessEntity and is
			// passed to the service.
			aCoreService.assertFunctionAuth("process/tpl/update");
			ProcessEntity entity = AppUtil.toObject(data, ProcessEntity.class);
			return WebUtil.getSuccessMap(aProcService.updateProcess(entity));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "delete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteProcess(
			@RequestParam(value = "id", required = false) Integer id,
			@RequestParam(value = "code", required = false) String code,
			@RequestParam(value = "proc_ono", required = false) String proc_ono) {
		try {
			// Any of id, code or proc_ono may be omitted; all three go to the service, which
			// decides how they are combined. On success the reply is an empty success map.
			aCoreService.assertFunctionAuth("process/tpl/delete");
			aProcService.deleteProcess(id, code, proc_ono);
			return WebUtil.getSuccessMap();
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * 启动审批 code=xxx&bcode=xxx&bid=xxx
	 * 
	 * @param code
	 * @param bcode
	 * @param bid
	 * @return
	 */
	@RequestMapping(value = "start", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> startProcess(@RequestParam("code") String code, @RequestParam("bcode") String bcode,
			@RequestParam("bid") String bid) {
		try {
			// Starting needs the template code plus the business object's bcode and bid. All three
			// are required parameters, so Spring rejects a request missing any of them before this
			// method runs.
			aCoreService.assertFunctionAuth("process/tpl/start");
			aProcService.startProcess(code, bcode, bid);
			return WebUtil.getSuccessMap();
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * 完成节点
	 * 
	 * @param id
	 * @param idea
	 * @param result
	 * @return
	 */
	@RequestMapping(value = "finish", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> finishProcess(@RequestParam("id") int id, @RequestParam("idea") String idea,
			@RequestParam("result") String result) {
		try {
			// Completes the node with this id, passing idea and result to the service. id is a
			// primitive int, so a missing or non-numeric id fails binding before this method runs.
			aProcService.finishProcessNode(id, idea, result);
			return WebUtil.getSuccessMap();
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * 提交业务对象审批
	 * 
	 * @param code
	 * @param bcode
	 * @param bid
	 * @return
	 */
	@RequestMapping(value = "submitApproval", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> submitApproval(@RequestParam("code") String code, @RequestParam("bcode") String bcode,
			@RequestParam("bid") String bid) {
		try {
			// Submits the business object named by bcode and bid for approval under the template
			// code, and returns an empty success map.
			aProcService.submitApproval(code, bcode, bid);
			return WebUtil.getSuccessMap();
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	/**
	 * 审批业务对象，同意
	 * 
	 * @param bcode
	 * @param bid
	 * @param idea
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "doYes")
	@ResponseBody
	public Map<String, Object> doYes(@RequestParam("bcode") String bcode, @RequestParam("bid") String bid,
			@RequestParam(value = "idea", required = false) String idea, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// The mapping sets no HTTP method, so both GET and POST reach this handler. idea is
			// optional and may reach the service as null.
			aProcService.doYes(bcode, bid, idea);
			Map<String, Object> map = WebUtil.getSuccessMap();
			return WebUtil.jsonp(map, request, response);
		} catch (Exception e) {
			// Failures also pass through jsonp, as success does, so both outcomes reach the caller
			// in the same way.
			Map<String, Object> rtn = WebUtil.getFailureMap(e.getMessage());
			return WebUtil.jsonp(rtn, request, response);
		}
	}

	/**
	 * 审批业务对象，不同意
	 * 
	 * @param bcode
	 * @param bid
	 * @param idea
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "doNo")
	@ResponseBody
	public Map<String, Object> doNo(@RequestParam("bcode") String bcode, @RequestParam("bid") String bid,
			@RequestParam(value = "idea", required = false) String idea, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Mirrors doYes, calling the service's rejection path with the same bcode, bid and
			// optional idea.
			aProcService.doNo(bcode, bid, idea);
			Map<String, Object> map = WebUtil.getSuccessMap();
			return WebUtil.jsonp(map, request, response);
		} catch (Exception e) {
			// As in doYes, the failure map also goes through jsonp.
			Map<String, Object> rtn = WebUtil.getFailureMap(e.getMessage());
			return WebUtil.jsonp(rtn, request, response);
		}
	}

	@RequestMapping(value = "getNodeById", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getNodeById(@RequestParam("id") int id) {
		try {
			// Returns the process node with this id, and is mapped to POST only.
			return WebUtil.getSuccessMap(aProcService.getNodeById(id));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
}
