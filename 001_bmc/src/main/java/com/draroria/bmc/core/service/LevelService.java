/*
 * Thin Spring service over LevelDao for level records: lists filtered by ono and code, a count per
 * ono, and create, update and delete calls. Each write is passed straight to the DAO and returns
 * its input, or the id for a delete.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.core.dao.LevelDao;
import com.draroria.bmc.core.model.raw.LevelEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.core.service.LevelService")
public class LevelService {
	@Autowired
	private LevelDao levelDao;

	/**
	 * Both keys are always put in the map, even when the value is null.
	 */
	public List<LevelEntity> getLevelEntityList(String ono, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ono", ono);
		params.put("code", code);
		return levelDao.getLevelEntityList(params);
	}

	public int getLevelEntityListCount(String ono) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ono", ono);
		return levelDao.getLevelEntityListCount(params);
	}

	public LevelEntity createLevel(LevelEntity level) {
		levelDao.createLevel(level);
		return level;
	}

	public LevelEntity updateLevel(LevelEntity level) {
		levelDao.updateLevel(level);
		return level;
	}

	/**
	 * Returns the id it was given rather than any result from the DAO.
	 */
	public String deleteLevel(String id) {
		levelDao.deleteLevel(id);
		return id;
	}
}
