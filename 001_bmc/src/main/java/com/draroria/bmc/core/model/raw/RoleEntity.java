package com.draroria.bmc.core.model.raw;

/**
 * A role users are given and functions are granted to.
 */
public class RoleEntity {
    // 角色编号
    private String role;
    // 描述
    private String detail;

    /**
     * The role code itself is the key; there is no numeric id.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public RoleEntity() {
    }

    public RoleEntity(String role, String detail) {
        this.role = role;
        this.detail = detail;
    }
}
