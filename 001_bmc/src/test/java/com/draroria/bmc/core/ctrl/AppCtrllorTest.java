/*
 * Tests the /bmc-core/app endpoints for apps, modules, functions and the module tree, then the
 * verify-code picture and how login checks the code. Module ids join appno and mno as "appno/mno",
 * and function ids add fno as "appno/mno/fno". Creating a module also creates its "start"
 * function. Each test uses its own appno (a1 to a6), and lists are searched rather than counted,
 * because rows from other tests share the tables.
 */
package com.draroria.bmc.core.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class AppCtrllorTest extends WebTestBase {

    /**
     * Runs a count query with bound arguments and returns the single integer.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    public void appsAreCreatedListedAndUpdated() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a1\",\"name\":\"App 1\",\"seq\":2}"));
        // With an appno filter the reply is one app object, and without one (below) it is a list.
        assertEquals("App 1", ok(get("/bmc-core/app/getAppEntityList", "appno", "a1")).get("name").asText());

        ok(post("/bmc-core/app/updateApp", "data", "{\"appno\":\"a1\",\"name\":\"App One\",\"seq\":2}"));
        // The flag is ORed over every app because the list also holds other tests' apps.
        boolean found = false;
        for (JsonNode a : ok(get("/bmc-core/app/getAppEntityList"))) {
            found |= a.get("appno").asText().equals("a1") && a.get("name").asText().equals("App One");
        }
        assertTrue(found);
    }

    @Test
    public void aModuleComesWithItsStartFunctionAndIsUpdated() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a2\",\"name\":\"A2\"}"));
        // The module's amid is "a2/m", and one function row "a2/m/start" is created under it.
        JsonNode m = ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"a2\",\"mno\":\"m\",\"name\":\"M\"}"));
        assertEquals("a2/m", m.get("amid").asText());
        assertEquals(1, count("select count(*) from bmc_app_fun where amfid = 'a2/m/start' and amid = 'a2/m'"));

        ok(post("/bmc-core/app/updateModule", "data", "{\"amid\":\"a2/m\",\"appno\":\"a2\",\"mno\":\"m\",\"name\":\"M2\",\"seq\":5}"));
        boolean found = false;
        for (JsonNode x : ok(get("/bmc-core/app/getModuleEntityList"))) {
            found |= x.get("amid").asText().equals("a2/m") && x.get("name").asText().equals("M2");
        }
        assertTrue(found);
    }

    @Test
    public void functionsAreCreatedUpdatedAndDeleted() throws Exception {
        loginAdmin();
        // The function is created with no app or module made first, and its amfid joins the three
        // parts.
        JsonNode f = ok(post("/bmc-core/app/createFun", "data", "{\"appno\":\"a3\",\"mno\":\"m\",\"fno\":\"edit\",\"name\":\"Edit\"}"));
        assertEquals("a3/m/edit", f.get("amfid").asText());
        ok(post("/bmc-core/app/updateFun", "data", "{\"amfid\":\"a3/m/edit\",\"name\":\"Change\",\"seq\":1}"));
        boolean found = false;
        for (JsonNode x : ok(get("/bmc-core/app/getFunEntityList"))) {
            found |= x.get("amfid").asText().equals("a3/m/edit") && x.get("name").asText().equals("Change");
        }
        assertTrue(found);

        ok(post("/bmc-core/app/deleteFun", "amfid", "a3/m/edit"));
        assertEquals(0, count("select count(*) from bmc_app_fun where amfid = 'a3/m/edit'"));
    }

    @Test
    public void theModuleTreeOpensAnAppThenAModule() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a4\",\"name\":\"A4\"}"));
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a4s\",\"pno\":\"a4\",\"name\":\"Sub\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"a4\",\"mno\":\"m\",\"name\":\"M\"}"));

        // Opening app a4 gives its sub-app first and then its module, and the module is not a
        // leaf. Opening the module gives its functions, with start first and marked as a leaf.
        JsonNode nodes = ok(get("/bmc-core/app/getModuleFunNode", "node", "a4"));
        assertEquals(2, nodes.size());
        assertEquals("a4s", nodes.get(0).get("id").asText());
        assertEquals("a4/m", nodes.get(1).get("id").asText());
        assertFalse(nodes.get(1).get("leaf").asBoolean());

        JsonNode funs = ok(get("/bmc-core/app/getModuleFunNode", "node", "a4/m"));
        assertEquals("a4/m/start", funs.get(0).get("id").asText());
        assertTrue(funs.get(0).get("leaf").asBoolean());
    }

    @Test
    public void deletingAModuleRemovesItsFunctions() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"a5\",\"mno\":\"m\",\"name\":\"M\"}"));
        // Deleting a module also removes its function rows.
        ok(post("/bmc-core/app/deleteModule", "amid", "a5/m"));
        assertEquals(0, count("select count(*) from bmc_app_module where amid = 'a5/m'"));
        assertEquals(0, count("select count(*) from bmc_app_fun where amid = 'a5/m'"));
    }

    @Test
    public void deletingAnAppRemovesItsModulesFunctionsAndSubApps() throws Exception {
        loginAdmin();
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a6\",\"name\":\"A6\"}"));
        ok(post("/bmc-core/app/createApp", "data", "{\"appno\":\"a6s\",\"pno\":\"a6\",\"name\":\"Sub\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"a6\",\"mno\":\"m\",\"name\":\"M\"}"));
        ok(post("/bmc-core/app/createModule", "data", "{\"appno\":\"a6s\",\"mno\":\"m\",\"name\":\"M\"}"));

        // deleteApp answers the appno and also removes the sub-app a6s, the modules of both apps
        // and their functions.
        assertEquals("a6", ok(post("/bmc-core/app/deleteApp", "appno", "a6")).asText());
        assertEquals(0, count("select count(*) from bmc_app where appno in ('a6', 'a6s')"));
        assertEquals(0, count("select count(*) from bmc_app_module where appno in ('a6', 'a6s')"));
        assertEquals(0, count("select count(*) from bmc_app_fun where appno in ('a6', 'a6s')"));
    }

    @Test
    public void theVerifyCodeIsAPictureAndLoginNeedsItOnceWithinTwoMinutes() throws Exception {
        // The picture is a JPEG 90 pixels wide, and the session keeps the 4-character code under
        // "verify_code". A login without the code is refused.
        MvcResult r = mvc.perform(MockMvcRequestBuilders.get("/bmc-core/app/geVerifyCode").session(session)).andReturn();
        assertEquals("image/jpeg", r.getResponse().getContentType());
        assertEquals(90, ImageIO.read(new java.io.ByteArrayInputStream(r.getResponse().getContentAsByteArray())).getWidth());
        assertEquals(4, ((String) session.getAttribute("verify_code")).length());
        assertEquals("验证码出错", post("/bmc-core/user/login", "uid_", "admin", "pwd", "admin").get("message").asText());

        String code = verifyCode();
        String dt = String.valueOf(System.currentTimeMillis());
        // A wrong code is refused. After that, the code read before the wrong attempt is refused
        // too, so a failed attempt discards it.
        assertEquals("验证码出错", post("/bmc-core/user/login", "uid_", "admin", "pwd", "admin", "_dt", dt,
                "verify_code", code + "x").get("message").asText());
        assertEquals("验证码出错", post("/bmc-core/user/login", "uid_", "admin", "pwd", "admin", "_dt", dt,
                "verify_code", code).get("message").asText());
        // The code read again is accepted in lower case, so the check ignores case.
        ok(post("/bmc-core/user/login", "uid_", "admin", "pwd", "admin", "_dt", dt, "verify_code", verifyCode().toLowerCase()));

        code = verifyCode();
        // Setting verify_time 121000 ms back, two minutes and one second, makes a code read just
        // now be refused.
        session.setAttribute("verify_time", new Date(System.currentTimeMillis() - 121000));
        assertEquals("验证码出错", post("/bmc-core/user/login", "uid_", "admin", "pwd", "admin", "_dt", dt,
                "verify_code", code).get("message").asText());
    }
}
