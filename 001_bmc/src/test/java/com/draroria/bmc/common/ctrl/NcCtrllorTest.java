/*
 * Tests the notice endpoints under /bmc-com/nc for notices created directly through NcService. The
 * "ru" list hands out notices that are due, and the "hi" list pages through every notice with a
 * state filter. Each test inserts its own user into bmc_user and logs in as that user, so the
 * counts cover only that user's notices.
 */
package com.draroria.bmc.common.ctrl;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.draroria.bmc.WebTestBase;
import com.draroria.bmc.common.service.NcService;
import com.fasterxml.jackson.databind.JsonNode;

public class NcCtrllorTest extends WebTestBase {
    @Autowired
    private NcService ncService;

    @Test
    public void dueRuntimeNoticesAreAnsweredOnceThenCleared() throws Exception {
        jdbc.update("insert into bmc_user (uid_, name, pwd) values ('ru1', 'Ru', 'p')");
        ncService.createNcEntity("ru1", "due", "brief");
        // This notice's date is 3600000 ms, one hour, ahead, so it is not yet due when the list is
        // read.
        ncService.createNcEntity("ru1", "later", "b", null, null, null, null, new Date(System.currentTimeMillis() + 3600000));
        login("ru1", "p");

        // The first read returns only the due notice and the second returns none. The row for the
        // later notice stays in bmc_nc_ru, and bmc_nc_hi keeps both.
        JsonNode first = ok(get("/bmc-com/nc/ru/list", "count", "0"));
        assertEquals(1, first.size());
        assertEquals("due", first.get(0).get("title").asText());
        assertEquals(0, ok(get("/bmc-com/nc/ru/list", "count", "0")).size());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from bmc_nc_ru where uid_ = 'ru1'", Integer.class));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from bmc_nc_hi where uid_ = 'ru1'", Integer.class));
    }

    @Test
    public void historyIsPagedFilteredByStateAndMarkedRead() throws Exception {
        jdbc.update("insert into bmc_user (uid_, name, pwd) values ('hi1', 'Hi', 'p')");
        // The id of the first notice is kept so it can be marked read later.
        int id = ncService.createNcEntity("hi1", "n1", "b").getId();
        ncService.createNcEntity("hi1", "n2", "b");
        ncService.createNcEntity("hi1", "n3", "b");
        login("hi1", "p");

        // Three notices with limit 2 give a total of 3 and two rows; each was created just now, so
        // date_ch reads "今天" (today).
        JsonNode page = get("/bmc-com/nc/hi/list", "start", "0", "limit", "2");
        assertEquals(3, page.get("total").asInt());
        assertEquals(2, page.get("data").size());
        assertEquals("今天", page.get("data").get(0).get("date_ch").asText());

        // Marking one notice answers "read", and filtering the history by state "read" then finds
        // only n1.
        assertEquals("read", ok(post("/bmc-com/nc/hi/read", "id", String.valueOf(id))).asText());
        JsonNode read = get("/bmc-com/nc/hi/list", "state", "read", "start", "0", "limit", "10");
        assertEquals(1, read.get("total").asInt());
        assertEquals("n1", read.get("data").get(0).get("title").asText());
    }
}
