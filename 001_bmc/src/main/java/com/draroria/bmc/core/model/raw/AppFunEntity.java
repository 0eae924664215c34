/*
 * A function record that places itself in the app/module hierarchy through its app number and
 * module number. It also carries its own ID (amfid), the in-app module ID (amid), a name and a
 * sort order. RoleFunRel and UserFunRel refer to a function by the same amfid.
 */
package com.draroria.bmc.core.model.raw;

public class AppFunEntity {
    // ID
    private String amfid;

    public String getAmfid() {
        return amfid;
    }

    public void setAmfid(String amfid) {
        this.amfid = amfid;
    }

    // 应用内模块ID
    private String amid;

    public String getAmid() {
        return amid;
    }

    public void setAmid(String amid) {
        this.amid = amid;
    }

    // 功能编号
    private String fno;

    public String getFno() {
        return fno;
    }

    public void setFno(String fno) {
        this.fno = fno;
    }

    // 模块编号
    private String mno;

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    // 应用编号
    private String appno;

    public String getAppno() {
        return appno;
    }

    public void setAppno(String appno) {
        this.appno = appno;
    }

    // 名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 排序
    private int seq;

    /**
     * seq is a primitive int, so it reads 0 when never set.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public AppFunEntity() {}

    /**
     * Sets the app number, module number, function number, name and order, leaving amfid and amid
     * null. seq is unboxed from the Integer, so passing null throws NullPointerException.
     */
    public AppFunEntity(String appno, String mno, String fno, String name, Integer seq) {
        this.appno = appno;
        this.mno = mno;
        this.fno = fno;
        this.name = name;
        this.seq = seq;
    }
}
