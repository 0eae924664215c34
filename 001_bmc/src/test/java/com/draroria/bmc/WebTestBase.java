/*
 * Before the first test class runs, drops the test database named in jdbc.properties; before each
 * test, builds a fresh MockMvc, session and JdbcTemplate. Helpers send requests with that session,
 * parse the UTF-8 body as JSON and assert the success flag. A test must log in before any call
 * that needs it.
 */
package com.draroria.bmc;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Loads the application's own XML configuration (root and DispatcherServlet contexts) on the test
 * database and drives the controllers through MockMvc, each test with a session of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("001_bmc/src/main/webapp")
@ActiveProfiles("test")
@ContextHierarchy({
        @ContextConfiguration("classpath:config/spring-context.xml"),
        @ContextConfiguration("classpath:config/spring-mvc.xml") })
public abstract class WebTestBase {
    // Static, so later test classes in the same run skip the drop and keep the database the first
    // context set up.
    private static boolean dropped;
    private static final ObjectMapper json = new ObjectMapper();

    @Autowired
    protected WebApplicationContext wac;
    @Autowired
    private DataSource dataSource;

    /** For looking at the tables the jobs write. */
    protected JdbcTemplate jdbc;

    protected MockMvc mvc;
    protected MockHttpSession session;

    /** The test database is dropped once a run, before the context creates it anew. */
    @BeforeClass
    public static void dropTestDatabase() throws Exception {
        if (dropped) return;
        Properties p = new Properties();
        try (InputStream in = WebTestBase.class.getResourceAsStream("/config/jdbc.properties")) {
            p.load(in);
        }
        String url = p.getProperty("jdbc.url");
        String db = url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
        try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1),
                p.getProperty("jdbc.username"), p.getProperty("jdbc.password"));
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + db);
        }
        // Set only after the drop succeeds, so a failed drop is tried again by the next class.
        dropped = true;
    }

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        // A new session per test, so each test starts logged out and keeps its login across its
        // own calls.
        session = new MockHttpSession();
        jdbc = new JdbcTemplate(dataSource);
    }

    protected JsonNode call(MockHttpServletRequestBuilder rb, String... params) throws Exception {
        rb.session(session);
        // params are name and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            rb.param(params[i], params[i + 1]);
        }
        // Decoded as UTF-8 explicitly, so non-ASCII text in answers compares correctly; a body
        // that is not JSON makes readTree throw.
        String body = mvc.perform(rb).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return json.readTree(body);
    }

    protected JsonNode get(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.get(url), params);
    }

    protected JsonNode post(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.post(url), params);
    }

    /** Expects a success answer and gives its data. */
    protected JsonNode ok(JsonNode answer) {
        // Fails with the whole answer as its message; an answer without success throws
        // NullPointerException instead.
        assertTrue(answer.toString(), answer.get("success").asBoolean());
        return answer.get("data");
    }

    /** Shows this session a verify code, as the login page does, and gives the code. */
    protected String verifyCode() throws Exception {
        mvc.perform(MockMvcRequestBuilders.get("/bmc-core/app/geVerifyCode").session(session));
        // Reads the code the controller left in the session under verify_code.
        return (String) session.getAttribute("verify_code");
    }

    protected JsonNode tryLogin(String uid, String pwd) throws Exception {
        // verifyCode() runs while the arguments are evaluated, before the post, so the session
        // already holds the code the form sends; the answer comes back unchecked, for tests of
        // failed logins.
        return post("/bmc-core/user/login", "uid_", uid, "pwd", pwd, "verify_code", verifyCode());
    }

    protected void login(String uid, String pwd) throws Exception {
        ok(tryLogin(uid, pwd));
    }

    protected void loginAdmin() throws Exception {
        login("admin", "admin");
    }
}
