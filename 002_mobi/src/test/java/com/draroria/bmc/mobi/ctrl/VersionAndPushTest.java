/*
 * Integration tests for the mobile-client endpoints: client version records with their uploaded
 * files, the WebSocket chat endpoint, and the task that pushes due notices. Uploads go through the
 * common file endpoint, and their disk paths are read back from bmc_att so the tests can check
 * that files disappear when a version is replaced or deleted. Socket clients are built from
 * dynamic proxies. connect runs the handshake configurator over an HTTP session and then opens the
 * endpoint, so the endpoint sees that session's user. loggedIn must run before connect for each
 * user, because it fills the inherited session field that login uses.
 */
package com.draroria.bmc.mobi.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.draroria.bmc.WebTestBase;
import com.draroria.bmc.common.service.NcService;
import com.draroria.bmc.mobi.model.MessageTask;
import com.fasterxml.jackson.databind.JsonNode;

public class VersionAndPushTest extends WebTestBase {
    @Autowired
    private MessageTask messageTask;
    @Autowired
    private NcService ncService;

    /**
     * Uploads a two-byte file under bcode "version" and bid "0", and returns the response text,
     * which the tests use as the attachment id (uuid/aid).
     */
    private String upload(String name) throws Exception {
        return ok(call(MockMvcRequestBuilders.multipart("/bmc-com/file/upload")
                .file(new MockMultipartFile("file", name, "application/octet-stream", new byte[] { 1, 2 })),
                "bcode", "version", "bid", "0")).asText();
    }

    /**
     * queryForObject throws unless exactly one bmc_att row matches, so a missing attachment fails
     * the test here.
     */
    private String dpath(String aid) {
        return jdbc.queryForObject("select dpath from bmc_att where aid = ?", String.class, aid);
    }

    @Test
    public void versionsAreCreatedListedReplacedAndDeletedWithTheirFiles() throws Exception {
        loginAdmin();
        String first = upload("app-1.apk");
        JsonNode v = ok(post("/bmc-mobi/version/create", "data", "{\"version\":\"1.0\",\"uuid\":\"" + first + "\"}"));
        int id = v.get("id").asInt();
        assertTrue(v.get("upload_date").asLong() > 0);
        // This uuid matches no attachment, and this row is the one that delete later refuses.
        ok(post("/bmc-mobi/version/create", "data", "{\"version\":\"0.9\",\"uuid\":\"none\"}"));

        // latest answers 0.9 even though 1.0 is the higher number, so the test expects the most
        // recently created record.
        assertEquals("0.9", ok(get("/bmc-mobi/version/latest")).get("version").asText());
        JsonNode page = get("/bmc-mobi/version/list", "start", "0", "limit", "1");
        assertTrue(page.get("total").asInt() >= 2);
        assertEquals(1, page.get("data").size());

        String firstPath = dpath(first);
        String second = upload("app-2.apk");
        ok(post("/bmc-mobi/version/update", "data", "{\"id\":" + id + ",\"version\":\"1.1\",\"uuid\":\"" + second + "\"}"));
        // An update that changes the uuid must remove the previous file from disk.
        assertFalse(new File(firstPath).exists());

        String secondPath = dpath(second);
        assertTrue(ok(post("/bmc-mobi/version/delete", "id", String.valueOf(id))).asBoolean());
        assertFalse(new File(secondPath).exists());
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from mobi_client_version where id = ?", Integer.class, id));

        // The version created with uuid "none" cannot be deleted: delete returns false and the row
        // stays.
        int stuck = jdbc.queryForObject("select id from mobi_client_version where uuid = 'none'", Integer.class);
        assertFalse(ok(post("/bmc-mobi/version/delete", "id", String.valueOf(stuck))).asBoolean());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from mobi_client_version where id = ?", Integer.class, stuck));
    }

    /** A socket client: what it was sent. Once closed, a send fails as Jetty's does (not an IOException). */
    private static class Peer {
        /**
         * Texts passed to sendText, in arrival order.
         */
        final List<String> got = new ArrayList<>();
        /**
         * Set by the Session proxy's close; from then on every call on the Basic remote throws.
         */
        boolean closed;
        Session session;
        /**
         * Each peer gets its own endpoint instance, so openSession and closeSession are called on
         * the instance for that connection.
         */
        final WebSocketCenter endpoint = new WebSocketCenter();
    }

    private Peer connect(HttpSession http) {
        Peer p = new Peer();
        ClassLoader cl = getClass().getClassLoader();
        // The proxy records only sendText; every other method returns null.
        RemoteEndpoint.Basic basic = (RemoteEndpoint.Basic) Proxy.newProxyInstance(cl, new Class[] { RemoteEndpoint.Basic.class },
                (o, m, a) -> {
                    if (p.closed) throw new IllegalStateException("Session closed");
                    if (m.getName().equals("sendText")) p.got.add((String) a[0]);
                    return null;
                });
        // equals and hashCode use object identity, so a session can serve as a set or map key.
        // close sets closed and returns Boolean true, and every other method returns null.
        p.session = (Session) Proxy.newProxyInstance(cl, new Class[] { Session.class }, (o, m, a) ->
                m.getName().equals("getBasicRemote") ? basic
                : m.getName().equals("close") ? (Object) (p.closed = true)
                : m.getName().equals("equals") ? (Object) (o == a[0])
                : m.getName().equals("hashCode") ? (Object) System.identityHashCode(o) : null);

        // the handshake, as the container runs it through the endpoint's configurator
        Map<String, Object> props = new HashMap<>();
        ServerEndpointConfig sec = (ServerEndpointConfig) Proxy.newProxyInstance(cl, new Class[] { ServerEndpointConfig.class },
                (o, m, a) -> m.getName().equals("getUserProperties") ? props : null);
        HandshakeRequest req = (HandshakeRequest) Proxy.newProxyInstance(cl, new Class[] { HandshakeRequest.class },
                (o, m, a) -> m.getName().equals("getHttpSession") ? http : null);
        // The response argument is null. The configurator's result reaches the endpoint only
        // through props, which sec returns from getUserProperties.
        new GetHttpSessionConfigurator().modifyHandshake(sec, req, null);

        p.endpoint.openSession(p.session, sec);
        return p;
    }

    private MockHttpSession loggedIn(String uid) throws Exception {
        // insert ignore lets a uid such as ws1 be logged in twice while reusing its existing row
        // and password p.
        jdbc.update("insert ignore into bmc_user (uid_, name, pwd) values (?, ?, 'p')", uid, "Name " + uid);
        // A fresh session for each login gives each connect its own HTTP session.
        session = new MockHttpSession();
        login(uid, "p");
        return session;
    }

    @Test
    public void socketMessagesReachEveryClientLeftAndASecondConnectionLogsTheFirstOut() throws Exception {
        // With no logged-in user, the endpoint closes the socket as soon as it opens.
        assertTrue(connect(new MockHttpSession()).closed);
        Peer gone = connect(loggedIn("ws0"));
        // Once this peer is closed, any later send to it would throw, so the broadcast below
        // checks that closed peers are dropped.
        gone.endpoint.closeSession(gone.session);
        Peer a = connect(loggedIn("ws1"));
        Peer b = connect(loggedIn("ws2"));
        a.endpoint.incoming("hello");
        // The message is prefixed with the sender's name and is also delivered back to the sender.
        assertTrue(a.got.contains("Name ws1: hello"));
        assertTrue(b.got.contains("Name ws1: hello"));

        // A second connection for ws1 must send "logout" to the first one.
        connect(loggedIn("ws1"));
        assertTrue(a.got.contains("logout"));
    }

    @Test
    public void theTaskPushesDueNoticesToTheirUsersSocketAndDeletesThem() throws Exception {
        Peer p = connect(loggedIn("push1"));
        ncService.createNcEntity("push1", "pushed", "brief");
        // Runs the task directly instead of waiting for its schedule.
        messageTask.task();
        assertEquals(1, p.got.size());
        assertTrue(p.got.get(0), p.got.get(0).contains("\"title\":\"pushed\"") && p.got.get(0).contains("\"uid_\":\"push1\""));
        // Notices are deleted from bmc_nc_ru once they have been pushed.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from bmc_nc_ru where uid_ = 'push1'", Integer.class));
    }
}
