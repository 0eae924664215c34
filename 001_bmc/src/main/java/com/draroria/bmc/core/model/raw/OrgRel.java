package com.draroria.bmc.core.model.raw;

/**
 * Places an organisation (ono) under a parent relation in the organisation tree.
 */
public class OrgRel {
    // ID
    private int id;
    // 父节点ID
    private int parentId;
    // 机构编号
    private String ono;
    // 是否叶子节点
    private boolean leaf;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The id of the parent OrgRel row, not an ono.
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getOno() {
        return ono;
    }

    public void setOno(String ono) {
        this.ono = ono;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /**
     * Stored, not derived: keep it in step when children are added or removed.
     */
    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
