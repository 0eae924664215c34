/*
 * Tests the bmc-mobi endpoints end to end: managing apps, modules and functions, and granting
 * functions to roles and users. It also covers device login by password or by a known uuid, and
 * the rights check in MobiAuthService. Most tests log in as admin to build data over HTTP and
 * insert users and role memberships straight through jdbc. They then log in as a device through
 * mobileLogin, which replaces the shared session. Table counts check that renames and deletes
 * carry over to functions and grants.
 */
package com.draroria.bmc.mobi.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.draroria.bmc.WebTestBase;
import com.draroria.bmc.mobi.service.MobiAuthService;
import com.fasterxml.jackson.databind.JsonNode;

public class MobiCtrllerTest extends WebTestBase {
    /**
     * Called directly rather than through a request, so bindSession must first make the current
     * session visible to it.
     */
    @Autowired
    private MobiAuthService mobiAuthService;

    /**
     * Runs a count query with bound arguments and returns the number.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** App appno with module appno/m and the function appno/m/view. */
    private int app(String appno) throws Exception {
        // The checks below also find appno/start and appno/m/start, so creating an app and
        // creating a module each add a start function. An app made by app() therefore has three
        // functions.
        int aid = ok(post("/bmc-mobi/app/create", "data", "{\"appno\":\"" + appno + "\",\"name\":\"App " + appno + "\"}")).get("aid").asInt();
        ok(post("/bmc-mobi/app/module/create", "data", "{\"appno\":\"" + appno + "\",\"mno\":\"m\",\"name\":\"Module\"}"));
        ok(post("/bmc-mobi/app/fun/create", "data", "{\"appno\":\"" + appno + "\",\"amid\":\"" + appno + "/m\",\"mno\":\"m\",\"fno\":\"view\",\"name\":\"View\"}"));
        return aid;
    }

    /**
     * Inserted directly with password p and state valid, so the user has no roles unless a test
     * adds them.
     */
    private void user(String uid) {
        jdbc.update("insert into bmc_user (uid_, name, pwd, state) values (?, 'Mobile', 'p', 'valid')", uid);
    }

    private JsonNode mobileLogin(String uid, String pwd, String uuid) throws Exception {
        // A new session each time, so the device login does not inherit an earlier user.
        session = new MockHttpSession();
        return post("/bmc-mobi/login", "uid", uid, "pwd", pwd, "uuid", uuid, "model", "phone", "sim", "123");
    }

    @Test
    public void aDeviceLogsInWithTheAppsModulesAndFunctionsTheUserHolds() throws Exception {
        loginAdmin();
        app("ma1");
        app("ma2");
        user("mu1");
        // Role mr1 is only written into bmc_user_role and is never created through the API.
        jdbc.update("insert into bmc_user_role (uid_, role) values ('mu1', 'mr1')");
        ok(post("/bmc-mobi/rolefun/create", "amfid", "ma1/m/view", "role", "mr1"));
        ok(post("/bmc-mobi/userfun/create", "amfid", "ma1/start", "uid", "mu1"));

        JsonNode a = mobileLogin("mu1", "p", "dev-1");
        assertEquals("mu1", ok(a).get("uid_").asText());
        JsonNode auth = a.get("auth");
        // ma2 has no grants for mu1, so only ma1 is listed.
        assertEquals(1, auth.size());
        assertEquals("ma1", auth.get(0).get("appno").asText());
        assertEquals("ma1/m", auth.get(0).get("modules").get(0).get("amid").asText());
        // Two functions: ma1/m/view through the role and ma1/start through the direct user grant.
        assertEquals(2, auth.get(0).get("funs").size());

        mobileLogin("mu1", "p", "dev-1");
        // Logging in again from dev-1 leaves a single mobi_login row for that uuid.
        assertEquals(1, count("select count(*) from mobi_login where uuid = 'dev-1'"));
        assertEquals("用户名或密码不正确！", mobileLogin("mu1", "x", "dev-1").get("message").asText());
        jdbc.update("update bmc_user set state = 'locked' where uid_ = 'mu1'");
        assertEquals("用户被锁定，请联系管理员。", mobileLogin("mu1", "p", "dev-1").get("message").asText());
    }

    @Test
    public void aKnownDeviceLogsInAgainAndLogsOut() throws Exception {
        user("mu2");
        mobileLogin("mu2", "p", "dev-2");
        session = new MockHttpSession();
        // The request is built by hand to add the callback parameter. The answer is JSONP, the
        // JSON wrapped in cb(...).
        String body = mvc.perform(MockMvcRequestBuilders.get("/bmc-mobi/uuid").session(session)
                .param("uuid", "dev-2").param("sim", "456").param("callback", "cb"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // mu2 holds no grants, so auth is an empty array.
        assertTrue(body, body.startsWith("cb(") && body.contains("\"uid_\":\"mu2\"") && body.contains("\"auth\":[]"));
        // The login by uuid stored the new sim.
        assertEquals("456", jdbc.queryForObject("select sim from mobi_login where uuid = 'dev-2'", String.class));
        // The uuid login also signs the session in for bmc-core, so user info names mu2.
        assertEquals("mu2", ok(get("/bmc-core/user/info")).get("user").get("uid_").asText());

        ok(post("/bmc-mobi/logout", "uid", "mu2"));
        // An unknown uuid is refused with the message for a device bound to no account.
        assertEquals("无帐号与之绑定。", post("/bmc-mobi/uuid", "uuid", "nobody", "sim", "1").get("message").asText());
    }

    @Test
    public void appsModulesAndFunctionsAreListedAndUpdated() throws Exception {
        loginAdmin();
        int aid = app("ml1");
        assertTrue(ok(get("/bmc-mobi/app/list")).toString().contains("\"appno\":\"ml1\""));
        // Listing by appno alone gives the app-level function ml1/start first.
        assertEquals("ml1/start", ok(get("/bmc-mobi/app/fun/list", "appno", "ml1")).get(0).get("amfid").asText());
        // Listing by module gives two functions: ml1/m/start and ml1/m/view.
        assertEquals(2, ok(get("/bmc-mobi/app/fun/list", "amid", "ml1/m")).size());

        ok(post("/bmc-mobi/app/update", "data", "{\"aid\":" + aid + ",\"appno\":\"ml1\",\"name\":\"Renamed\"}"));
        ok(post("/bmc-mobi/app/module/update", "data", "{\"amid\":\"ml1/m\",\"appno\":\"ml1\",\"mno\":\"m\",\"name\":\"Mod\",\"view\":\"v\"}"));
        assertEquals("v", ok(get("/bmc-mobi/app/module/list", "appno", "ml1")).get(0).get("view").asText());
        ok(post("/bmc-mobi/app/fun/update", "data", "{\"amfid\":\"ml1/m/view\",\"amid\":\"ml1/m\",\"appno\":\"ml1\",\"mno\":\"m\",\"fno\":\"view\",\"name\":\"See\"}"));
        assertEquals(1, count("select count(*) from mobi_app_fun where amfid = 'ml1/m/view' and name = 'See'"));
        assertEquals(1, count("select count(*) from mobi_app where appno = 'ml1' and name = 'Renamed'"));
    }

    @Test
    public void renamingAnAppModuleOrFunctionMovesTheKeysAndTheirGrants() throws Exception {
        loginAdmin();
        int aid = app("rn1");
        ok(post("/bmc-mobi/rolefun/create", "amfid", "rn1/m/view", "role", "rr"));
        ok(post("/bmc-mobi/userfun/create", "amfid", "rn1/start", "uid", "ru"));

        // Changing appno from rn1 to rn2 rewrites the module key, all three function keys and both
        // grants.
        ok(post("/bmc-mobi/app/update", "data", "{\"aid\":" + aid + ",\"appno\":\"rn2\",\"name\":\"N\"}"));
        assertEquals(1, count("select count(*) from mobi_module where amid = 'rn2/m' and appno = 'rn2'"));
        assertEquals(3, count("select count(*) from mobi_app_fun where appno = 'rn2' and amfid in ('rn2/start', 'rn2/m/start', 'rn2/m/view')"));
        assertEquals("rn2/m/view", ok(get("/bmc-mobi/rolefun/list", "amid", "rn2/m", "role", "rr")).get(0).get("amfid").asText());
        assertEquals("rn2/start", ok(get("/bmc-mobi/userfun/list", "appno", "rn2", "uid", "ru")).get(0).get("amfid").asText());

        // Changing mno to n moves rn2/m to rn2/n and the role grant to rn2/n/view.
        ok(post("/bmc-mobi/app/module/update", "data", "{\"amid\":\"rn2/m\",\"appno\":\"rn2\",\"mno\":\"n\",\"name\":\"N\"}"));
        assertEquals("rn2/n/view", ok(get("/bmc-mobi/rolefun/list", "amid", "rn2/n", "role", "rr")).get(0).get("amfid").asText());

        // Changing fno moves the grant again, to rn2/n/look.
        ok(post("/bmc-mobi/app/fun/update", "data", "{\"amfid\":\"rn2/n/view\",\"amid\":\"rn2/n\",\"appno\":\"rn2\",\"mno\":\"n\",\"fno\":\"look\",\"name\":\"L\"}"));
        assertEquals("rn2/n/look", ok(get("/bmc-mobi/rolefun/list", "appno", "rn2", "role", "rr")).get(0).get("amfid").asText());
    }

    @Test
    public void deletesTakeTheGrantsFunctionsAndModulesWithThem() throws Exception {
        loginAdmin();
        app("dl1");
        ok(post("/bmc-mobi/rolefun/create", "amfid", "dl1/m/view", "role", "dr"));
        ok(post("/bmc-mobi/app/fun/create", "data", "{\"appno\":\"dl1\",\"amid\":\"dl1/m\",\"mno\":\"m\",\"fno\":\"gone\",\"name\":\"G\"}"));
        ok(post("/bmc-mobi/userfun/create", "amfid", "dl1/m/gone", "uid", "du"));
        // Deleting a function removes the user grants on it.
        ok(post("/bmc-mobi/app/fun/delete", "amfid", "dl1/m/gone"));
        assertEquals(0, count("select count(*) from mobi_auth_user_fun where amfid = 'dl1/m/gone'"));
        // Deleting a module removes its functions and the role grants on them.
        ok(post("/bmc-mobi/app/module/delete", "amid", "dl1/m"));
        assertEquals(0, count("select count(*) from mobi_app_fun where amid = 'dl1/m'"));
        assertEquals(0, count("select count(*) from mobi_auth_role_fun where amfid = 'dl1/m/view'"));

        int aid = app("dl2");
        ok(post("/bmc-mobi/userfun/create", "amfid", "dl2/start", "uid", "du"));
        // Deleting an app by aid removes its functions, modules, user grants and the app row.
        ok(post("/bmc-mobi/app/delete", "aid", String.valueOf(aid)));
        assertEquals(0, count("select count(*) from mobi_app_fun where appno = 'dl2'"));
        assertEquals(0, count("select count(*) from mobi_module where appno = 'dl2'"));
        assertEquals(0, count("select count(*) from mobi_auth_user_fun where amfid like 'dl2/%'"));
        assertEquals(0, count("select count(*) from mobi_app where appno = 'dl2'"));
    }

    @Test
    public void grantsAreListedAndRevokedAndAuthFunAnswersTheUsersFunctions() throws Exception {
        loginAdmin();
        app("gr1");
        user("gu1");
        jdbc.update("insert into bmc_user_role (uid_, role) values ('gu1', 'gr')");
        ok(post("/bmc-mobi/rolefun/create", "amfid", "gr1/m/view", "role", "gr"));
        // gr1/m/start exists because creating the module added it.
        ok(post("/bmc-mobi/userfun/create", "amfid", "gr1/m/start", "uid", "gu1"));
        assertEquals(1, ok(get("/bmc-mobi/rolefun/list", "amid", "gr1/m", "role", "gr")).size());
        assertEquals(1, ok(get("/bmc-mobi/userfun/list", "amid", "gr1/m", "uid", "gu1")).size());

        mobileLogin("gu1", "p", "dev-g");
        // As gu1, auth/fun for gr1/m returns both functions: one through role gr and one granted
        // directly.
        assertEquals(2, ok(get("/bmc-mobi/auth/fun", "amid", "gr1/m")).size());

        // Back to admin, since the revocations below follow a device login.
        loginAdmin();
        ok(post("/bmc-mobi/rolefun/delete", "amfid", "gr1/m/view", "role", "gr"));
        ok(post("/bmc-mobi/userfun/delete", "amfid", "gr1/m/start", "uid", "gu1"));
        assertEquals(0, ok(get("/bmc-mobi/rolefun/list", "amid", "gr1/m", "role", "gr")).size());
        assertEquals(0, ok(get("/bmc-mobi/userfun/list", "amid", "gr1/m", "uid", "gu1")).size());
    }

    /** Binds the test's session to this thread, as a request being served does. */
    private void bindSession() {
        // assertFunctionAuth finds the session through RequestContextHolder, so the session must
        // be rebound each time the session field is replaced.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @Test
    public void mobileRightsPassForAdminAndAGrantOnly() throws Exception {
        loginAdmin();
        bindSession();
        // Admin passes for any amfid, even one that was never created.
        mobiAuthService.assertFunctionAuth("anything/at/all");
        app("ra1");
        user("rau1");
        user("rau2");
        ok(post("/bmc-mobi/userfun/create", "amfid", "ra1/m/view", "uid", "rau1"));
        mobileLogin("rau1", "p", "dev-r1");
        bindSession();
        // rau1 passes through the direct user grant.
        mobiAuthService.assertFunctionAuth("ra1/m/view");
        mobileLogin("rau2", "p", "dev-r2");
        bindSession();
        try {
            // rau2 holds no grant and must get an exception carrying the refusal message. The
            // AssertionError thrown if the call returns is not an Exception, so the catch lets it
            // fail the test.
            mobiAuthService.assertFunctionAuth("ra1/m/view");
            throw new AssertionError("refused expected");
        } catch (Exception e) {
            assertEquals("您没有该功能的权限", e.getMessage());
        }

        user("rau3");
        // rau3 gets a bmc-core function grant written straight into bmc_app_fun and bmc_user_fun,
        // then logs in through the web login.
        jdbc.update("insert into bmc_app_fun (amfid, amid, appno, mno, fno) values ('bmc-mobi/app/appfun/update', 'bmc-mobi/app', 'bmc-mobi', 'app', 'appfun/update')");
        jdbc.update("insert into bmc_user_fun (uid_, amfid) values ('rau3', 'bmc-mobi/app/appfun/update')");
        session = new MockHttpSession();
        login("rau3", "p");
        // The update is refused and the function keeps the name View, so this grant does not open
        // app/fun/update.
        assertFalse(post("/bmc-mobi/app/fun/update", "data", "{\"amfid\":\"ra1/m/view\",\"amid\":\"\",\"appno\":\"ra1\",\"mno\":\"m\",\"fno\":\"view\",\"name\":\"X\"}").get("success").asBoolean());
        assertEquals(1, count("select count(*) from mobi_app_fun where amfid = 'ra1/m/view' and name = 'View'"));
    }
}
