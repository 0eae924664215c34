package com.draroria.bmc.core.model.raw;

/**
 * A user account; state is one of the State values.
 */
public class UserEntity {

    /**
     * Allowed values of state.
     */
    public static final class State {
        /**
         * May log in.
         */
        public static final String VALID = "valid";
        /**
         * Locked by an administrator.
         */
        public static final String LOCKED = "locked";
        /**
         * Deleted.
         */
        public static final String INVALID = "invalid";
    }

    // 用户ID
    private String uid_;
    // 姓名
    private String name;
    // 密码
    private String pwd;
    // 机构编号
    private String ono;
    // 状态
    private String state;

    /**
     * The id given at login as the uid_ parameter.
     */
    public String getUid_() {
        return uid_;
    }

    public void setUid_(String uid_) {
        this.uid_ = uid_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getOno() {
        return ono;
    }

    public void setOno(String ono) {
        this.ono = ono;
    }

    /**
     * Compare with the State constants. They are plain strings, so the spelling must match
     * exactly.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
