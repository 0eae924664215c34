/*
 * Manages user accounts and roles through UserDao, and uses AuthService to give each user created
 * here the "user" role. Queries build a parameter map keyed by uid_, ono, pwd or role and share
 * getUserEntityList or getRoleEntityList; single lookups take the first row or null. The list
 * methods can blank passwords on the returned entities. Deleting a user calls invalidUser and then
 * removes the user's role and auth rows.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.common.util.InterceptorUtil;
import com.draroria.bmc.core.dao.UserDao;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.core.service.UserService")
public class UserService
{
  @Autowired
  private UserDao aUserDao;
  @Autowired
  private AuthService aAuthService;

  /**
   * Matches uid_ and pwd together in one query. Any row means the pair matched; no row gives null.
   */
  public UserEntity validatePwd(String uid_, String pwd)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("uid_", uid_);
    p.put("pwd", pwd);
    List<UserEntity> l = aUserDao.getUserEntityList(p);

    return l.size() > 0 ? l.get(0) : null;
  }

  public String resetPwd(String uid_, String pwd)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("uid_", uid_);
    p.put("pwd", pwd);
    aUserDao.resetPwd(p);

    return uid_;
  }

  /**
   * With cleanPwd, pwd is set to an empty string on each entity returned by the DAO before the
   * list is handed back.
   */
  public List<UserEntity> getUserEntityList(String ono, boolean cleanPwd)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("ono", ono);

    List<UserEntity> list = aUserDao.getUserEntityList(p);

    if (cleanPwd)
    {
      for (UserEntity ue : list)
      {
        ue.setPwd("");
      }
    }

    return list;
  }

  public int getUserEntityListCount(String ono)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("ono", ono);

    return aUserDao.getUserEntityListCount(p);
  }

  public List<UserEntity> getUserEntityList(String ono, int start, int limit, boolean cleanPwd)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("ono", ono);

    // start and limit are applied to the map through InterceptorUtil, and the same list query as
    // the unpaged overload then runs with it.
    InterceptorUtil.forAutoUsePaging(p, start, limit);

    List<UserEntity> list = aUserDao.getUserEntityList(p);

    if (cleanPwd)
    {
      for (UserEntity ue : list)
      {
        ue.setPwd("");
      }
    }

    return list;
  }

  public UserEntity getUserEntity(String uid_)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("uid_", uid_);

    List<UserEntity> l = aUserDao.getUserEntityList(p);

    return l.size() > 0 ? l.get(0) : null;
  }

  /**
   * The insert and the role grant run in one transaction.
   */
  @Transactional
  public UserEntity createUser(UserEntity user)
  {
    aUserDao.createUser(user);

    aAuthService.createUserRole(user.getUid_(), "user");

    return user;
  }

  /**
   * Creates the users in array order within this method's transaction.
   */
  @Transactional
  public UserEntity[] createUser(UserEntity[] users)
  {
    for (UserEntity u : users)
    {
      createUser(u);
    }

    return users;
  }

  public UserEntity updateUser(UserEntity user)
  {
    aUserDao.updateUser(user);

    return user;
  }

  /**
   * Runs invalidUser first, then deletes the role rows and the auth rows for the same uid_.
   */
  public String deleteUser(String uid_)
  {
    aUserDao.invalidUser(uid_);
    aUserDao.deleteUserRole(uid_);
    aUserDao.deleteUserAuth(uid_);

    return uid_;
  }

  public String lockUser(String uid_)
  {
    aUserDao.lockUser(uid_);

    return uid_;
  }

  public String unlockUser(String uid_)
  {
    aUserDao.unlockUser(uid_);

    return uid_;
  }

  public List<RoleEntity> getRoleEntityList(String uid_)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("uid_", uid_);

    return aUserDao.getRoleEntityList(p);
  }

  public RoleEntity getRoleEntity(String uid_, String role)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("uid_", uid_);
    p.put("role", role);

    List<RoleEntity> l = aUserDao.getRoleEntityList(p);
    return l.size() > 0 ? l.get(0) : null;
  }

  public List<UserEntity> getUserListByOnoAndRole(String ono, String role)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    // An empty ono or role is left out of the map, so that filter is dropped. null is not equal to
    // "", so a null value is still put.
    if (!"".equals(ono))
    {
      p.put("ono", ono);
    }

    if (!"".equals(role))
    {
      p.put("role", role);
    }

    return aUserDao.getUserListByOnoAndRole(p);
  }
}
