/*
 * Exercises the bmc-dc endpoints: logical items with stored SQL scripts, column descriptions, and
 * the XML catalogue built from the bcode tree dictionary. It also covers data calls that run a
 * stored script, grid templates and instances, and the dictionary list. JSON answers go through
 * the base-class helpers. Catalogue answers are XML, so raw() fetches the body as a string and the
 * tests search it with contains. Unfiltered lists are only checked for at least one row, since
 * other rows may be present.
 */
package com.draroria.bmc.dc.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class DcCtrllorTest extends WebTestBase {

    /**
     * Params come as name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
     * The body is decoded as UTF-8 and returned without JSON parsing.
     */
    private String raw(String url, String... params) throws Exception {
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder rb = MockMvcRequestBuilders.get(url).session(session);
        for (int i = 0; i < params.length; i += 2) rb.param(params[i], params[i + 1]);
        return mvc.perform(rb).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Creates an item and returns the lid carried in the create answer. sql is spliced into the
     * JSON unescaped, so it must not hold double quotes or backslashes.
     */
    private int logic(String code, String bcode, String sql) throws Exception {
        return ok(post("/bmc-dc/logic/create", "data", "{\"code\":\"" + code + "\",\"name\":\"N " + code + "\",\"bcode\":\""
                + bcode + "\",\"tip\":\"T\",\"sql_script\":\"" + sql + "\"}")).get("lid").asInt();
    }

    @Test
    public void logicalItemsAreCreatedFoundUpdatedAndDeleted() throws Exception {
        loginAdmin();
        int lid = logic("lg1", "crm", "select 1");
        // Filtered by bcode crm, only lg1 matches.
        assertEquals(1, ok(get("/bmc-dc/logic/list", "bcode", "crm")).size());
        assertTrue(ok(get("/bmc-dc/logic/list")).size() >= 1);
        assertEquals("lg1", ok(get("/bmc-dc/logic/id", "lid", String.valueOf(lid))).get("code").asText());
        // Without lid or code, the lookup is refused with a message.
        assertEquals("必须指定lid或code", get("/bmc-dc/logic/id").get("message").asText());

        // The update body has no sql_script, yet the stored script stays select 1, so update
        // leaves the script alone.
        ok(post("/bmc-dc/logic/update", "data", "{\"lid\":" + lid + ",\"code\":\"lg1\",\"name\":\"Renamed\",\"bcode\":\"crm\"}"));
        JsonNode renamed = ok(get("/bmc-dc/logic/id", "code", "lg1"));
        assertEquals("Renamed", renamed.get("name").asText());
        assertEquals("select 1", renamed.get("sql_script").asText());
        // updateScript accepts either lid or code. The second call wins and leaves select 3.
        ok(post("/bmc-dc/logic/updateScript", "lid", String.valueOf(lid), "sql_script", "select 2"));
        ok(post("/bmc-dc/logic/updateScript", "code", "lg1", "sql_script", "select 3"));
        assertEquals("select 3", ok(get("/bmc-dc/logic/id", "code", "lg1")).get("sql_script").asText());

        ok(post("/bmc-dc/logic/delete", "lid", String.valueOf(lid)));
        assertEquals(0, ok(get("/bmc-dc/logic/list", "bcode", "crm")).size());
    }

    @Test
    public void columnDescriptionsAreCreatedListedUpdatedAndDeleted() throws Exception {
        loginAdmin();
        // Create takes a JSON array and answers with the created rows, each carrying its new did.
        JsonNode made = ok(post("/bmc-dc/logic/desc/create", "data",
                "[{\"lcode\":\"ld1\",\"code\":\"a\",\"name\":\"A\",\"type\":\"string\"},{\"lcode\":\"ld1\",\"code\":\"b\",\"name\":\"B\",\"type\":\"int\"}]"));
        int did = made.get(0).get("did").asInt();
        assertEquals(2, ok(get("/bmc-dc/logic/desc/list", "lcode", "ld1")).size());
        ok(post("/bmc-dc/logic/desc/update", "data", "[{\"did\":" + did + ",\"lcode\":\"ld1\",\"code\":\"a\",\"name\":\"Alpha\",\"type\":\"string\"}]"));
        // get(0) is read as column a, so this relies on the list returning a before b.
        assertEquals("Alpha", ok(get("/bmc-dc/logic/desc/list", "lcode", "ld1")).get(0).get("name").asText());
        // Delete also takes an array, here holding just the did. Column b remains, so the count
        // drops from 2 to 1.
        ok(post("/bmc-dc/logic/desc/delete", "data", "[{\"did\":" + did + "}]"));
        assertEquals(1, ok(get("/bmc-dc/logic/desc/list", "lcode", "ld1")).size());
    }

    @Test
    public void theCatalogueListsProjectsAndItemsAtTheRootAndOneLevelDown() throws Exception {
        loginAdmin();
        // A root node has parentId 0, and its returned id becomes the parent of Orders.
        int root = ok(post("/bmc-com/dict/createTreeDict", "data", "{\"dno\":\"bcode\",\"parentId\":0,\"name\":\"Sales\",\"value\":\"sales\"}")).get("id").asInt();
        ok(post("/bmc-com/dict/createTreeDict", "data", "{\"dno\":\"bcode\",\"parentId\":" + root + ",\"name\":\"Orders\",\"value\":\"orders\"}"));
        // top1 has an empty bcode and belongs at the root, while sale1 belongs under sales.
        logic("top1", "", "select 1");
        logic("sale1", "sales", "select 1");
        ok(post("/bmc-dc/logic/desc/create", "data", "[{\"lcode\":\"sale1\",\"code\":\"amount\",\"name\":\"Amount\",\"type\":\"number\"}]"));

        String top = raw("/bmc-dc/cds/list");
        // The root lists Sales with a lazyload link carrying its value, and top1 with its data
        // link, but not sale1.
        assertTrue(top, top.contains("<Catalog>") && top.contains("text=\"Sales\"") && top.contains("lazyload=\"lazy?bcode=sales\""));
        assertTrue(top, top.contains("id=\"top1\"") && top.contains("dataUrl=\"data?lcode=top1\"") && !top.contains("sale1"));

        String lazy = raw("/bmc-dc/cds/lazy", "bcode", "sales");
        // One level down, the child Orders gets a tip joining the parent and child names, Sales
        // Orders, and sale1 appears here.
        assertTrue(lazy, lazy.contains("text=\"Orders\"") && lazy.contains("tip=\"Sales Orders\"") && lazy.contains("id=\"sale1\""));
        assertTrue(lazy, !lazy.contains("top1"));

        String desc = raw("/bmc-dc/cds/desc", "lcode", "sale1");
        assertTrue(desc, desc.contains("<col datatype=\"number\" name=\"amount\">Amount</col>"));
        // With serviceId, the list answers with the item's columns under its data link.
        String detail = raw("/bmc-dc/cds/list", "serviceId", "sale1");
        assertTrue(detail, detail.contains("<cols dataUrl=\"data?lcode=sale1\">") && detail.contains("Amount"));
    }

    @Test
    public void aDataCallRunsTheStoredScriptWithTheRequestParametersBound() throws Exception {
        loginAdmin();
        // #{who} in the script is filled from the request parameter who.
        logic("users1", "x", "select uid_, name from bmc_user where uid_ = #{who}");
        // A value holding quotes matches no uid and gives 0 rows, because it is bound as one value
        // rather than pasted into the SQL text.
        JsonNode rows = get("/bmc-dc/cds/data", "lcode", "users1", "who", "admin' or '1'='1");
        assertEquals(0, rows.size());
        rows = get("/bmc-dc/cds/data", "lcode", "users1", "who", "admin");
        assertEquals(1, rows.size());
        assertEquals("admin", rows.get(0).get("uid_").asText());
    }

    @Test
    public void gridTemplatesAreCreatedFoundUpdatedAndDeleted() throws Exception {
        loginAdmin();
        JsonNode tpl = ok(post("/bmc-dc/grid/tpl/create", "data", "{\"tcode\":\"g1\",\"name\":\"Grid\",\"bcode\":\"gb\",\"xml\":\"<a/>\"}"));
        int tid = tpl.get("tid").asInt();
        // Create fills in the creator, admin here, and a creation time cdt above zero.
        assertEquals("admin", tpl.get("uid_").asText());
        assertTrue(tpl.get("cdt").asLong() > 0);
        assertEquals(1, ok(get("/bmc-dc/grid/tpl/list", "bcode", "gb")).size());
        assertTrue(ok(get("/bmc-dc/grid/tpl/list")).size() >= 1);
        assertEquals("g1", ok(get("/bmc-dc/grid/tpl/id", "tid", String.valueOf(tid))).get("tcode").asText());
        assertEquals("必须指定tid或tcode", get("/bmc-dc/grid/tpl/id").get("message").asText());
        // A second create with the same tcode is refused.
        assertFalse(post("/bmc-dc/grid/tpl/create", "data", "{\"tcode\":\"g1\",\"name\":\"Again\"}").get("success").asBoolean());

        ok(post("/bmc-dc/grid/tpl/update", "data", "{\"tid\":" + tid + ",\"tcode\":\"g1\",\"name\":\"Renamed\",\"bcode\":\"gb\"}"));
        // Update without xml keeps the stored <a/>.
        assertEquals("<a/>", ok(get("/bmc-dc/grid/tpl/id", "tcode", "g1")).get("xml").asText());
        // Like updateScript, updatexml takes either tid or tcode and leaves the name as it was.
        ok(post("/bmc-dc/grid/tpl/updatexml", "tid", String.valueOf(tid), "xml", "<b/>"));
        assertEquals("<b/>", ok(get("/bmc-dc/grid/tpl/id", "tcode", "g1")).get("xml").asText());
        ok(post("/bmc-dc/grid/tpl/updatexml", "tcode", "g1", "xml", "<c/>"));
        assertEquals("Renamed", ok(get("/bmc-dc/grid/tpl/id", "tcode", "g1")).get("name").asText());
        assertEquals("<c/>", ok(get("/bmc-dc/grid/tpl/id", "tcode", "g1")).get("xml").asText());

        ok(post("/bmc-dc/grid/tpl/delete", "tid", String.valueOf(tid)));
        assertEquals(0, ok(get("/bmc-dc/grid/tpl/list", "bcode", "gb")).size());
    }

    @Test
    public void gridInstancesAreCreatedFoundAndTheirXmlUpdated() throws Exception {
        // No login call comes before these instance calls.
        JsonNode inst = ok(post("/bmc-dc/grid/inst/create", "data", "{\"tcode\":\"g1\",\"bcode\":\"gb\",\"bid\":\"9\",\"xml\":\"<i/>\"}"));
        ok(post("/bmc-dc/grid/inst/updatexml", "id", String.valueOf(inst.get("id").asInt()), "xml", "<j/>"));
        // An instance is found by bcode and bid together.
        assertEquals("<j/>", ok(get("/bmc-dc/grid/inst/id", "bcode", "gb", "bid", "9")).get("xml").asText());
    }

    @Test
    public void theDataCentreListsDictionaries() throws Exception {
        // The dictionary row is inserted directly, before logging in.
        jdbc.update("insert into bmc_dict (dno, name, appno) values ('dcd', 'DC', 'dcapp')");
        loginAdmin();
        assertEquals("dcd", ok(get("/bmc-dc/dict/list", "appno", "dcapp")).get(0).get("dno").asText());
    }
}
