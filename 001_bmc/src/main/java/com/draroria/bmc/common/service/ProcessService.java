package com.draroria.bmc.common.service;

import com.draroria.bmc.common.dao.ProcessDao;
import com.draroria.bmc.common.model.NewProcess;
import com.draroria.bmc.common.model.raw.ProcessEntity;
import com.draroria.bmc.core.model.raw.UserEntity;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程服务
 */
@Service("com.draroria.bmc.common.service.ProcessService")
public class ProcessService {

	/** The a core service. */
	@Autowired
	private CoreService aCoreService;
	
	/** The a user service. */
	@Autowired
	private UserService aUserService;
	
	/** The a process dao. */
	@Autowired
	private ProcessDao aProcessDao;
	
	/** The a nc service. */
	@Autowired
	private NcService aNcService;
	
	/**
	 *  模板流程优先级 当前od  > 上级od
	 */
	
	/**
	 * Gets the process model by code.
	 *
	 * @param code the code
	 * @return the process model by code
	 */
	public List<NewProcess> getProcessModelByCode(String code) {
		String ono = aCoreService.getMyOno();
		Map<String, Object> p = new HashMap<String, Object>();
		while(true){
			p.put("proc_ono", ono);
			p.put("type", NewProcess.MODEL);
			p.put("code", code);
			List<NewProcess> list = aProcessDao.getProcessList(p);
			// The loop ends either when templates are found at the current level or after the
			// query with a null ono has run.
			if (ono == null || list.size() != 0){
				return list;
			}
			// Falls back to the parent organization by dropping the last two characters of ono,
			// e.g. "0102" then "01" then null. The DAO is queried once more with a null proc_ono
			// before the empty list is returned. An ono of odd length would reach length 1, then
			// -1, and substring would throw.
			ono = ono.substring(0, ono.length() - 2);
			if (ono.length() == 0){
				ono = null;
			}
		}
	}
	
	/**
	 * 根据模板流程生成业务流程
	 * @param code
	 * @param bcode
	 * @param bid
	 */
	@Transactional
	public List<NewProcess> generateProcessEntity(String code, String bcode, String bid){
		Map<Integer, Integer> modelEntityMap = new HashMap<Integer, Integer>();
		List<NewProcess> list = getProcessModelByCode(code);
		for (ProcessEntity entity: list){
			int model_id = entity.getId();
			entity.setCode(code);
			entity.setBcode(bcode);
			entity.setBid(bid);
			entity.setType(NewProcess.ENTITY);
			if (entity.getNode() != null){
				entity.setStatus(NewProcess.TODO);
			}
			createProcess(entity);
			// createProcess assigns the new id on the same object, so getId here returns the
			// entity id while model_id holds the template id read before the insert.
			modelEntityMap.put(model_id, entity.getId());
		}
		// The second pass is needed because next_node still holds template ids until every entity
		// has been created. The model-id to entity-id map rewires each link, and a link with no
		// mapped target becomes 0.
		for (ProcessEntity entity: list){
			Integer nextNodeId = modelEntityMap.get(entity.getNext_node());
			entity.setNext_node(nextNodeId == null ? 0 : nextNodeId);
			updateProcess(entity);
		}
		return list;
	}
	
	/**
	 * Start process.
	 *
	 * @param code the code
	 * @param bcode the bcode
	 * @param bid the bid
	 * @throws Exception the exception
	 */
	@Transactional
	public void startProcess(String code, String bcode, String bid) throws Exception {
		List<NewProcess> list = generateProcessEntity(code, bcode, bid);
		for(Object obj: sortProcessList(list)){
			ProcessEntity entity = (ProcessEntity)obj;
			String node = entity.getNode();
			// Only the START node is finished automatically, as the current user. This moves the
			// flow on to the first approval node.
			if (NewProcess.START.equals(node)){
				// uid is set to the starter before finishing, so the owner check in
				// finishProcessNode passes.
				entity.setUid(aCoreService.getMyUid());
				entity.setStatus(NewProcess.DOING);
				finishProcessNode(entity);
			}
		}
	}
	
	/**
	 * Finish process node.
	 *
	 * @param id the id
	 * @param idea the idea
	 * @param result the result
	 * @throws Exception the exception
	 */
	@Transactional
	public void finishProcessNode(int id, String idea, String result) throws Exception{
		ProcessEntity entity = getProcessById(id);
		entity.setApproval_idea(idea);
		entity.setApproval_result(result);
		finishProcessNode(entity);
	}
	
	/**
	 * Gets the start node.
	 *
	 * @param bcode the bcode
	 * @param bid the bid
	 * @return the start node
	 * 根据业务明细 获取流程的开始节点
	 */
	public NewProcess getStartNode(String bcode, String bid){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("node", NewProcess.START);
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("type", NewProcess.ENTITY);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * Activate process node.
	 *
	 * @param node the node
	 */
	@Transactional
	private void activateProcessNode(ProcessEntity node){
		String currentUid = aCoreService.getMyUid();
		// An END node is closed at once by the current user, and no notice is created for it.
		if (NewProcess.END.equals(node.getNode())){ // 如果当前节点为 结束节点 直接结束流程
			node.setUid(currentUid);
			node.setApproval_uid(currentUid);
			node.setStatus(NewProcess.DONE);
			node.setApproval_time(new Date());
		}else{
			node.setStatus(NewProcess.DOING);
			// The owner is resolved only when uid is empty. A reactivated node keeps its earlier
			// owner list.
			if (node.getUid() == null || "".equals(node.getUid())){ // 如果节点中已分配责任人 直接使用该责任人 否则查找责任人
				String ono = node.getOno();
				if (ono == null || "".equals(ono)){ // 如果od为空 使用当前登录人的od
					ono = aCoreService.getMyOno();
				}
				List<UserEntity> userList = aUserService.getUserListByOnoAndRole(ono, node.getRole());
				// Builds "u1,u2,u3" without a trailing comma. A node no user can take is refused.
				String uidStr = "";
				int usize = userList.size();
				if (usize == 0){
					throw new RuntimeException("流程节点无责任人");
				}
				for (int j = 0; j < usize - 1; j++){
					uidStr += userList.get(j).getUid_() + ",";
				}
				uidStr += userList.get(usize - 1).getUid_();
				node.setUid(uidStr);
			}
			// GenerateworkNc
			String[] uarr = node.getUid().split(",");
			for (String uid: uarr){
				aNcService.createNcEntity(
						uid, // 当前节点责任人
						node.getName() + "-" + node.getBid(), // 流程节点名称
						"",
						node.getRemark(), // 备注
						node.getBcode() + "@" + node.getId(), // bcode
						"bmc.common.process.view.ProcessTask", // 流程页面id
						node.getBid() // 业务明细id
						);
			}
		}
		updateProcess(node);
	}	
	
	/**
	 * Finish process node.
	 *
	 * @param entity the entity
	 * @throws Exception the exception
	 * 完成当前业务流程节点的步骤
	 * 1、检测 当前用户是否为节点责任人 否-抛错，是-继续
	 * 2、检测 当前节点状态是否为进行中 否-抛错，是-继续
	 * 3、若 审批结果为不同意 将流程返回到 开始结点 否-活化下一流程节点
	 * 4、设置当前节点为已完成
	 */
	@Transactional
	private void finishProcessNode(ProcessEntity entity) throws Exception{
		String currentUid = aCoreService.getMyUid();
		
		// uid may hold a comma-separated list of candidate owners, and any one of them may finish
		// the node. A null uid throws NullPointerException here.
		String[] uidArr = entity.getUid().split(",");
		boolean allowFinish = false;
		for (String uid : uidArr){
			if (uid.equals(currentUid)){
				allowFinish = true;
				break;
			}
		}
		if (!allowFinish){
			throw new Exception("您无权限完成该任务");
		}
		if (!NewProcess.DOING.equals(entity.getStatus())){
			throw new Exception("流程状态错误");
		}
		// On a NO result the start node is reactivated instead of next_node. Its uid stays set, so
		// the same submitter gets the task again.
		if (NewProcess.NO.equals(entity.getApproval_result())){ // 若审批结果不同意 流程退回到开始节点
			ProcessEntity start_node = getStartNodeByBcodeBid(entity.getBcode(), entity.getBid());
			activateProcessNode(start_node);
		}else{
			// next_node is 0 when there is no successor. getProcessById then returns null, and
			// activateProcessNode throws on it.
			ProcessEntity next_node = getProcessById(entity.getNext_node());
			activateProcessNode(next_node);
		}
		// 设置为已完成
		entity.setStatus(NewProcess.DONE);
		entity.setApproval_time(new Date());
		entity.setApproval_uid(currentUid);
		updateProcess(entity);
	}

	/**
	 * Gets the process by id.
	 *
	 * @param id the id
	 * @return the process by id
	 */
	public NewProcess getProcessById(int id){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", id);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return list.size() > 0 ? list.get(0) : null;
	}	
	
	/**
	 * Gets the before node.
	 *
	 * @param next_node the next_node
	 * @return the before node
	 * 获取上一流程节点
	 */
	public NewProcess getBeforeNode(int next_node){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("next_node", next_node);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * Gets the process by bcode.
	 *
	 * @param bcode the bcode
	 * @param bid the bid
	 * @param status the status
	 * @return the process by bcode
	 */
	public NewProcess getProcessByBcode(String bcode, String bid, String status){
		Map<String, Object> p = new HashMap<String, Object>();
		// The "flag" value is passed as the string "false" for the DAO query. Its meaning depends
		// on the DAO mapping.
		p.put("flag", "false");
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("status", status);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * Gets the start node by bcode bid.
	 *
	 * @param bcode the bcode
	 * @param bid the bid
	 * @return the start node by bcode bid
	 */
	public NewProcess getStartNodeByBcodeBid(String bcode, String bid){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("node", NewProcess.START);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * Gets the process count.
	 *
	 * @param name the name
	 * @param code the code
	 * @param bcode the bcode
	 * @param bid the bid
	 * @param type the type
	 * @param node the node
	 * @param status the status
	 * @param flag the flag
	 * @param proc_ono the proc_ono
	 * @return the process count
	 */
	public int getProcessCount(String name, String code, String bcode, String bid, 
			String type, String node, String status, String flag, String proc_ono){
		Map<String, Object> p = new HashMap<String, Object>();
		// A null proc_ono means the current user's organization. To query without an organization
		// filter, a non-null value must be passed.
		if (proc_ono == null){
			proc_ono = aCoreService.getMyOno();
		}
		p.put("name", name);
		p.put("code", code);
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("type", type);
		p.put("node", node);
		p.put("status", status);
		p.put("flag", flag);
		p.put("proc_ono", proc_ono);
		return aProcessDao.getProcessCount(p);
	}
	
	/**
	 * Gets the process list.
	 *
	 * @param name the name
	 * @param code the code
	 * @param bcode the bcode
	 * @param bid the bid
	 * @param type the type
	 * @param node the node
	 * @param status the status
	 * @param flag the flag
	 * @param proc_ono the proc_ono
	 * @param start the start
	 * @param limit the limit
	 * @return the process list
	 */
	public List<?> getProcessList(String name, String code, String bcode, String bid, 
			String type, String node, String status, String flag, String proc_ono,
			Integer start, Integer limit){
		Map<String, Object> p = new HashMap<String, Object>();
		if (proc_ono == null){
			proc_ono = aCoreService.getMyOno();
		}
		p.put("name", name);
		p.put("code", code);
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("type", type);
		p.put("node", node);
		p.put("status", status);
		p.put("flag", flag);
		p.put("proc_ono", proc_ono);
		p.put("start", start);
		p.put("limit", limit);
		List<NewProcess> list = aProcessDao.getProcessList(p);
		return sortProcessList(list);
	}
	
	/**
	 * Sort process list.
	 *
	 * @param list the list
	 * @return the process list
	 * 流程排序
	 */
	public List<?> sortProcessList(List<?> list){
		List<Object> rtnList = new ArrayList<Object>();
		Map<Integer, ProcessEntity> p = new HashMap<Integer, ProcessEntity>();
		ProcessEntity startNode = null;
		for (Object obj : list){
			ProcessEntity entity = (ProcessEntity)obj;
			p.put(entity.getId(), entity);
			if (entity.getNode() == null){
				// Header rows (node null) go to the front, so the result is headers, then the
				// start node, then the chain in order.
				rtnList.add(0, entity);
			}else if (NewProcess.START.equals(entity.getNode())){
				rtnList.add(entity);
				startNode = entity;
			}
		}
		if (startNode != null){
			// Follows next_node links from the start node. A cycle in these links would never end
			// this loop.
			while((startNode = p.get(startNode.getNext_node())) != null){
				rtnList.add(startNode);
			}
		}
		// If some rows were neither the header, the start node nor reachable from the start, the
		// chain is incomplete and the unsorted input is returned instead.
		if (list.size() != rtnList.size()){
			return list;
		}
		return rtnList;
	}
	
	/**
	 * Creates the process.
	 *
	 * @param entity the entity
	 * @return the process entity
	 */
	public ProcessEntity createProcess(ProcessEntity entity){
		// A new row defaults to the current user's organization when proc_ono is absent.
		if (entity.getProc_ono() == null){
			entity.setProc_ono(aCoreService.getMyOno());
		}
		aProcessDao.createProcess(entity);
		return entity;
	}
	
	/**
	 * Update process code and ono.
	 *
	 * @param oldCode the old code
	 * @param newCode the new code
	 * @param oldProcOno the old proc ono
	 * @param newProcOno the new proc ono
	 */
	public void updateProcessCodeAndOno(String oldCode, String newCode, String oldProcOno, String newProcOno){
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("oldCode", oldCode);
		p.put("newCode", newCode);
		p.put("oldProcOno", oldProcOno);
		p.put("newProcOno", newProcOno);
		aProcessDao.updateProcessCodeAndOno(p);
	}
	
	/**
	 * Update process.
	 *
	 * @param entity the entity
	 * @return the process entity
	 */
	@Transactional
	public ProcessEntity updateProcess(ProcessEntity entity){
		// An empty proc_ono is stored as null, so the comparisons below treat "" and null alike.
		if ("".equals(entity.getProc_ono())){
			entity.setProc_ono(null);
		}
		// For a template row, a change of code or proc_ono is first applied to all rows sharing
		// the old code and proc_ono, so the template set stays grouped under one key.
		if (entity.getNode() == null){ // 若是模板流程
			ProcessEntity oldEntity = getProcessById(entity.getId());
			// The two proc_ono checks together detect any difference, including a change to or
			// from null.
			if (!oldEntity.getCode().equals(entity.getCode()) ||
					(entity.getProc_ono() != null && !entity.getProc_ono().equals(oldEntity.getProc_ono())) ||
					(oldEntity.getProc_ono() != null && !oldEntity.getProc_ono().equals(entity.getProc_ono()))){
				updateProcessCodeAndOno(
						oldEntity.getCode(), // oldCode 根据oldProcOno 和 oldCode 修改 改为 newProcess 和 newCode
						entity.getCode(), //newCode
						oldEntity.getProc_ono(), //oldProcOno
						entity.getProc_ono() //newProcOno
						);
			}
		}
		aProcessDao.updateProcess(entity);
		return entity;
	}
	
	/**
	 * Delete process.
	 *
	 * @param id the id
	 * @param code the code
	 * @param proc_ono the proc_ono
	 */
	public void deleteProcess(Integer id, String code, String proc_ono) {
		Map<String, Object> p = new HashMap<String, Object>();
		// Without an id, every row matching code and proc_ono is deleted, which covers a whole
		// template set.
		if (id == null){
			p.put("code", code);
			p.put("proc_ono", proc_ono);
		}else{
			p.put("id", id);
		}
		aProcessDao.deleteProcess(p);
	}

	/**
	 * Submit approval.
	 *
	 * @param code the code
	 * @param bcode the bcode
	 * @param bid the bid
	 * @throws Exception the exception
	 * 业务明细提交审核， 业务流程状态 若为空，活化流程
	 * bcode 业务类型
	 * bid 业务类型明细Id
	 */
	@Transactional
	public void submitApproval(String code, String bcode, String bid) throws Exception{
		// With no node in DOING the flow is created from the template. Otherwise the pending node
		// is approved, which supports resubmission after a rejection.
		NewProcess doingNode = getProcessByBcode(bcode, bid, NewProcess.DOING);
		if (doingNode == null){
			startProcess(code, bcode, bid);
		}else{
			doingNode.setApproval_result(NewProcess.YES);
			finishProcessNode(doingNode);
		}
	}
	
	/**
	 * Do yes.
	 *
	 * @param bcode the bcode
	 * @param bid the bid
	 * @param idea the idea
	 * @throws Exception the exception
	 */
	@Transactional
	public void doYes(String bcode, String bid, String idea) throws Exception{
		// Throws NullPointerException when no node for this business record is in DOING. doNo
		// behaves the same way.
		NewProcess doingNode = getProcessByBcode(bcode, bid, NewProcess.DOING);
		doingNode.setApproval_result(NewProcess.YES);
		doingNode.setApproval_idea(idea);
		finishProcessNode(doingNode);
	}
	
	/**
	 * Do no.
	 *
	 * @param bcode the bcode
	 * @param bid the bid
	 * @param idea the idea
	 * @throws Exception the exception
	 */
	@Transactional
	public void doNo(String bcode, String bid, String idea) throws Exception{
		NewProcess doingNode = getProcessByBcode(bcode, bid, NewProcess.DOING);
		doingNode.setApproval_result(NewProcess.NO);
		doingNode.setApproval_idea(idea);
		finishProcessNode(doingNode);
	}

	/**
	 * Gets the node by id.
	 *
	 * @param id the id
	 * @return the node by id
	 */
	public ProcessEntity getNodeById(int id){
		return aProcessDao.getNodeById(id);
	}
}
