package com.draroria.bmc.core.model;

import com.draroria.bmc.core.model.raw.AppEntity;

/**
 * Tree node of the app trees; made from an AppEntity it is the node of a (sub-)app: id is the
 * appno, and it opens onto its sub-apps and modules.
 */
public class AppEntityNode {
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

    /**
     * Needed by the subclasses, whose constructors call it.
     */
    public AppEntityNode() {
    }

    /**
     * Node of a sub-app: id takes the appno, and leaf is false so the tree can open it.
     */
    public AppEntityNode(AppEntity app) {
        this.id = app.getAppno();
        this.text = app.getName();
        this.leaf = false;
    }
}
