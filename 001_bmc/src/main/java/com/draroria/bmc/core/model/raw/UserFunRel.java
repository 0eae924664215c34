/*
 * A link granting one function, by its amfid, directly to one user by user ID. AuthDao takes it
 * both to create and to delete such a grant.
 */
package com.draroria.bmc.core.model.raw;

public class UserFunRel {

    // 用户ID
    private String uid_;

    public String getUid_() {
        return uid_;
    }

    public void setUid_(String uid_) {
        this.uid_ = uid_;
    }

    // ID
    private String amfid;

    public String getAmfid() {
        return amfid;
    }

    public void setAmfid(String amfid) {
        this.amfid = amfid;
    }

    public UserFunRel() {
    }

    /**
     * Fills both sides of the link at once; the no-argument constructor leaves both null.
     */
    public UserFunRel(String uid_, String amfid) {
        this.uid_ = uid_;
        this.amfid = amfid;
    }
}
