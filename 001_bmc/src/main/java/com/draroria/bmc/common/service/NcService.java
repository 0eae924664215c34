/*
 * Manages NcEntity rows for users in two DAO stores. Creating an entity writes it to both the ru
 * and hi stores in one transaction. A ru read for a user then deletes by the values that read
 * used. Hi reads are paged and counted with matching filters, and a per-session int flag is stored
 * and compared.
 */
package com.draroria.bmc.common.service;

import com.draroria.bmc.common.dao.NcDao;
import com.draroria.bmc.common.model.NcEntityWrap;
import com.draroria.bmc.common.model.raw.NcEntity;
import com.draroria.bmc.common.util.InterceptorUtil;
import com.draroria.bmc.common.util.SessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.common.service.NcService")
public class NcService {
	@Autowired
	private NcDao aNcDao;

	public boolean assertRuntimeFlag(int hash) {
		// Compares by int value after unboxing the session attribute, so equal hashes match even
		// when the Integer objects differ.
		return (Integer) SessionUtil.getAttribute("nc_runtime") == hash;
	}

	public void setRuntimeFlag(int hash) {
		SessionUtil.setAttribute("nc_runtime", hash);
	}

	public List<NcEntity> getRuNcList() {
		Date ndt = new Date();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("ndt", ndt);
		return aNcDao.getRuNcList(p);
	}

	public List<NcEntity> getRuNcList(String uid_) {
		Date ndt = new Date();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid_", uid_);
		p.put("ndt", ndt);
		List<NcEntity> l = aNcDao.getRuNcList(p);
		// When anything is returned, clearRuNcList gets the first row's id and the same ndt used
		// for the read, so the delete is bounded by this read's values.
		if (l.size() > 0) {
			clearRuNcList(uid_, l.get(0).getId(), ndt);
		}
		return l;
	}

	public List<NcEntityWrap> getHiNcList(String uid_, int start, int limit) {
		return getHiNcList(uid_, null, start, limit);
	}

	public List<NcEntityWrap> getHiNcList(String uid_, String state, int start,
			int limit) {
		Date ndt = new Date();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid_", uid_);
		p.put("ndt", ndt);
		p.put("state", state);
		// Paging is added through InterceptorUtil.forAutoUsePaging; getHiNcListCount builds the
		// same uid_, ndt and state keys without it, so its total matches this filter.
		InterceptorUtil.forAutoUsePaging(p, start, limit);
		return aNcDao.getHiNcList(p);
	}

	public int getHiNcListCount(String uid_, String state) {
		Date ndt = new Date();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid_", uid_);
		p.put("ndt", ndt);
		p.put("state", state);
		return aNcDao.getHiNcListCount(p);
	}

	public void clearRuNcList(String uid_, int maxid) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid_", uid_);
		// The DAO receives maxid + 1, so an id of 41 arrives as 42; this overload leaves ndt out.
		p.put("maxid", maxid + 1);
		aNcDao.deleteRuNcEntity(p);
	}

	public void clearRuNcList(String uid_, int maxid, Date ndt) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid_", uid_);
		p.put("maxid", maxid + 1);
		p.put("ndt", ndt);
		aNcDao.deleteRuNcEntity(p);
	}

	@Transactional
	public NcEntity createNcEntity(NcEntity ne) {
		// The same object is written to the ru store and then the hi store inside one transaction,
		// so a runtime failure in the second rolls back the first.
		aNcDao.createRuNcEntity(ne);
		aNcDao.createHiNcEntity(ne);
		return ne;
	}

	//不带app和inst
	@Transactional
	public NcEntity createNcEntity(String uid_, String title, String brief) {
		// Chains through the longer overloads: body, then amid, app and inst default to null, and
		// ndt defaults to the current time.
		return createNcEntity(uid_, title, brief, null);
	}

	//不带app和inst
	@Transactional
	public NcEntity createNcEntity(String uid_, String title, String brief,
			String body) {
		return createNcEntity(uid_, title, brief, body, null, null, null);
	}

	@Transactional
	public NcEntity createNcEntity(String uid_, String title, String brief,
			String body, String amid, String app, String inst, Date ndt) {
		NcEntity ne = new NcEntity();
		ne.setUid_(uid_);
		ne.setTitle(title);
		ne.setBrief(brief);
		ne.setBody(body);
		ne.setAmid(amid);
		ne.setApp(app);
		ne.setInst(inst);
		ne.setNdt(ndt);
		// cdt is always the creation moment, while ndt may be any time the caller chooses.
		ne.setCdt(new Date());
		return this.createNcEntity(ne);
	}

	//带app和inst
	@Transactional
	public NcEntity createNcEntity(String uid_, String title, String brief,
			String body, String amid, String app, String inst) {
		return this.createNcEntity(uid_, title, brief, body, amid, app, inst,
				new Date());
	}

	public String updateNcReadState(int id) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", id);
		p.put("state", NcEntity.State.READ);
		aNcDao.updateNcEntityState(p);
		// Returns the READ constant, not the DAO's updated-row count.
		return NcEntity.State.READ;
	}

	public void deleteNcEntity(int id) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", id);
		// Only deleteRuNcEntity is called, with id alone in the map.
		aNcDao.deleteRuNcEntity(p);
	}
}
