/*
 * Declares data-access operations for roles and for the links that grant functions:
 * role-to-function, user-to-role and direct user-to-function relations, each created from a
 * relation object. Queries return functions, modules, or apps joined with their modules, filtered
 * by a criteria map. getUserFunEntityList instead looks up by user ID alone.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.AppFunEntityNode;
import com.draroria.bmc.core.model.AppJoinModule;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.RoleFunRel;
import com.draroria.bmc.core.model.raw.UserFunRel;
import com.draroria.bmc.core.model.raw.UserRoleRel;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.core.dao.AuthDao")
public interface AuthDao {
    List<RoleEntity> getRoleEntityList(Map<String, Object> map);
    void createRole(RoleEntity role);
    void updateRole(RoleEntity role);
    void deleteRole(String role);
    List<AppFunEntityNode> getAuthRoleFun(Map<String, Object> map);
    List<AppFunEntityNode> getAuthRoleFunAll(Map<String, Object> map);
    void createRoleFun(RoleFunRel roleFunRel);
    void deleteRoleFun(Map<String, Object> map);
    void createUserRole(UserRoleRel userRoleRel);
    void deleteUserRole(Map<String, Object> map);
    List<AppFunEntity> getUserFunEntityList(String uid);
    void createUserFun(UserFunRel userFunRel);
    /**
     * Unlike deleteRoleFun and deleteUserRole, which take a criteria map, removing a direct user
     * grant takes the relation object itself.
     */
    void deleteUserFun(UserFunRel userFunRel);
    List<AppFunEntity> getAuthAppFunEntity(Map<String, Object> map);
    List<AppModuleEntity> getAuthAppModuleEntity(Map<String, Object> map);
    List<AppJoinModule> getAuthAppJoinModule(Map<String, Object> map);
}
