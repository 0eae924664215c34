/*
 * Drives the bmc-core user endpoints over HTTP, as admin or as users the tests create, and checks
 * the JSON answers. Where a state is not returned over HTTP, it reads the bmc_user table through
 * jdbc instead. Helpers build JSON bodies by joining strings and register functions before they
 * are granted. They switch identity by putting a new MockHttpSession in the shared session field.
 * Tests that act as two users keep each session in a local and assign it back when they switch.
 */
package com.draroria.bmc.core.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class UserCtrllorTest extends WebTestBase {

    /**
     * Every created user gets the password p, which the tests later pass to as(). uid and ono go
     * into the JSON unescaped, so they must not hold double quotes or backslashes.
     */
    private void createUser(String uid, String ono) throws Exception {
        ok(post("/bmc-core/user/create", "data",
                "{\"uid_\":\"" + uid + "\",\"name\":\"N " + uid + "\",\"pwd\":\"p\",\"ono\":\"" + ono + "\"}"));
    }

    /** Registers the function, as an administrator does before granting it. */
    private void fun(String amfid) throws Exception {
        // Splits an amfid into appno, mno and fno; bmc-core/user/lock gives bmc-core, user and
        // lock. Fewer than three parts throws ArrayIndexOutOfBoundsException, and parts after the
        // third are dropped.
        String[] a = amfid.split("/");
        ok(post("/bmc-core/app/createFun", "data",
                "{\"appno\":\"" + a[0] + "\",\"mno\":\"" + a[1] + "\",\"fno\":\"" + a[2] + "\",\"name\":\"F\"}"));
    }

    /**
     * A new session comes first, so the previous login does not carry over into this one.
     */
    private void as(String uid, String pwd) throws Exception {
        session = new MockHttpSession();
        login(uid, pwd);
    }

    @Test
    public void createdUsersGetRoleUserAndListPagedWithoutPasswords() throws Exception {
        loginAdmin();
        createUser("pg1", "P1");
        createUser("pg2", "P1");
        createUser("pg3", "P1");
        // Creation alone gives the user the role user.
        assertEquals("user", ok(get("/bmc-core/user/getRoleEntityList", "uid_", "pg1")).get(0).get("role").asText());

        // start is a row offset. With pg1, pg2 and pg3 in P1, start 1 and limit 1 return one row,
        // pg2, while total still counts all 3.
        JsonNode page = get("/bmc-core/user/getUserEntityList", "ono", "P1", "start", "1", "limit", "1");
        assertEquals(3, page.get("total").asInt());
        assertEquals(1, page.get("data").size());
        assertEquals("pg2", page.get("data").get(0).get("uid_").asText());
        // The password comes back as an empty string, not the stored value.
        assertEquals("", page.get("data").get(0).get("pwd").asText());
    }

    @Test
    public void updateChangesNameAndOrganisation() throws Exception {
        loginAdmin();
        createUser("up1", "U1");
        ok(post("/bmc-core/user/update", "data", "{\"uid_\":\"up1\",\"name\":\"Renamed\",\"ono\":\"U2\"}"));
        JsonNode u = ok(get("/bmc-core/user/getUserEntityList", "ono", "U2", "start", "0", "limit", "10")).get(0);
        assertEquals("Renamed", u.get("name").asText());
    }

    @Test
    public void aDeletedUserLosesRolesGrantsAndLogin() throws Exception {
        loginAdmin();
        createUser("del1", "D1");
        ok(post("/bmc-core/user/grantFun", "amfid", "d/m/f", "uid_", "del1"));
        // The user is deleted after a function grant, so the checks show that roles, function
        // grants and the login all go with the user.
        ok(post("/bmc-core/user/delete", "uid_", "del1"));
        assertEquals(0, ok(get("/bmc-core/user/getRoleEntityList", "uid_", "del1")).size());
        assertEquals(0, ok(get("/bmc-core/user/getFunEntityList", "uid_", "del1")).size());
        // A fresh session, so the login attempt is not made as admin.
        session = new MockHttpSession();
        assertFalse(tryLogin("del1", "p").get("success").asBoolean());
    }

    @Test
    public void lockedUsersCannotLogInUntilUnlockedAndAdminCannotBeLocked() throws Exception {
        loginAdmin();
        createUser("lk1", "L1");
        // Locking admin is refused with a message.
        assertEquals("admin用户不能被锁定", post("/bmc-core/user/lock", "uid_", "admin").get("message").asText());
        // The uppercase spelling is sent as well, and the next line reads bmc_user directly to
        // show that admin is still valid.
        post("/bmc-core/user/lock", "uid_", "ADMIN");
        assertEquals("valid", jdbc.queryForObject("select state from bmc_user where uid_ = 'admin'", String.class));
        ok(post("/bmc-core/user/lock", "uid_", "lk1"));
        assertEquals("locked", jdbc.queryForObject("select state from bmc_user where uid_ = 'lk1'", String.class));
        ok(post("/bmc-core/user/unlock", "uid_", "lk1"));
        // Logging in as lk1 after the unlock is the check that the lock was lifted.
        as("lk1", "p");
    }

    @Test
    public void passwordsAreResetByAdminAndByTheUser() throws Exception {
        loginAdmin();
        createUser("pw1", "W1");
        ok(post("/bmc-core/user/resetPwd", "uid_", "pw1", "pwd", "second"));
        // Passwords compare case-sensitively, so SECOND does not match second.
        assertFalse(tryLogin("pw1", "SECOND").get("success").asBoolean());
        as("pw1", "second");
        // resetMyPwd takes no uid_ and changes the password of the user logged in on this session.
        ok(post("/bmc-core/user/resetMyPwd", "pwd", "third"));
        as("pw1", "third");
    }

    @Test
    public void rolesAndFunctionsAreGrantedAndRevoked() throws Exception {
        loginAdmin();
        createUser("gr1", "G1");
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"gr\"}"));
        ok(post("/bmc-core/user/grantRole", "role", "gr", "uid_", "gr1"));
        // Two roles: user from creation plus gr. After the revoke only user remains.
        assertEquals(2, ok(get("/bmc-core/user/getRoleEntityList", "uid_", "gr1")).size());
        ok(post("/bmc-core/user/revokeRole", "role", "gr", "uid_", "gr1"));
        assertEquals(1, ok(get("/bmc-core/user/getRoleEntityList", "uid_", "gr1")).size());

        ok(post("/bmc-core/app/createFun", "data", "{\"appno\":\"g\",\"mno\":\"m\",\"fno\":\"f\",\"name\":\"F\"}"));
        ok(post("/bmc-core/user/grantFun", "amfid", "g/m/f", "uid_", "gr1"));
        assertEquals("g/m/f", ok(get("/bmc-core/user/getFunEntityList", "uid_", "gr1")).get(0).get("amfid").asText());
        ok(post("/bmc-core/user/revokeFun", "amfid", "g/m/f", "uid_", "gr1"));
        assertEquals(0, ok(get("/bmc-core/user/getFunEntityList", "uid_", "gr1")).size());
    }

    @Test
    public void rightsPassThroughAGrantAndNothingElse() throws Exception {
        loginAdmin();
        createUser("rt1", "R1");
        createUser("rt3", "R1");
        // rt1 gets the lock function only through the role lockers, and rt3 gets no grant at all.
        fun("bmc-core/user/lock");
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"lockers\"}"));
        ok(post("/bmc-core/auth/grantRoleFun", "role", "lockers", "amfid", "bmc-core/user/lock"));
        ok(post("/bmc-core/user/grantRole", "role", "lockers", "uid_", "rt1"));
        createUser("victim", "R1");

        as("rt1", "p");
        ok(post("/bmc-core/user/lock", "uid_", "victim"));
        as("rt3", "p");
        // rt3 holds no grant, so the same call is refused with the permission message.
        assertEquals("您没有使用该功能的权限", post("/bmc-core/user/lock", "uid_", "victim").get("message").asText());
    }

    @Test
    public void aGrantMadeAfterLoginIsFoundInTheDatabase() throws Exception {
        loginAdmin();
        createUser("late1", "L1");
        // Both sessions are kept so the test can act as admin and as late1 in turn.
        MockHttpSession admin = session;
        as("late1", "p");
        MockHttpSession late = session;
        // late1 logged in before holding the grant, so unlock is refused.
        assertFalse(post("/bmc-core/user/unlock", "uid_", "late1").get("success").asBoolean());
        session = admin;
        fun("bmc-core/user/unlock");
        ok(post("/bmc-core/user/grantFun", "amfid", "bmc-core/user/unlock", "uid_", "late1"));
        // This is the same late1 session as before the grant. The call now succeeds, so rights are
        // read at each call rather than held from login.
        session = late;
        ok(post("/bmc-core/user/unlock", "uid_", "late1"));
    }

    @Test
    public void grantingARoleNeedsTheRole() throws Exception {
        loginAdmin();
        createUser("ar1", "A1");
        fun("bmc-core/user/grantRole");
        ok(post("/bmc-core/user/grantFun", "amfid", "bmc-core/user/grantRole", "uid_", "ar1"));
        ok(post("/bmc-core/auth/createRole", "data", "{\"role\":\"boss\"}"));
        // Inserted straight into bmc_user, so ar2 has no roles, unlike users made through create.
        jdbc.update("insert into bmc_user (uid_, name, pwd) values ('ar2', 'no roles', 'p')");
        as("ar1", "p");
        // ar1 holds the grantRole function but not the role boss, so it may not hand out boss. It
        // may grant the role user, which it got at creation.
        assertEquals("您没有该角色的权限", post("/bmc-core/user/grantRole", "role", "boss", "uid_", "ar2").get("message").asText());
        ok(post("/bmc-core/user/grantRole", "role", "user", "uid_", "ar2"));
    }
}
