/*
 * Pushes pending notifications to users over websockets. Spring runs task every second, because
 * the first cron field is seconds. Each run fetches the pending NcEntity list from NcService and
 * serializes each entry to JSON with Jackson. It then sends the JSON to the entry's uid_ through
 * WebSocketCenter and deletes that entry.
 */
package com.draroria.bmc.mobi.model;

import com.draroria.bmc.common.model.raw.NcEntity;
import com.draroria.bmc.common.service.NcService;
import com.draroria.bmc.mobi.ctrl.WebSocketCenter;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class MessageTask {
    @Autowired
    private NcService ncService;

    @Scheduled(cron = "* * * * * ?")
    public void task() throws JsonGenerationException, JsonMappingException, IOException {

        List<NcEntity> list = this.ncService.getRuNcList();
        for(NcEntity ncEntity:list){
            ObjectMapper mapper =new ObjectMapper();
            String json = mapper.writeValueAsString(ncEntity);
            WebSocketCenter.sendOneByOne(ncEntity.getUid_(), json);
            // Deleting only after the send means an exception from serializing or sending ends the
            // loop with that entry still stored.
            this.ncService.deleteNcEntity(ncEntity.getId());
        }
    }
}
