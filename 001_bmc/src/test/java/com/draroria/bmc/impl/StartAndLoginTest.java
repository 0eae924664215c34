/*
 * Checks start-up and the web login cycle: the seeded admin, an empty Activiti runtime, and that
 * rerunning the schema scripts keeps existing rows. It then covers login, info and logout, refusal
 * of a wrong password or a locked user, the verify check, and that the Activiti Main entry point
 * returns.
 */
package com.draroria.bmc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.draroria.bmc.WebTestBase;
import com.draroria.bmc.activiti.service.Main;
import com.fasterxml.jackson.databind.JsonNode;

public class StartAndLoginTest extends WebTestBase {

    @Test
    public void startCreatesTheSchemaAndARestartKeepsTheData() throws Exception {
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from bmc_user where uid_ = 'admin' and state = 'valid'", Integer.class));
        // ACT_RU_EXECUTION holds no process executions after start.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from ACT_RU_EXECUTION", Integer.class));

        jdbc.update("insert into bmc_role (role, detail) values ('keep', 'kept')");
        ResourceDatabasePopulator again = new ResourceDatabasePopulator(
                new PathMatchingResourcePatternResolver().getResources("classpath*:db/*.sql"));
        again.setSqlScriptEncoding("UTF-8");
        again.execute(wac.getBean(javax.sql.DataSource.class));
        assertEquals("kept", jdbc.queryForObject("select detail from bmc_role where role = 'keep'", String.class));
    }

    @Test
    public void adminLogsInSeesItselfAndLogsOut() throws Exception {
        // A successful login answers index.jsp.
        assertEquals("index.jsp", ok(tryLogin("admin", "admin")).asText());
        JsonNode info = ok(get("/bmc-core/user/info"));
        assertEquals("admin", info.get("user").get("uid_").asText());
        assertEquals("admins", info.get("roles").get(0).get("role").asText());

        ok(post("/bmc-core/user/logout", "uid_", "admin"));
        // Logout removes the UserInfo attribute from the session.
        assertNull(session.getAttribute("UserInfo"));
    }

    @Test
    public void wrongPasswordAndLockedUserAreRefused() throws Exception {
        assertEquals("用户名或密码不正确！", tryLogin("admin", "x").get("message").asText());

        // Inserted with state locked, so even the right password is refused.
        jdbc.update("insert into bmc_user (uid_, name, pwd, state) values ('locked1', 'L', 'p', 'locked')");
        JsonNode a = tryLogin("locked1", "p");
        assertFalse(a.get("success").asBoolean());
        assertEquals("用户被锁定，请联系管理员。", a.get("message").asText());
    }

    @Test
    public void verifyAsksForLoginThenRefusesWithoutALicence() throws Exception {
        assertEquals("您尚未登录", get("/bmc-core/user/verify").get("message").asText());
        loginAdmin();
        JsonNode a = get("/bmc-core/user/verify");
        assertFalse(a.get("success").asBoolean());
        // Once logged in, verify still refuses, but with a message other than the not-logged-in
        // one.
        assertNotEquals("您尚未登录", a.get("message").asText());
    }

    @Test
    public void activitiMainRunsAndExits() {
        // Runs with no arguments and must return.
        Main.main(new String[0]);
    }
}
