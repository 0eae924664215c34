/*
 * An organisation relation row (OrgRel) widened with the organisation's descriptive fields, so one
 * object carries both the relation and the organisation data. OrgDao returns it from
 * getOrgRelEntity and existOrgRelEntity. Every field has its own getter and setter with no checks,
 * so values pass through exactly as set.
 */
package com.draroria.bmc.core.model;

import com.draroria.bmc.core.model.raw.OrgRel;

public class OrgRelEntity extends OrgRel {
    // 机构ID
    private int oid;
    // 机构名称
    private String name;
    // 组织类型 ('org',机构；'dept',部门)
    private String type;
    // 企业类别
    private String enterprise_type;
    // 企业类别
    private String enterprise_type_cn;
    // 负责人
    private String owner;
    // 是否选中的标识
    private Boolean checked;
    // 单位类别
    private String unit_class;
    // 单位类别
    private String unit_class_cn;
    // 人员配备情况
    private String complement;
    // 借用人数情况
    private String borrow_num;
    // 规划人数情况
    private String plan_num;

    public String getUnit_class() {
        return unit_class;
    }

    public void setUnit_class(String unit_class) {
        this.unit_class = unit_class;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    /**
     * borrow_num, plan_num and complement are held as strings; nothing here parses or checks them
     * as numbers.
     */
    public String getBorrow_num() {
        return borrow_num;
    }

    public void setBorrow_num(String borrow_num) {
        this.borrow_num = borrow_num;
    }

    public String getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(String plan_num) {
        this.plan_num = plan_num;
    }

    /**
     * oid is a primitive int, so an object whose oid was never set reads 0 rather than null.
     */
    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * checked is a Boolean wrapper, so it reads null until set, giving a third state besides true
     * and false.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getEnterprise_type() {
        return enterprise_type;
    }

    public void setEnterprise_type(String enterprise_type) {
        this.enterprise_type = enterprise_type;
    }

    /**
     * enterprise_type_cn is set separately from enterprise_type, and nothing here keeps the two in
     * step; unit_class and unit_class_cn work the same way.
     */
    public String getEnterprise_type_cn() {
        return enterprise_type_cn;
    }

    public void setEnterprise_type_cn(String enterprise_type_cn) {
        this.enterprise_type_cn = enterprise_type_cn;
    }

    public String getUnit_class_cn() {
        return unit_class_cn;
    }

    public void setUnit_class_cn(String unit_class_cn) {
        this.unit_class_cn = unit_class_cn;
    }
}
