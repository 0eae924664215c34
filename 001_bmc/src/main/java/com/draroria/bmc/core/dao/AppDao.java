/*
 * Declares data-access operations for a three-level hierarchy of apps, modules within apps and
 * functions within modules. List queries take a map of criteria, and the writes take entity
 * objects. Apps are deleted by app number alone, while module and function deletes take a criteria
 * map. The Node variants return tree-node types rather than raw entities.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.AppFunEntityNode;
import com.draroria.bmc.core.model.AppModuleEntityNode;
import com.draroria.bmc.core.model.raw.AppEntity;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The component name is the interface's fully qualified name, given as a string.
 */
@Component("com.draroria.bmc.core.dao.AppDao")
public interface AppDao {
    List<AppEntity> getAppEntityList(Map<String, Object> map);
    List<AppModuleEntity> getModuleEntityList(Map<String, Object> map);
    List<AppModuleEntityNode> getModuleEntityNode(Map<String, Object> map);
    List<AppFunEntity> getAppFunEntityList(Map<String, Object> map);
    List<AppFunEntityNode> getAppFunEntityNode(Map<String, Object> map);
    void createAppEntity(AppEntity app);
    void updateAppEntity(AppEntity app);
    void deleteAppEntity(String appno);
    void createModuleEntity(AppModuleEntity module);
    void updateModuleEntity(AppModuleEntity module);
    void deleteModuleEntity(Map<String, Object> map);
    void createFunEntity(AppFunEntity fun);
    void updateFunEntity(AppFunEntity fun);
    void deleteFunEntity(Map<String, Object> map);
}
