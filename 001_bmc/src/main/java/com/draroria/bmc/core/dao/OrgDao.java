/*
 * Declares data-access operations for organisation records and their relation rows, with each
 * write returning an int. existOrgRelEntity looks up a single relation by organisation number.
 * updateOrgRelToLeaf and updateOrgRelToNoLeaf take only the int oid.
 */
package com.draroria.bmc.core.dao;

import com.draroria.bmc.core.model.OrgRelEntity;
import com.draroria.bmc.core.model.raw.OrgEntity;
import com.draroria.bmc.core.model.raw.OrgRel;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.core.dao.OrgDao")
public interface OrgDao {
    List<OrgEntity> getOrgEntity(Map<String, Object> map);
    int createOrgEntity(OrgEntity org);
    int updateOrgEntity(OrgEntity org);
    int deleteOrgEntity(OrgEntity org);
    OrgRelEntity existOrgRelEntity(String ono);
    List<OrgRelEntity> getOrgRelEntity(Map<String, Object> map);
    int createOrgRel(OrgRel orgRel);
    int updateOrgRel(OrgRel orgRel);
    int updateOrgRelToLeaf(int oid);
    int updateOrgRelToNoLeaf(int oid);
    int deleteOrgRel(OrgRel orgRel);
}
