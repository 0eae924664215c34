/*
 * Plain bean of one module with no checks. amid, appno and mno are three separate strings, and
 * nothing here builds amid from the other two, so changing mno from m1 to m2 leaves an amid of
 * app1/m1 as it was.
 */
package com.draroria.bmc.core.model.raw;

/**
 * A module of an app; amid is appno/mno.
 */
public class AppModuleEntity {
    // 应用内模块ID
    private String amid;
    // 应用编号
    private String appno;
    // 模块编号
    private String mno;
    // 名称
    private String name;
    // 排序
    private int seq;

    public String getAmid() {
        return amid;
    }

    public void setAmid(String amid) {
        this.amid = amid;
    }

    public String getAppno() {
        return appno;
    }

    public void setAppno(String appno) {
        this.appno = appno;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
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
}
