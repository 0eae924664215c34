/*
 * Tests the process endpoints: templates, which are "model" rows, are created, listed along their
 * chain, moved and deleted, and instances, which are "entity" rows keyed by bid and node, are
 * started, approved, rejected and submitted again. template() seeds the users, the role and the
 * start grant once, then builds a chain as admin. as() swaps in a fresh session before logging in,
 * so each call runs as the user named. status() and nodeId() read instance rows straight from
 * bmc_process. Each test uses its own template code and bid.
 */
package com.draroria.bmc.common.ctrl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A template "lv" of organisation "01": start, an approval by role "approver" of "01", end. The
 * starter belongs to "0101", below "01".
 */
public class ProcessCtrllorTest extends WebTestBase {

    /**
     * Posts the node as JSON in "data" and returns the new row's id from the reply.
     */
    private int create(String json) throws Exception {
        return ok(post("/bmc-com/process/create", "data", json)).get("id").asInt();
    }

    /**
     * A new session drops the earlier login; every seeded user has the password "p".
     */
    private void as(String uid) throws Exception {
        session = new MockHttpSession();
        login(uid, "p");
    }

    /**
     * queryForObject needs exactly one row for each bid and node, so each test starts at most one
     * instance per bid.
     */
    private String status(String bid, String node) {
        return jdbc.queryForObject("select status from bmc_process where type = 'entity' and bid = ? and node = ?",
                String.class, bid, node);
    }

    private int nodeId(String bid, String node) {
        return jdbc.queryForObject("select id from bmc_process where type = 'entity' and bid = ? and node = ?",
                Integer.class, bid, node);
    }

    /** Creates the users and the template once; answers the header id. */
    private int template(String code) throws Exception {
        // The seed rows are inserted only while ps1 is absent, so later calls with other codes
        // reuse them. ps1 in "0101" holds process/tpl/start directly, and pa1 in "01" holds the
        // role "approver".
        if (jdbc.queryForObject("select count(*) from bmc_user where uid_ = 'ps1'", Integer.class) == 0) {
            jdbc.update("insert into bmc_user (uid_, name, pwd, ono) values ('ps1', 'Starter', 'p', '0101'), ('pa1', 'Approver', 'p', '01')");
            jdbc.update("insert into bmc_role (role) values ('approver')");
            jdbc.update("insert into bmc_user_role (uid_, role) values ('pa1', 'approver')");
            jdbc.update("insert into bmc_app_fun (amfid, amid, appno, mno, fno) values ('process/tpl/start', 'process/tpl', 'process', 'tpl', 'start')");
            jdbc.update("insert into bmc_user_fun (uid_, amfid) values ('ps1', 'process/tpl/start')");
        }
        loginAdmin();
        String common = "\"code\":\"" + code + "\",\"type\":\"model\",\"proc_ono\":\"01\"";
        // Nodes are created from the end backwards because each one needs the id of its next_node.
        // End comes first, then Approve pointing at End, then Start pointing at Approve, which
        // gives the chain Start → Approve → End. The header row has no node.
        int header = create("{\"name\":\"Leave\"," + common + "}");
        int end = create("{\"name\":\"End\",\"node\":\"end\"," + common + "}");
        int mid = create("{\"name\":\"Approve\",\"node\":\"normal\",\"role\":\"approver\",\"ono\":\"01\",\"next_node\":" + end + "," + common + "}");
        create("{\"name\":\"Start\",\"node\":\"start\",\"next_node\":" + mid + "," + common + "}");
        return header;
    }

    @Test
    public void templatesAreListedAlongTheChainMovedTogetherAndDeleted() throws Exception {
        int header = template("t1");
        // The list returns the header and then the chain order Start, Approve, End, not the order
        // of creation (End, Approve, Start).
        JsonNode list = get("/bmc-com/process/list", "code", "t1", "type", "model", "proc_ono", "01");
        assertEquals(4, list.get("total").asInt());
        String order = "";
        for (JsonNode n : list.get("data")) order += n.get("name").asText() + ",";
        assertEquals("Leave,Start,Approve,End,", order);
        // Paging with limit 2 keeps the total at 4.
        JsonNode page = get("/bmc-com/process/list", "code", "t1", "proc_ono", "01", "start", "0", "limit", "2");
        assertEquals(4, page.get("total").asInt());
        assertEquals(2, page.get("data").size());

        // Updating only the header changes code and proc_ono for all four rows, since all four are
        // then listed under t1b and "02".
        ok(post("/bmc-com/process/update", "data", "{\"id\":" + header + ",\"name\":\"Leave\",\"code\":\"t1b\",\"type\":\"model\",\"proc_ono\":\"02\"}"));
        assertEquals(4, get("/bmc-com/process/list", "code", "t1b", "proc_ono", "02").get("total").asInt());

        // Delete by id removes just that row and leaves 3. Delete by code and proc_ono removes the
        // rest, and the list with an empty proc_ono then finds none.
        ok(post("/bmc-com/process/delete", "id", String.valueOf(header)));
        assertEquals(3, get("/bmc-com/process/list", "code", "t1b", "proc_ono", "02").get("total").asInt());
        ok(post("/bmc-com/process/delete", "code", "t1b", "proc_ono", "02"));
        assertEquals(0, get("/bmc-com/process/list", "code", "t1b", "proc_ono", "").get("total").asInt());
    }

    @Test
    public void startCopiesTheParentOrganisationsTemplateAndTheOwnerApprovesToTheEnd() throws Exception {
        template("t2");
        as("ps1");
        ok(post("/bmc-com/process/start", "code", "t2", "bcode", "bill", "bid", "21"));
        assertEquals("done", status("21", "start"));
        assertEquals("doing", status("21", "normal"));
        assertEquals("todo", status("21", "end"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from bmc_nc_ru where uid_ = 'pa1' and title = 'Approve-21'", Integer.class));

        int mid = nodeId("21", "normal");
        assertEquals("Approve", ok(post("/bmc-com/process/getNodeById", "id", String.valueOf(mid))).get("name").asText());
        // The starter does not hold the approver role, so finishing the approval is refused with
        // this message.
        assertEquals("您无权限完成该任务", post("/bmc-com/process/finish", "id", String.valueOf(mid), "idea", "x", "result", "YES").get("message").asText());

        as("pa1");
        // The approver's YES closes the approval and the end node. A second finish on the same
        // node is refused because its status is no longer doing.
        ok(post("/bmc-com/process/finish", "id", String.valueOf(mid), "idea", "fine", "result", "YES"));
        assertEquals("done", status("21", "normal"));
        assertEquals("done", status("21", "end"));
        assertEquals("流程状态错误", post("/bmc-com/process/finish", "id", String.valueOf(mid), "idea", "x", "result", "YES").get("message").asText());
    }

    @Test
    public void aRejectionSendsTheProcessBackToItsStartUntilSubmittedAgain() throws Exception {
        template("t3");
        as("ps1");
        // submitApproval starts the instance here the same way start does.
        ok(post("/bmc-com/process/submitApproval", "code", "t3", "bcode", "bill", "bid", "31"));
        assertEquals("doing", status("31", "normal"));

        as("pa1");
        // doNo finds the open node from bcode and bid alone, closes it and sets the start node
        // back to doing.
        ok(post("/bmc-com/process/doNo", "bcode", "bill", "bid", "31", "idea", "no"));
        assertEquals("doing", status("31", "start"));
        assertEquals("done", status("31", "normal"));

        as("ps1");
        // Submitting again closes the start node and reopens the approval.
        ok(post("/bmc-com/process/submitApproval", "code", "t3", "bcode", "bill", "bid", "31"));
        assertEquals("done", status("31", "start"));
        assertEquals("doing", status("31", "normal"));

        as("pa1");
        // doYes from the approver carries the instance through to the end node.
        ok(post("/bmc-com/process/doYes", "bcode", "bill", "bid", "31", "idea", "ok"));
        assertEquals("done", status("31", "end"));
    }

    @Test
    public void aSubmissionThatFailsHalfwayLeavesNoRows() throws Exception {
        template("t4");
        String common = "\"code\":\"t4b\",\"type\":\"model\",\"proc_ono\":\"01\"";
        // This second template's Start points at a next_node of 999, which this test never
        // creates, so submitting it fails partway.
        create("{\"name\":\"Broken\"," + common + "}");
        create("{\"name\":\"Start\",\"node\":\"start\",\"next_node\":999," + common + "}");
        as("ps1");
        // The submission runs twice, and each failure must leave no rows for bid 41, which shows
        // the start rows are rolled back and do not change the second try.
        for (int i = 0; i < 2; i++) {
            assertEquals(false, post("/bmc-com/process/submitApproval", "code", "t4b", "bcode", "bill", "bid", "41").get("success").asBoolean());
            assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from bmc_process where bid = '41'", Integer.class));
        }
    }
}
