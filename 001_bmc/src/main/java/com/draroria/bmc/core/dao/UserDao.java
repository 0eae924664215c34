/*
 * Declares data-access operations on user accounts: list and count by criteria, create and update,
 * plus invalidate, lock, unlock and role or auth removal, each keyed by user ID alone. Password
 * reset and the organisation-and-role lookup take a criteria map.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.UserEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.core.dao.UserDao")
public interface UserDao {
    List<UserEntity> getUserEntityList(Map<String, Object> map);
    int getUserEntityListCount(Map<String, Object> map);
    void createUser(UserEntity user);
    void updateUser(UserEntity user);
    void invalidUser(String uid);
    void deleteUserRole(String uid);
    void deleteUserAuth(String uid);
    void lockUser(String uid);
    void unlockUser(String uid);
    void resetPwd(Map<String, Object> map);
    List<RoleEntity> getRoleEntityList(Map<String, Object> map);
    List<UserEntity> getUserListByOnoAndRole(Map<String, Object> map);
}
