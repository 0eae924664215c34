package com.draroria.bmc.core.model;

/**
 * Tree node of a function: id is the amfid; checked tells, in a role's tree, whether the role
 * holds the function, and stays null elsewhere.
 */
public class AppFunEntityNode {
    private String id;
    private String text;
    private boolean leaf = true;
    private Boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
