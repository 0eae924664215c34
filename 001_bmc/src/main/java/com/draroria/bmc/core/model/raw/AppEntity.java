/*
 * Plain bean of one application with no checks; pno links a sub-app to its parent by appno, and
 * seq holds its place in the order.
 */
package com.draroria.bmc.core.model.raw;

/**
 * An application; pno names the parent app of a sub-app.
 */
public class AppEntity {
    // 应用编号
    private String appno;
    // 父应用编号
    private String pno;
    // 名称
    private String name;
    // 排序
    private int seq;

    public String getAppno() {
        return appno;
    }

    public void setAppno(String appno) {
        this.appno = appno;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public AppEntity() {
    }

    /**
     * Copies all four fields by hand, so a field added to the class must be added here too, or
     * copies lose it.
     */
    public AppEntity(AppEntity app) {
        this.appno = app.appno;
        this.pno = app.pno;
        this.name = app.name;
        this.seq = app.seq;
    }
}
