/*
 * Tests the organisation tree under /bmc-core/org: creating a relation under a parent, where
 * parentId 0 is the top, reading it by ono or by parent node, the leaf flag of a parent, updating
 * an organisation, moving a relation and deleting a subtree. Each test uses its own onos, and
 * child onos extend their parent's (O7, O701, O70101), which the final test's like query depends
 * on.
 */
package com.draroria.bmc.core.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class OrgCtrllorTest extends WebTestBase {

    /**
     * Creates an organisation of type "org" and its relation under parentId in one call and
     * returns the reply, which holds the relation's id and the organisation's oid.
     */
    private JsonNode create(int parentId, String ono, String name) throws Exception {
        return ok(post("/bmc-core/org/create/OrgRelEntity", "data",
                "{\"parentId\":" + parentId + ",\"ono\":\"" + ono + "\",\"name\":\"" + name + "\",\"type\":\"org\"}"));
    }

    /**
     * A lookup by ono is read as one entry with its name, owner, leaf flag and parentId.
     */
    private JsonNode byOno(String ono) throws Exception {
        return ok(get("/bmc-core/org/getOrgRelEntityList", "ono", ono));
    }

    @Test
    public void theListNeedsANodeOrAnOno() throws Exception {
        // With no node and no ono the list is refused with this message; no login is needed for
        // that.
        assertEquals("必须包含parentId或者ono", get("/bmc-core/org/getOrgRelEntityList").get("message").asText());
    }

    @Test
    public void aChildIsCreatedUnderItsParentWhichIsNoLongerALeaf() throws Exception {
        loginAdmin();
        int root = create(0, "O1", "Root").get("id").asInt();
        // The new root is a leaf until a child is created under it.
        assertTrue(byOno("O1").get("leaf").asBoolean());
        JsonNode child = create(root, "O101", "Child");
        assertTrue(child.get("oid").asInt() > 0);

        assertFalse(byOno("O1").get("leaf").asBoolean());
        // Listing by node with checkMode gives the children, each with "checked" false.
        JsonNode kids = ok(get("/bmc-core/org/getOrgRelEntityList", "node", String.valueOf(root), "checkMode", "true"));
        assertEquals(1, kids.size());
        assertEquals("Child", kids.get(0).get("name").asText());
        assertFalse(kids.get(0).get("checked").asBoolean());
    }

    @Test
    public void anExistingRelationIsRefusedAndAnOrganisationWithoutOneGetsOnlyTheRelation() throws Exception {
        loginAdmin();
        create(0, "O2", "Two");
        // A second relation for the same parent and ono is refused with this message.
        assertEquals("组织关系已存在", post("/bmc-core/org/create/OrgRelEntity", "data",
                "{\"parentId\":0,\"ono\":\"O2\",\"name\":\"Again\"}").get("message").asText());

        // O3 already exists in bmc_org with no relation, so the create adds only the relation. The
        // name stays "Bare" and bmc_org still has one O3 row.
        jdbc.update("insert into bmc_org (ono, name) values ('O3', 'Bare')");
        create(0, "O3", "Ignored");
        assertEquals("Bare", byOno("O3").get("name").asText());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from bmc_org where ono = 'O3'", Integer.class));
    }

    @Test
    public void anOrganisationIsUpdated() throws Exception {
        loginAdmin();
        create(0, "O4", "Four");
        // The organisation is updated by ono, and both name and owner change.
        ok(post("/bmc-core/org/update/OrgEntity", "data", "{\"ono\":\"O4\",\"name\":\"Renamed\",\"owner\":\"admin\"}"));
        assertEquals("Renamed", byOno("O4").get("name").asText());
        assertEquals("admin", byOno("O4").get("owner").asText());
    }

    @Test
    public void movingTheLastChildMakesTheOldParentALeaf() throws Exception {
        loginAdmin();
        int a = create(0, "O5", "A").get("id").asInt();
        int b = create(0, "O6", "B").get("id").asInt();
        create(a, "O501", "Moving");
        // Moving O501 from A to B makes A a leaf again, makes B not a leaf and sets O501's
        // parentId to B.
        ok(post("/bmc-core/org/update/OrgRel", "data", "{\"parentId\":" + b + ",\"ono\":\"O501\"}"));
        assertTrue(byOno("O5").get("leaf").asBoolean());
        assertFalse(byOno("O6").get("leaf").asBoolean());
        assertEquals(b, byOno("O501").get("parentId").asInt());
    }

    @Test
    public void deletingARelationDeletesEveryDescendant() throws Exception {
        loginAdmin();
        int top = create(0, "O7", "Top").get("id").asInt();
        int mid = create(top, "O701", "Mid").get("id").asInt();
        create(mid, "O70101", "Low");
        create(0, "O8", "Other");
        // Deleting the top relation by id and ono removes every relation whose ono starts with
        // "O7", down to O70101, while O8 is kept.
        ok(post("/bmc-core/org/delete/OrgRel", "data", "{\"id\":" + top + ",\"ono\":\"O7\"}"));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from bmc_org_rel where ono like 'O7%'", Integer.class));
        assertEquals("Other", byOno("O8").get("name").asText());
    }
}
