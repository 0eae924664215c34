/*
 * Declares the dictionary reads and writes that DictService calls. Basic, tree and level
 * dictionaries are each read through a list query that takes a map of filter keys. Basic and tree
 * dictionaries can also be created, updated and deleted by id.
 */
package com.draroria.bmc.common.dao;

import com.draroria.bmc.common.model.raw.BasicDict;
import com.draroria.bmc.common.model.raw.Dict;
import com.draroria.bmc.common.model.raw.LevelDict;
import com.draroria.bmc.common.model.raw.TreeDict;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.common.dao.DictDao")
public interface DictDao {
	public List<BasicDict> getBasicDictList(Map<String, Object> p);

	public List<TreeDict> getTreeDictList(Map<String, Object> p);

	/**
	 * DictService passes dno and the parent's value under the key value here, not a parent id.
	 */
	public List<TreeDict> getTreeDictListByPValue(Map<String, Object> p);

	public void createBasicDict(BasicDict dict);

	public void updateBasicDict(BasicDict dict);

	public void deleteBasicDict(int id);

	public void createTreeDict(TreeDict dict);

	public void updateTreeDict(TreeDict dict);

	public void deleteTreeDict(int id);

	public List<Dict> getDictList(Map<String, Object> p);

	// for levels
	public List<LevelDict> getLevelDictList(Map<String, Object> p);
}
