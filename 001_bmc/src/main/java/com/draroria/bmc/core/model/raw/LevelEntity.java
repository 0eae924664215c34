/*
 * Plain bean of one level with no checks; id reads 0 until set. code is a level code, the kind of
 * value PeopleEntity.level holds, though nothing here links the two.
 */
package com.draroria.bmc.core.model.raw;

/**
 * A level (rank) defined for an organisation.
 */
public class LevelEntity {
    // ID
    private int id;
    // 机构编号
    private String ono;
    // 级别代码
    private String code;
    // 名称
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOno() {
        return ono;
    }

    public void setOno(String ono) {
        this.ono = ono;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
