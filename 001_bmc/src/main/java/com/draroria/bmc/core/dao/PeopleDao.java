/*
 * Declares list, count, create, update and delete operations for people records. Queries are
 * filtered by a criteria map, and deletion is keyed on a people number.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.raw.PeopleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.core.dao.PeopleDao")
public interface PeopleDao {
    List<PeopleEntity> getPeopleEntityList(Map<String, Object> map);
    int getPeopleEntityListCount(Map<String, Object> map);
    void createPeople(PeopleEntity people);
    void updatePeople(PeopleEntity people);
    void deletePeople(String peopleno);
}
