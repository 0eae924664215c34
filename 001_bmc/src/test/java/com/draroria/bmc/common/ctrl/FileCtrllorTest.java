/*
 * Tests the attachment endpoints under /bmc-com/file through MockMvc: upload, download, the paged
 * and plain lists, and delete. Each test checks the HTTP reply and the bmc_att rows read through
 * jdbc. The upload helper always sends bcode "doc" with a bid the caller picks, and each test uses
 * its own bid (1 to 4), so rows from other tests do not change its counts. Uploaded files are
 * written under target/test-upload, so tests delete the names they expect before uploading.
 */
package com.draroria.bmc.common.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.draroria.bmc.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class FileCtrllorTest extends WebTestBase {

    /**
     * Posts one multipart part named "file" with the content as UTF-8 text/plain bytes, plus the
     * bcode and bid parameters. It returns the whole JSON reply, so a caller can unwrap it with ok
     * or read its "message" when the upload is refused.
     */
    private JsonNode upload(String name, String content, String bid) throws Exception {
        return call(MockMvcRequestBuilders.multipart("/bmc-com/file/upload")
                .file(new MockMultipartFile("file", name, "text/plain", content.getBytes(StandardCharsets.UTF_8))),
                "bcode", "doc", "bid", bid);
    }

    /**
     * Reads the stored disk path of one attachment; queryForObject throws when no row has that
     * aid.
     */
    private String dpath(String aid) {
        return jdbc.queryForObject("select dpath from bmc_att where aid = ?", String.class, aid);
    }

    @Test
    public void anUploadIsStoredAndDownloaded() throws Exception {
        loginAdmin();
        // Removes a file left by an earlier run, so the upload keeps its plain name and does not
        // get a numbered one; delete just returns false when the file is absent.
        new File("target/test-upload/up.txt").delete();
        String aid = ok(upload("up.txt", "hello", "1")).asText();
        assertTrue(dpath(aid).endsWith("target/test-upload/up.txt"));

        MockHttpServletResponse r = mvc.perform(MockMvcRequestBuilders.get("/bmc-com/file/download")
                .param("id", aid).session(session)).andReturn().getResponse();
        assertEquals("hello", r.getContentAsString());
        assertEquals("attachment;filename=up.txt", r.getHeader("Content-disposition"));

        // The same download without the logged-in session must not return the file's content.
        r = mvc.perform(MockMvcRequestBuilders.get("/bmc-com/file/download").param("id", aid)).andReturn().getResponse();
        assertFalse(r.getContentAsString().contains("hello"));
    }

    @Test
    public void aNameAlreadyThereIsNumberedAndANameLeadingOutIsRefused() throws Exception {
        loginAdmin();
        new File("target/test-upload/twice.txt").delete();
        // Both names are cleared because a second upload of "twice.txt" is stored as
        // "twice(1).txt".
        new File("target/test-upload/twice(1).txt").delete();
        String first = ok(upload("twice.txt", "1", "2")).asText();
        String second = ok(upload("twice.txt", "2", "2")).asText();
        assertTrue(dpath(first).endsWith("/twice.txt"));
        assertTrue(dpath(second).endsWith("/twice(1).txt"));

        // A name containing "../" is refused with this message, and nothing is written one level
        // above the upload folder.
        assertEquals("文件名无效！", upload("../escape.txt", "x", "2").get("message").asText());
        assertFalse(new File("target/escape.txt").exists());
    }

    @Test
    public void attachmentsAreListedPagedAndByRecord() throws Exception {
        loginAdmin();
        ok(upload("l1.txt", "1", "3"));
        ok(upload("l2.txt", "2", "3"));
        ok(upload("l3.txt", "3", "3"));
        // With start 0 and limit 2, "total" still counts all three rows for bid 3 while "data"
        // holds only two.
        JsonNode page = get("/bmc-com/file/getAttList", "bcode", "doc", "bid", "3", "start", "0", "limit", "2");
        assertEquals(3, page.get("total").asInt());
        assertEquals(2, page.get("data").size());
        // The download list is not paged, so it returns all three attachments.
        assertEquals(3, ok(get("/bmc-com/file/getDownLoadList", "bcode", "doc", "bid", "3")).size());
    }

    @Test
    public void deleteRemovesTheFilesAndTheirRows() throws Exception {
        loginAdmin();
        String a = ok(upload("d1.txt", "1", "4")).asText();
        String b = ok(upload("d2.txt", "2", "4")).asText();
        // The path is read before the delete because the row holding it is removed as well.
        String pa = dpath(a);
        // The ids go as one JSON array string in a single "ids" parameter.
        ok(post("/bmc-com/file/delete", "ids", "[\"" + a + "\",\"" + b + "\"]"));
        assertFalse(new File(pa).exists());
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from bmc_att where bid = 4", Integer.class));
    }
}
