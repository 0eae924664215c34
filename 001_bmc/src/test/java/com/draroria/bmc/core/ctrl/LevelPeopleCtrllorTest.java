/*
 * Tests create, list, update and delete for levels and for people under /bmc-core. A list call
 * with only ono is read as a paged reply with "total", and one with a further filter (code, id or
 * name) is read through ok as a list of matching rows. Each test uses its own ono, "LV" or "PP",
 * so the totals count only its own rows.
 */
package com.draroria.bmc.core.ctrl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class LevelPeopleCtrllorTest extends WebTestBase {

    @Test
    public void levelsAreCreatedListedWithTheirTotalUpdatedAndDeleted() throws Exception {
        loginAdmin();
        // The id of the first level is kept for the later update and delete.
        int id = ok(post("/bmc-core/level/create", "data", "{\"ono\":\"LV\",\"code\":\"c1\",\"name\":\"One\"}")).get("id").asInt();
        ok(post("/bmc-core/level/create", "data", "{\"ono\":\"LV\",\"code\":\"c2\",\"name\":\"Two\"}"));
        JsonNode all = get("/bmc-core/level/getLevelEntityList", "ono", "LV");
        assertEquals(2, all.get("total").asInt());
        // Filtering by code c2 returns only the second level.
        assertEquals("c2", ok(get("/bmc-core/level/getLevelEntityList", "ono", "LV", "code", "c2")).get(0).get("code").asText());

        ok(post("/bmc-core/level/update", "data", "{\"id\":" + id + ",\"ono\":\"LV\",\"code\":\"c1\",\"name\":\"Uno\"}"));
        assertEquals("Uno", ok(get("/bmc-core/level/getLevelEntityList", "ono", "LV", "code", "c1")).get(0).get("name").asText());
        // After deleting by id, one level remains under LV.
        ok(post("/bmc-core/level/delete", "id", String.valueOf(id)));
        assertEquals(1, get("/bmc-core/level/getLevelEntityList", "ono", "LV").get("total").asInt());
    }

    @Test
    public void peopleAreCreatedListedWithTheirTotalUpdatedAndDeleted() throws Exception {
        loginAdmin();
        // Ann is created with level "c1" and Bob with no level.
        int id = ok(post("/bmc-core/people/create", "data", "{\"ono\":\"PP\",\"name\":\"Ann\",\"level\":\"c1\"}")).get("id").asInt();
        ok(post("/bmc-core/people/create", "data", "{\"ono\":\"PP\",\"name\":\"Bob\"}"));
        assertEquals(2, get("/bmc-core/people/getPeopleEntityList", "ono", "PP").get("total").asInt());
        // Looking up by id alone finds Ann.
        assertEquals("Ann", ok(get("/bmc-core/people/getPeopleEntityList", "id", String.valueOf(id))).get(0).get("name").asText());

        ok(post("/bmc-core/people/update", "data", "{\"id\":" + id + ",\"ono\":\"PP\",\"name\":\"Anna\"}"));
        // After the rename, the name filter finds exactly one row.
        assertEquals(1, ok(get("/bmc-core/people/getPeopleEntityList", "ono", "PP", "name", "Anna")).size());
        ok(post("/bmc-core/people/delete", "id", String.valueOf(id)));
        assertEquals(1, get("/bmc-core/people/getPeopleEntityList", "ono", "PP").get("total").asInt());
    }
}
