package com.draroria.bmc.core.model;

/**
 * Tree node of a module: id is the amid, and it opens onto the module's functions.
 */
public class AppModuleEntityNode {
    private String id;
    private String text;
    private boolean leaf;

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
}
