/*
 * Drives the dictionary endpoints end to end through WebTestBase: each test seeds rows with jdbc
 * or creates them through the endpoints, then checks the JSON answers. Entries are sent as JSON
 * text in one data parameter. The list endpoints answer a list when only dno or a parent is given,
 * but a single entry when value or name narrows them.
 */
package com.draroria.bmc.common.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.draroria.bmc.WebTestBase;
import com.draroria.bmc.common.service.DictService;
import com.fasterxml.jackson.databind.JsonNode;

public class DictCtrllorTest extends WebTestBase {
    /**
     * Lets a test call the service directly, next to the HTTP calls.
     */
    @Autowired
    private DictService dictService;

    /**
     * Posts a tree entry and gives back the saved entry, which carries its id and fpath.
     */
    private JsonNode tree(String json) throws Exception {
        return ok(post("/bmc-com/dict/createTreeDict", "data", json));
    }

    @Test
    public void dictionariesAreListedAfterLoginAllOrByApp() throws Exception {
        // Two dictionaries in different apps, so filtering by app1 leaves only d1 and no filter
        // lists both.
        jdbc.update("insert into bmc_dict (dno, name, appno) values ('d1', 'D1', 'app1'), ('d2', 'D2', 'app2')");
        loginAdmin();
        JsonNode app1 = ok(get("/bmc-com/dict/list", "appno", "app1"));
        assertEquals(1, app1.size());
        assertEquals("d1", app1.get(0).get("dno").asText());
        assertEquals(2, ok(get("/bmc-com/dict/list")).size());
    }

    @Test
    public void basicEntriesAreCreatedFoundUpdatedAndDeleted() throws Exception {
        // Before login the create is refused with success false, so this endpoint needs a
        // logged-in session.
        assertFalse(post("/bmc-com/dict/createBasicDict", "data", "{\"dno\":\"sex\",\"name\":\"Anon\",\"value\":\"a\"}").get("success").asBoolean());
        loginAdmin();
        int id = ok(post("/bmc-com/dict/createBasicDict", "data", "{\"dno\":\"sex\",\"name\":\"Male\",\"value\":\"m\"}")).get("id").asInt();
        ok(post("/bmc-com/dict/createBasicDict", "data", "{\"dno\":\"sex\",\"name\":\"Female\",\"value\":\"f\"}"));
        assertEquals(2, ok(get("/bmc-com/dict/getBasicDictList", "dno", "sex")).size());
        assertEquals("Female", ok(get("/bmc-com/dict/getBasicDictList", "dno", "sex", "value", "f")).get("name").asText());
        assertEquals("m", ok(get("/bmc-com/dict/getBasicDictList", "dno", "sex", "name", "Male")).get("value").asText());

        // The update sends the whole entry with its id; value m is unchanged, so the lookup by m
        // finds the renamed entry.
        ok(post("/bmc-com/dict/updateBasicDict", "data", "{\"id\":" + id + ",\"dno\":\"sex\",\"name\":\"Man\",\"value\":\"m\"}"));
        assertEquals("Man", ok(get("/bmc-com/dict/getBasicDictList", "dno", "sex", "value", "m")).get("name").asText());
        // Deletes by id alone; Female remains, so the list shrinks to 1.
        ok(post("/bmc-com/dict/deleteBasicDict", "data", "{\"id\":" + id + "}"));
        assertEquals(1, ok(get("/bmc-com/dict/getBasicDictList", "dno", "sex")).size());
    }

    @Test
    public void treeEntriesCarryTheirParentsPathAndAreFoundByParent() throws Exception {
        loginAdmin();
        // parentId 0 makes a root whose fpath is its own name; a child's fpath joins the parent's
        // path and its own name with a space, so China then Hunan gives China Hunan.
        int root = tree("{\"dno\":\"area\",\"parentId\":0,\"name\":\"China\",\"value\":\"cn\"}").get("id").asInt();
        JsonNode child = tree("{\"dno\":\"area\",\"parentId\":" + root + ",\"name\":\"Hunan\",\"value\":\"hn\"}");
        assertEquals("China", ok(get("/bmc-com/dict/getTreeDictList", "dno", "area", "parentId", "0")).get(0).get("fpath").asText());
        assertEquals("China Hunan", child.get("fpath").asText());
        assertEquals("Hunan", ok(get("/bmc-com/dict/getTreeDictList", "dno", "area", "parentId", String.valueOf(root))).get(0).get("name").asText());
        assertEquals("China Hunan", ok(get("/bmc-com/dict/getTreeDictList", "dno", "area", "value", "hn")).get("fpath").asText());
        // Given the parent's value cn, the service lists its children, here the entry with value
        // hn.
        assertEquals("hn", dictService.getTreeDictList("area", "cn").get(0).getValue());

        ok(post("/bmc-com/dict/updateTreeDict", "data", "{\"id\":" + root + ",\"dno\":\"area\",\"parentId\":0,\"name\":\"PRC\",\"value\":\"cn\"}"));
        // The child is saved again after the root is renamed, and then carries PRC Hunan.
        ok(post("/bmc-com/dict/updateTreeDict", "data", "{\"id\":" + child.get("id").asInt()
                + ",\"dno\":\"area\",\"parentId\":" + root + ",\"name\":\"Hunan\",\"value\":\"hn\"}"));
        assertEquals("PRC Hunan", ok(get("/bmc-com/dict/getTreeDictList", "dno", "area", "value", "hn")).get("fpath").asText());

        // The id is taken both as a plain parameter and inside data; the child goes first, so
        // afterwards no entry is left under 0.
        ok(post("/bmc-com/dict/deleteTreeDict", "id", String.valueOf(child.get("id").asInt())));
        ok(post("/bmc-com/dict/deleteTreeDict", "data", "{\"id\":" + root + "}"));
        assertEquals(0, ok(get("/bmc-com/dict/getTreeDictList", "dno", "area", "parentId", "0")).size());
    }

    @Test
    public void levelEntriesAreListedOrFoundByOrganisationOrName() throws Exception {
        // This test never logs in, yet ok still expects success, so reading level entries works
        // without a login.
        jdbc.update("insert into bmc_level_dict (dno, ono, name, value) values ('lv', 'A', 'Senior', '1'), ('lv', 'B', 'Junior', '2')");
        assertEquals(2, ok(get("/bmc-com/dict/getLevelDictList", "dno", "lv")).size());
        assertEquals("Junior", ok(get("/bmc-com/dict/getLevelDictList", "dno", "lv", "ono", "B")).get("name").asText());
        assertEquals("A", ok(get("/bmc-com/dict/getLevelDictList", "dno", "lv", "name", "Senior")).get("ono").asText());
    }
}
