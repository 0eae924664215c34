/*
 * A plain organisation record: a numeric ID, an organisation number, a name, a type, an owner, and
 * staffing and classification fields. All are held as strings except oid. OrgType gives the two
 * type values named in the type field's comment. The setters do no checks, so any string,
 * including one outside OrgType, is stored as given.
 */
package com.draroria.bmc.core.model.raw;

public class OrgEntity {

    // 机构ID
    private int oid;

    /**
     * oid is a primitive int, so it reads 0 until setOid is called.
     */
    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    /**
     * String constants for the type field, "org" and "dept"; setType does not check values against
     * them.
     */
    public static final class OrgType {
        public static final String ORG = "org";
        public static final String DEPT = "dept";
    }

    // 机构编号
    private String ono;

    public String getOno() {
        return ono;
    }

    public void setOno(String ono) {
        this.ono = ono;
    }

    // 名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 类型(org, dept)
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // 负责人
    private String owner;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }


    /**
     * Leaves oid at 0 and every string field null.
     */
    public OrgEntity() {}

    // 企业类型
    private String enterprise_type;

    public String getEnterprise_type() {
        return enterprise_type;
    }

    public void setEnterprise_type(String enterprise_type) {
        this.enterprise_type = enterprise_type;
    }

    // 单位类别
    private String unit_class;

    public String getUnit_class() {
        return unit_class;
    }

    public void setUnit_class(String unit_class) {
        this.unit_class = unit_class;
    }

    // 人员配备情况
    private String complement;

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    // 借用人数情况
    private String borrow_num;

    public String getBorrow_num() {
        return borrow_num;
    }

    public void setBorrow_num(String borrow_num) {
        this.borrow_num = borrow_num;
    }

    // 规划人数情况
    private String plan_num;

    /**
     * plan_num, borrow_num and complement are strings; nothing here parses or checks them as
     * numbers.
     */
    public String getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(String plan_num) {
        this.plan_num = plan_num;
    }


    /**
     * Sets every field except oid, which stays 0 until setOid is called. The parameter order puts
     * enterprise_type second, after ono and before name, which differs from the field order. A
     * call with positional strings must therefore follow this signature, not the field layout.
     */
    public OrgEntity(String ono, String enterprise_type, String name, String type, String owner, String unit_class, String complement, String borrow_num, String plan_num) {
        this.ono = ono;
        this.enterprise_type = enterprise_type;
        this.name = name;
        this.type = type;
        this.owner = owner;
        this.unit_class = unit_class;
        this.complement = complement;
        this.borrow_num = borrow_num;
        this.plan_num = plan_num;
    }
}
