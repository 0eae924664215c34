/*
 * A thin service over PeopleDao. List and count queries put their filters into a parameter map,
 * and writes pass the entity or id straight to the DAO and return it to the caller.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.core.dao.PeopleDao;
import com.draroria.bmc.core.model.raw.PeopleEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.core.service.PeopleService")
public class PeopleService {

    @Autowired
    private PeopleDao peopleDao;

    public List<PeopleEntity> getPeopleEntityList(String ono,String name,String id) {
        // All three keys are put even when null; how a null filter behaves is decided by the DAO
        // query.
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("ono", ono);
        p.put("name", name);
        p.put("id", id);
        return peopleDao.getPeopleEntityList(p);
    }

    /**
     * Counts by ono only; the name and id filters of the list query do not apply here.
     */
    public int getPeopleEntityListCount(String ono) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("ono", ono);
        return peopleDao.getPeopleEntityListCount(p);
    }

    @Transactional
    public PeopleEntity createPeople(PeopleEntity people) {
        peopleDao.createPeople(people);
        return people;
    }

    public PeopleEntity updatePeople(PeopleEntity people) {
        peopleDao.updatePeople(people);
        return people;
    }

    /**
     * Returns the id that was passed in, not a result from the delete.
     */
    public String deletePeople(String id) {
        peopleDao.deletePeople(id);
        return id;
    }
}
