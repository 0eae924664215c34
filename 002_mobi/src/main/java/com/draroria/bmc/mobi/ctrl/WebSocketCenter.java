/*
 * WebSocket endpoint at /websocket that admits only connections whose HTTP session holds a
 * UserInfo, keeps one registered Session per user id, and relays each text message to all open
 * connections. The static uidSessions map and onlineList set are shared by every connection. Both
 * broadcast and sendOneByOne synchronize on the Session object before sending, so the two paths
 * never write to the same connection at once.
 */
package com.draroria.bmc.mobi.ctrl;

import com.draroria.bmc.core.model.UserInfo;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpSession;
import javax.websocket.CloseReason;
import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
@ServerEndpoint(value = "/websocket", configurator = GetHttpSessionConfigurator.class)
public class WebSocketCenter {

    private static final Logger log = LogManager.getLogger(WebSocketCenter.class);
    
    /**
     * Holds the latest Session per uid; a newer login for the same uid replaces the older entry.
     */
    private static final Map<String,Session> uidSessions = new ConcurrentHashMap<>();

    private static final Set<WebSocketCenter> onlineList = new CopyOnWriteArraySet<>();

    private Session session;
    private HttpSession httpSession;

    private String uname;
    private String uid;

    @OnError
    public void onError(Throwable throwable) throws  Exception {
        System.out.println(throwable);
    }

    @OnOpen
    public void openSession(Session session, EndpointConfig config) {
        try {
            this.session = session;
            // An idle timeout of zero keeps the connection open however long it stays silent.
            session.setMaxIdleTimeout(0);
            httpSession = (HttpSession) config.getUserProperties().get(HttpSession.class.getName());
            UserInfo user = httpSession == null ? null : (UserInfo) httpSession.getAttribute("UserInfo");
            // A connection without a signed-in user is closed with VIOLATED_POLICY and is never
            // added to onlineList or uidSessions.
            if (user == null) {
                session.close(new CloseReason(CloseReason.CloseCodes.VIOLATED_POLICY, "您尚未登录"));
                return;
            }
            uname = user.getUser().getName();
            uid = user.getUser().getUid_();
            onlineList.add(this);
            // The old session is told to log out before the new one is stored; reversing these
            // steps would send "logout" to the new connection.
            if (uidSessions.get(uid) != null){
                sendOneByOne(uid,"logout");
            }
            uidSessions.put(uid, session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClose
    public void closeSession(Session session) throws IOException {
        // Only drop the user's entry if it still belongs to this connection
        if (uid != null) {
            uidSessions.remove(uid, session);
        }
        // A rejected connection reaches this point with a null uid, and removing an absent element
        // from the set has no effect.
        onlineList.remove(this);
        session.close();
    }

    @OnMessage
    public void incoming(String message) {
        String msgWithName = String.format("%s: %s", uname, message);
        broadcast(msgWithName);
    }

    private static void broadcast(String msg) {
        // CopyOnWriteArraySet iterates over a snapshot, so removing a failed client inside the
        // loop is allowed.
        for (WebSocketCenter client : onlineList) {
            try {
                synchronized (client.session) {
                    client.session.getBasicRemote().sendText(msg);
                }
            } catch (IOException e) {
                log.debug("错误: 消息发送失败!", e);
                onlineList.remove(client);
                try {
                    client.session.close();
                } catch (IOException e1) {
                    // Ignore
                }
                String message = String.format("* %s %s",
                        client.uname, " from websocket 已经离开...");
                // The departure notice starts a fresh iteration that no longer includes the
                // removed client.
                broadcast(message);
            }
        }
    }

    public static void sendOneByOne(String uid,String msg){
        try {
            Session session = uidSessions.get(uid);
            if (session != null) {
                synchronized (session) {
                    session.getBasicRemote().sendText(msg);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
