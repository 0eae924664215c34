/*
 * Reads and maintains an organization tree through OrgDao. Each lookup puts one key (parentId, id,
 * ono, oid or onoCn) into a parameter map and runs the same getOrgRelEntity query; single-record
 * lookups take the first row or null. Child lists are found by parent id, and the ono overloads
 * first resolve the parent record. The cascade variant recurses depth-first to collect all
 * descendants. Writes keep a leaf flag on parents in step: creating or moving a node marks its new
 * parent non-leaf, and cascading delete removes children before their parent.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.core.dao.OrgDao;
import com.draroria.bmc.core.model.OrgRelEntity;
import com.draroria.bmc.core.model.raw.OrgEntity;
import com.draroria.bmc.core.model.raw.OrgRel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("com.draroria.bmc.core.service.OrgService")
public class OrgService
{

  /**
   * Single DAO behind every query and write in this service.
   */
  @Autowired
  private OrgDao aOrgDao;

  /**
   * Direct children of the node with this id, selected by the parentId key.
   */
  public List<OrgRelEntity> getOrgRelEntityList(Integer parentId)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("parentId", parentId);

    return aOrgDao.getOrgRelEntity(p);
  }

  public OrgRelEntity getOrgRelEntityById(Integer id)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("id", id);

    List<OrgRelEntity> list = aOrgDao.getOrgRelEntity(p);

    // Several rows for one id yield the first; none yields null.
    return list.size() > 0 ? list.get(0) : null;
  }

  public OrgRelEntity getOrgRelEntity(String ono)
  {
    // A null ono returns null without calling the DAO.
    if (ono == null)
      return null;

    Map<String, Object> p = new HashMap<String, Object>();
    p.put("ono", ono);

    List<OrgRelEntity> list = aOrgDao.getOrgRelEntity(p);

    return list.size() > 0 ? list.get(0) : null;
  }

  /**
   * Looks up by oid, the value createOrgRelEntity copies from the OrgEntity onto the relation.
   */
  public OrgRelEntity getOrgRelEntity(Integer oid)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("oid", oid);

    List<OrgRelEntity> list = aOrgDao.getOrgRelEntity(p);

    return list.size() > 0 ? list.get(0) : null;
  }

  public List<OrgRelEntity> getOrgRelEntityList(String parentOno)
  {
    OrgRelEntity parent = getOrgRelEntity(parentOno);
    // An unknown parent ono gives an empty mutable list rather than null.
    return parent == null ? new ArrayList<OrgRelEntity>() : getOrgRelEntityList(parent.getId());
  }

  public List<OrgRelEntity> getOrgRelEntityList(String parentOno, Boolean cascade)
  {
    if (cascade)
    {
      // Example: parent A with children B and C, where B has child D. tmp is [B, C], ret starts as
      // [B, C], recursion on B adds [D] and on C adds nothing, so the result is [B, C, D].
      List<OrgRelEntity> ret = new ArrayList<OrgRelEntity>();

      List<OrgRelEntity> tmp = getOrgRelEntityList(parentOno);
      ret.addAll(tmp);

      for (OrgRelEntity t : tmp)
      {
        ret.addAll(getOrgRelEntityList(t.getOno(), true));
      }

      return ret;
    }
    else
    {
      return getOrgRelEntityList(parentOno);
    }
  }

  // 获取子部门编号，cascade为true时包括级联子部门
  public List<String> getSubOrgOnoArray(String parentOno, Boolean cascade)
  {
    // The onos come out in the same order as the relation list built for this parent and cascade
    // flag.
    List<OrgRelEntity> tmp = getOrgRelEntityList(parentOno, cascade);
    List<String> ret = new ArrayList<String>();
    for (OrgRelEntity o : tmp)
    {
      ret.add(o.getOno());
    }
    return ret;
  }

  /**
   * Runs in one transaction, so the parent flag update and the inserts are grouped.
   */
  @Transactional
  public OrgRelEntity createOrgRelEntity(OrgRelEntity data) throws Exception
  {
    // The returned record picks one of three cases. With an ono, the relation already exists and
    // creation fails. Without an ono, only the relation is added and it reuses the existing oid.
    // With no record at all, both a relation and a new OrgEntity are created.
    OrgRelEntity ore = aOrgDao.existOrgRelEntity(data.getOno());
    if (ore != null)
    {
      if (ore.getOno() != null)
      {
        // Thrown before any write, so there is nothing to undo.
        throw new Exception("组织关系已存在");
      }
      else
      {
        // 更新父节点到：非叶子节点
        aOrgDao.updateOrgRelToNoLeaf(data.getParentId());
        // 创建OrgRelEntity
        createOrgRel(data);

        // Links the relation to the existing org instead of inserting a second OrgEntity.
        data.setOid(ore.getOid());
      }
    }
    else
    {
      // 更新父节点到：非叶子节点
      aOrgDao.updateOrgRelToNoLeaf(data.getParentId());
      // 创建OrgRelEntity
      createOrgRel(data);
      // 创建OrgEntity
      OrgEntity oe = createOrgEntity(data.getOno(), data.getEnterprise_type(), data.getName(), data.getType(), data.getOwner(), data.getUnit_class(), data.getComplement(), data.getBorrow_num(),data.getPlan_num());

      // The oid is read from the OrgEntity after the DAO insert, so data returns with the new
      // org's oid.
      data.setOid(oe.getOid());
    }

    return data;
  }

  /**
   * Builds the entity and inserts it, returning the same instance that was handed to the DAO.
   */
  public OrgEntity createOrgEntity(String ono, String enterprise_type, String name, String type, String owner, String unit_class, String complement, String borrow_num,String plan_num)
  {
    OrgEntity oe = new OrgEntity(ono, enterprise_type, name, type, owner, unit_class, complement, borrow_num,plan_num);

    aOrgDao.createOrgEntity(oe);

    return oe;
  }

  public OrgEntity updateOrgEntity(OrgEntity oe)
  {
    aOrgDao.updateOrgEntity(oe);
    return oe;
  }

  /**
   * Accepts any OrgRel, including the OrgRelEntity that createOrgRelEntity passes in.
   */
  public OrgRel createOrgRel(OrgRel or)
  {
    aOrgDao.createOrgRel(or);
    return or;
  }

  @Transactional
  public OrgRel updateOrgRel(OrgRel or)
  {
    // Fetched before updateOrgRel runs, so the node's previous parentId is still the stored one.
    OrgRelEntity old = getOrgRelEntity(or.getOno());

    if (old != null)
    {
      List<OrgRelEntity> l = getOrgRelEntityList(old.getParentId());

      // The count includes the node being moved, so a size of 1 means it was the only child. A
      // parent with [X] becomes a leaf when X moves; a parent with [X, Y] stays non-leaf.
      if (l.size() <= 1)
      {
        // 原父节点设为叶子节点
        aOrgDao.updateOrgRelToLeaf(old.getParentId());
      }
    }

    // 新父节点设为非叶子节点
    aOrgDao.updateOrgRelToNoLeaf(or.getParentId());
    // Runs after both flag updates.
    aOrgDao.updateOrgRel(or);
    return or;
  }

  public OrgRel deleteOrgRel(OrgRel or)
  {
    aOrgDao.deleteOrgRel(or);
    return or;
  }

  /**
   * Deletes all descendants through the id overload first, then the node itself.
   */
  public OrgRel deleteOrgRelCascade(OrgRel or)
  {
    deleteOrgRelCascade(or.getId());
    deleteOrgRel(or);
    return or;
  }

  /**
   * Depth-first: each child's subtree goes before the child. For X with child Y, which has child
   * Z, this deletes Z and then Y; the caller then removes X.
   */
  @Transactional
  public void deleteOrgRelCascade(Integer id)
  {
    List<OrgRelEntity> l = getOrgRelEntityList(id);

    for (OrgRelEntity ore : l)
    {
      deleteOrgRelCascade(ore.getId());
      deleteOrgRel(ore);
    }
  }

  /**
   * Maps onoCn to ono with the shared query, taking the first match or null.
   */
  public String getOnoByOnoCn(String onoCn)
  {
    Map<String, Object> p = new HashMap<String, Object>();
    p.put("onoCn", onoCn);

    List<OrgRelEntity> list = aOrgDao.getOrgRelEntity(p);
    
    return list.size() > 0 ? list.get(0).getOno() : null;
  }
}
