/*
 * Serves the dictionary list at bmc-dc/dict/list to logged-in callers. The result, or the error
 * message, is wrapped in WebUtil's success or failure map.
 */
package com.draroria.bmc.dc.ctrl;

import com.draroria.bmc.common.service.DictService;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.dc.ctrl.DictCtrllor")
@RequestMapping("bmc-dc/dict")
public class DictCtrllor {
    @Autowired
    private DictService aDictService;
    @Autowired
    private CoreService aCoreService;

    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getDictList( @RequestParam(value = "appno",required=false)String appno ) {
        try {
            // Checked first. If assertLogin throws, its message goes into the failure map and no
            // dictionary is read.
            aCoreService.assertLogin();

            return WebUtil.getSuccessMap(aDictService.getDictList(appno));
        } catch (Exception err) {
            return WebUtil.getFailureMap(err.getMessage());
        }
    }

}
