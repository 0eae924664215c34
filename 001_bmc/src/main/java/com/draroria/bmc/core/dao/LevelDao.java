/*
 * Declares list, count, create, update and delete operations for level records. The count takes
 * the same kind of criteria map as the list query, and deletion is keyed on the level number.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.raw.LevelEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.core.dao.LevelDao")
public interface LevelDao {
    List<LevelEntity> getLevelEntityList(Map<String, Object> map);
    int getLevelEntityListCount(Map<String, Object> map);
    void createLevel(LevelEntity level);
    void updateLevel(LevelEntity level);
    void deleteLevel(String levelno);
}
