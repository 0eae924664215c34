/*
 * A link assigning one role, by role number, to one user by user ID. AuthDao.createUserRole takes
 * it as the row to insert.
 */
package com.draroria.bmc.core.model.raw;

public class UserRoleRel {
    // 用户ID
    private String uid_;

    public String getUid_() {
        return uid_;
    }

    public void setUid_(String uid_) {
        this.uid_ = uid_;
    }

    // 角色编号
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public UserRoleRel() {
    }

    /**
     * Fills both sides of the link at once; the no-argument constructor leaves both null.
     */
    public UserRoleRel(String uid_, String role) {
        this.uid_ = uid_;
        this.role = role;
    }
}
