/*
 * Tests the /bmc-core/auth endpoints: the role lifecycle with its links, the guard on the "admins"
 * role, the role's function tree with checked flags, the menu a user sees, and a user's list of
 * functions from roles and direct grants. Each test uses its own role, app and user ids, and it
 * creates apps, modules and users through the app and user endpoints as admin.
 */
package com.draroria.bmc.core.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class AuthCtrllorTest extends WebTestBase {

    /**
     * Runs a count query with no arguments and returns the single integer.
     */
    private int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    @Test
    public void rolesAreCreatedListedUpdatedAndDeletedWithTheirLinks() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"r1\",\"detail\":\"Role 1\"}"));
        ok(post("/bmc-core/auth/updateRole", "data", "{\"role\":\"r1\",\"detail\":\"Role One\"}"));
        boolean found = false;
        for (JsonNode r : ok(get("/bmc-core/auth/getRoleEntityList"))) {
            found |= r.get("role").asText().equals("r1") && r.get("detail").asText().equals("Role One");
        }
        assertTrue(found);

        // The role is linked to a function and to the admin user. Deleting it answers the role
        // name and removes the role row and both kinds of link.
        ok(post("/bmc-core/auth/grantRoleFun", "role", "r1", "amfid", "x/y/start"));
        ok(post("/bmc-core/user/grantRole", "role", "r1", "uid_", "admin"));
        assertEquals("r1", ok(post("/bmc-core/auth/deleteRole", "role", "r1")).asText());
        assertEquals(0, count("select count(*) from bmc_role where role = 'r1'"));
        assertEquals(0, count("select count(*) from bmc_role_fun where role = 'r1'"));
        assertEquals(0, count("select count(*) from bmc_user_role where role = 'r1'"));
    }

    @Test
    public void theAdminsRoleCannotBeDeleted() throws Exception {
        loginAdmin();
        // "admins" is refused with this message. The upper-case attempt's reply is not checked;
        // only that the "admins" row still exists.
        assertEquals("超级管理员角色无法删除", post("/bmc-core/auth/deleteRole", "role", "admins").get("message").asText());
        post("/bmc-core/auth/deleteRole", "role", "ADMINS");
        assertEquals(1, count("select count(*) from bmc_role where role = 'admins'"));
    }

    @Test
    public void theRoleTreeChecksTheFunctionsTheRoleHolds() throws Exception {
        loginAdmin();
        // The module brings its own start function, and edit is added with seq 1, so the tree
        // lists start first and edit second.
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"au1\",\"mno\":\"m\",\"name\":\"M\"}"));
        ok(post("/bmc-core/app/createFun", "data", "{\"appno\":\"au1\",\"mno\":\"m\",\"fno\":\"edit\",\"name\":\"E\",\"seq\":1}"));
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"r2\"}"));
        ok(post("/bmc-core/auth/grantRoleFun", "role", "r2", "amfid", "au1/m/edit"));

        // With a role given, each function carries "checked": start is not granted to r2, and edit
        // is.
        JsonNode nodes = ok(get("/bmc-core/auth/getModuleFunNode", "node", "au1/m", "role", "r2"));
        assertEquals("au1/m/start", nodes.get(0).get("id").asText());
        assertFalse(nodes.get(0).get("checked").asBoolean());
        assertEquals("au1/m/edit", nodes.get(1).get("id").asText());
        assertTrue(nodes.get(1).get("checked").asBoolean());
        // Opening the app without a role lists its module au1/m.
        assertEquals("au1/m", ok(get("/bmc-core/auth/getModuleFunNode", "node", "au1")).get(0).get("id").asText());

        ok(post("/bmc-core/auth/revokeRoleFun", "role", "r2", "amfid", "au1/m/edit"));
        // After the revoke, edit is no longer checked.
        assertFalse(ok(get("/bmc-core/auth/getModuleFunNode", "node", "au1/m", "role", "r2")).get(1).get("checked").asBoolean());
    }

    @Test
    public void theMenuHoldsTheModulesWhoseStartTheUserHoldsUnderTheirApps() throws Exception {
        loginAdmin();
        // mp is a parent app and ms a sub-app with three modules. m1's start comes through a role,
        // m2's through a direct grant, and m3's through neither.
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"mp\",\"name\":\"Parent\",\"seq\":9}"));
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"ms\",\"pno\":\"mp\",\"name\":\"Sub\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"ms\",\"mno\":\"m1\",\"name\":\"By role\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"ms\",\"mno\":\"m2\",\"name\":\"By grant\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"ms\",\"mno\":\"m3\",\"name\":\"Not held\"}"));
        ok(post("/bmc-core/user/create", "data", "{\"uid_\":\"menu1\",\"name\":\"Menu\",\"pwd\":\"p\"}"));
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"menur\"}"));
        ok(post("/bmc-core/auth/grantRoleFun", "role", "menur", "amfid", "ms/m1/start"));
        ok(post("/bmc-core/user/grantRole", "role", "menur", "uid_", "menu1"));
        ok(post("/bmc-core/user/grantFun", "amfid", "ms/m2/start", "uid_", "menu1"));

        // A fresh session logs in as menu1 so the menu is built for that user and not for admin.
        session = new org.springframework.mock.web.MockHttpSession();
        login("menu1", "p");
        JsonNode menu = ok(get("/bmc-core/auth/getAuthAppModuleList"));
        // The menu has one top app, mp, holding sub-app ms with modules m1 and m2 in that order;
        // m3 is left out.
        assertEquals(1, menu.size());
        assertEquals("mp", menu.get(0).get("appno").asText());
        JsonNode sub = menu.get(0).get("apps").get(0);
        assertEquals("ms", sub.get("appno").asText());
        assertEquals(2, sub.get("modules").size());
        assertEquals("ms/m1", sub.get("modules").get(0).get("amid").asText());
        assertEquals("ms/m2", sub.get("modules").get(1).get("amid").asText());
    }

    @Test
    public void theFunctionListOfAUserHoldsRoleAndDirectGrants() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createFun", "data", "{\"appno\":\"fl\",\"mno\":\"m\",\"fno\":\"a\",\"name\":\"A\"}"));
        ok(post("/bmc-core/app/createFun", "data", "{\"appno\":\"fl\",\"mno\":\"m\",\"fno\":\"b\",\"name\":\"B\"}"));
        ok(post("/bmc-core/user/create", "data", "{\"uid_\":\"fl1\",\"name\":\"F\",\"pwd\":\"p\"}"));
        // fl/m/a is granted only to the role "user", yet it is in fl1's list below, so fl1 holds
        // that role without any grant in this test.
        ok(post("/bmc-core/auth/grantRoleFun", "role", "user", "amfid", "fl/m/a"));
        ok(post("/bmc-core/user/grantFun", "amfid", "fl/m/b", "uid_", "fl1"));
        JsonNode funs = ok(get("/bmc-core/auth/getFunEntityList", "uid_", "fl1"));
        String all = funs.toString();
        assertTrue(all, all.contains("fl/m/a") && all.contains("fl/m/b"));
        // The grant to the shared role "user" is revoked so it does not reach users in other
        // tests.
        ok(post("/bmc-core/auth/revokeRoleFun", "role", "user", "amfid", "fl/m/a"));
    }
}
