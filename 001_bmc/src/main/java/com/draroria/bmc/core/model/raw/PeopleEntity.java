/*
 * Plain bean of one staff member with no checks; id reads 0 until set. ono and level are bare
 * strings, and nothing here checks that the organisation exists or that level matches a
 * LevelEntity code.
 */
package com.draroria.bmc.core.model.raw;

/**
 * A person on an organisation's staff.
 */
public class PeopleEntity {
    // ID
    private int id;
    // 机构编号
    private String ono;
    // 姓名
    private String name;
    // 级别代码
    private String level;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
