/*
 * A link granting one function, by its amfid, to one role by role number. AuthDao.createRoleFun
 * takes it as the row to insert.
 */
package com.draroria.bmc.core.model.raw;

public class RoleFunRel {
    // 角色编号
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    // ID
    private String amfid;

    public String getAmfid() {
        return amfid;
    }

    public void setAmfid(String amfid) {
        this.amfid = amfid;
    }

    public RoleFunRel() {
    }

    /**
     * Fills both sides of the link at once; the no-argument constructor leaves both null.
     */
    public RoleFunRel(String role, String amfid) {
        this.role = role;
        this.amfid = amfid;
    }
}
