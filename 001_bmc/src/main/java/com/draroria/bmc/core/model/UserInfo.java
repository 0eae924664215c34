package com.draroria.bmc.core.model;

import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.UserEntity;

import java.util.List;

/**
 * What the session keeps of the logged-in user: the account, its functions, organisation and
 * roles as they were at login.
 */
public class UserInfo {
    private UserEntity user;
    /**
     * Kept as set at login, so grants changed later show only after a new login.
     */
    private List<AppFunEntity> funs;
    private OrgRelEntity org;
    private List<RoleEntity> roles;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public List<AppFunEntity> getFuns() {
        return funs;
    }

    public void setFuns(List<AppFunEntity> funs) {
        this.funs = funs;
    }

    public OrgRelEntity getOrg() {
        return org;
    }

    public void setOrg(OrgRelEntity org) {
        this.org = org;
    }

    public List<RoleEntity> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleEntity> roles) {
        this.roles = roles;
    }
}
