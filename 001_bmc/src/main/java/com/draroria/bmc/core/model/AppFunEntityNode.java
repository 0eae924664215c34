package com.draroria.bmc.core.model;

/**
 * Tree node of a function: id is the amfid; checked tells, in a role's tree, whether the role
 * holds the function, and stays null elsewhere.
 */
public class AppFunEntityNode extends AppEntityNode {
    /**
     * A Boolean, not a boolean, so it can stay null outside a role's tree.
     */
    private Boolean checked;

    public AppFunEntityNode() {
        // Function nodes are always leaves.
        setLeaf(true);
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
