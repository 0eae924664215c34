/*
 * HTTP endpoints under bmc-dc/cds that expose center data sources from CenterDsService. The list,
 * lazy and desc handlers write XML straight to the response stream through XmlUtil. The data
 * handler instead returns the service's rows for @ResponseBody conversion. Failures do not reach
 * the client as errors: list prints IOExceptions, lazy and desc ignore all exceptions, and data
 * returns null.
 */
package com.draroria.bmc.dc.ctrl;

import com.draroria.bmc.common.util.XmlUtil;
import com.draroria.bmc.dc.service.CenterDsService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.dc.ctrl.CenterDsCtrllor")
@RequestMapping("bmc-dc/cds")
public class CenterDsCtrllor {
    @Autowired
    private CenterDsService aCenterDsService;

    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    public void list(@RequestParam(value = "serviceId", required = false) String serviceId, HttpServletResponse response) {
        try {
            if (serviceId != null) {
                XmlUtil.output(aCenterDsService.getCenterDsDesc(serviceId, true), response.getOutputStream());
            } else {
                XmlUtil.output(aCenterDsService.getRootCenterDsList(), response.getOutputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 取中心的子中心列表
    @RequestMapping(value = "lazy", method = RequestMethod.GET)
    @ResponseBody
    public void listLazy(@RequestParam("bcode") String bcode, HttpServletResponse response) {
        try {
            // Writes the child centers of bcode. Any exception is swallowed, and the response
            // keeps whatever had already been written.
            XmlUtil.output(aCenterDsService.getCenterDsList(bcode), response.getOutputStream());
        } catch (Exception err) {
        }
    }

    @RequestMapping(value = "desc", method = RequestMethod.GET)
    @ResponseBody
    public void desc(@RequestParam("lcode") String lcode, HttpServletResponse response) {
        try {

            // Writes the description of the center identified by lcode.
            XmlUtil.output(aCenterDsService.getCenterDsDesc(lcode), response.getOutputStream());
        } catch (Exception err) {
        }
    }

    @RequestMapping(value = "data", method = RequestMethod.GET)
    @ResponseBody
    public List<Map<String, Object>> data(@RequestParam("lcode") String lcode, HttpServletRequest request) {
        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            Enumeration<String> pNames = request.getParameterNames();

            // 准备查询参数对象
            while (pNames.hasMoreElements()) {
                String pName = pNames.nextElement();
                paramMap.put(pName, request.getParameter(pName));
            }

            return aCenterDsService.getCenterDsData(lcode, paramMap );
        } catch (Exception err) {
            // Any failure yields a null body instead of an error response.
            return null;
        }
    }
}
