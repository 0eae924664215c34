/*
 * Wraps DictDao so callers can pass plain arguments. Each method puts them into a fresh filter map
 * under fixed keys and calls one DAO query. Single-row lookups keep the first match or return
 * null. Tree writes first derive fpath from the parent row.
 */
package com.draroria.bmc.common.service;

import com.draroria.bmc.common.dao.DictDao;
import com.draroria.bmc.common.model.raw.BasicDict;
import com.draroria.bmc.common.model.raw.Dict;
import com.draroria.bmc.common.model.raw.LevelDict;
import com.draroria.bmc.common.model.raw.TreeDict;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.common.service.DictService")
public class DictService {
	@Autowired
	private DictDao aDictDao;

	public List<Dict> getDictList() {
		// A null map means the DAO receives no filter at all, unlike the appno overload.
		return aDictDao.getDictList(null);
	}

	public List<Dict> getDictList(String appno) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appno", appno);
		return aDictDao.getDictList(map);
	}

	// for basic dict
	public List<BasicDict> getBasicDictList(String dno) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		return aDictDao.getBasicDictList(map);
	}

	public BasicDict getBasicDictByName(String dno, String name) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("dno", dno);
		p.put("name", name);
		List<BasicDict> l = aDictDao.getBasicDictList(p);
		// An empty result gives null; with several matches, only the first in the DAO's order is
		// returned.
		return l.size() > 0 ? l.get(0) : null;
	}

	public BasicDict getBasicDict(String dno, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		map.put("value", value);
		List<BasicDict> l = aDictDao.getBasicDictList(map);
		return l.size() > 0 ? l.get(0) : null;
	}

	// for tree dict
	public List<TreeDict> getTreeDictList(String dno, Integer parentId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		map.put("parentId", parentId);
		return aDictDao.getTreeDictList(map);
	}

	public List<TreeDict> getTreeDictList(String dno, String pvalue) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		// The parent is named by its value under the key value, the same key getTreeDict uses, but
		// this goes through the ByPValue query.
		map.put("value", pvalue);
		return aDictDao.getTreeDictListByPValue(map);
	}

	public TreeDict getTreeDict(String dno, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		map.put("value", value);
		List<TreeDict> l = aDictDao.getTreeDictList(map);
		return l.size() > 0 ? l.get(0) : null;
	}

	public TreeDict getTreeDict(Integer id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reuses the list query with only id set, then keeps the first row.
		map.put("id", id);
		List<TreeDict> l = aDictDao.getTreeDictList(map);
		return l.size() > 0 ? l.get(0) : null;
	}

	public BasicDict createBasicDict(BasicDict dict) {
		aDictDao.createBasicDict(dict);
		return dict;
	}

	public BasicDict updateBasicDict(BasicDict dict) {
		aDictDao.updateBasicDict(dict);
		return dict;
	}

	/**
	 * Returns the id passed in, not a count of deleted rows.
	 */
	public int deleteBasicDict(int id) {
		aDictDao.deleteBasicDict(id);
		return id;
	}

	public int deleteBasicDict(BasicDict dict) {
		return deleteBasicDict(dict.getId());
	}

	public TreeDict createTreeDict(TreeDict dict) {
		// fpath is the parent's fpath, a space, then this name: parent fpath "A B" and name "C"
		// give "A B C"; a root with parentId 0 gets just its name.
		if (dict.getParentId() != 0) {
			TreeDict p = getTreeDict(dict.getParentId());
			// If the parent id matches no row, fpath keeps whatever the caller put on the object.
			if (p != null) {
				dict.setFpath(String.format("%s %s", p.getFpath(), dict.getName()));
			}
		} else {
			dict.setFpath(dict.getName());
		}
		aDictDao.createTreeDict(dict);
		return dict;
	}

	public TreeDict updateTreeDict(TreeDict dict) {
		// Same derivation as createTreeDict, so a renamed or moved node gets its own fpath
		// recomputed from its current parent.
		if (dict.getParentId() != 0) {
			TreeDict p = getTreeDict(dict.getParentId());
			if (p != null) {
				dict.setFpath(String.format("%s %s", p.getFpath(), dict.getName()));
			}
		} else {
			dict.setFpath(dict.getName());
		}
		aDictDao.updateTreeDict(dict);
		return dict;
	}

	/**
	 *
	 * @param id
	 * @return the deleted dict
	 */
	public TreeDict deleteTreeDict(int id) {
		// The id must exist, because the looked-up dict is passed on and its id dereferenced
		// before any delete.
		TreeDict dict = getTreeDict(id);
		return deleteTreeDict(dict);
	}

	public TreeDict deleteTreeDict(TreeDict dict) {
		aDictDao.deleteTreeDict(dict.getId());
		return dict;
	}

	// for level dict
	public List<LevelDict> getLevelDictList(String dno) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		return aDictDao.getLevelDictList(map);
	}

	public LevelDict getLevelDictByName(String dno, String name) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("dno", dno);
		p.put("name", name);
		List<LevelDict> l = aDictDao.getLevelDictList(p);
		return l.size() > 0 ? l.get(0) : null;
	}

	public LevelDict getLevelDict(String dno, String ono) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dno", dno);
		map.put("ono", ono);
		List<LevelDict> l = aDictDao.getLevelDictList(map);
		return l.size() > 0 ? l.get(0) : null;
	}

}
