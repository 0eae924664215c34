/*
 * HTTP endpoints under bmc-dc/grid for grid templates and grid instances, each delegating to
 * GridService. Every handler returns WebUtil's success map around the service result, or a failure
 * map with the exception message. The template create, update, delete and XML-update handlers
 * first call assertFunctionAuth with their own function key. Template reads and the instance
 * endpoints call no check. Templates are addressed by numeric tid or by tcode, and tid wins when
 * both are given.
 */
package com.draroria.bmc.dc.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.dc.model.raw.GridInst;
import com.draroria.bmc.dc.model.raw.GridTpl;
import com.draroria.bmc.dc.service.GridService;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.dc.ctrl.GridCtrllor")
@RequestMapping("bmc-dc/grid")
public class GridCtrllor
{
  @Autowired
  private GridService aGridService;
  @Autowired
  private CoreService aCoreService;

  @RequestMapping(value = "tpl/list", method = RequestMethod.GET)
  @ResponseBody
  public Map<String, Object> getGridTplList(@RequestParam(value = "bcode",required=false)String bcode)
  {
    try
    {
        return bcode == null ? 
            WebUtil.getSuccessMap(aGridService.getGridTplList()) :
            WebUtil.getSuccessMap(aGridService.getGridTplList(bcode));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
 
  @RequestMapping(value = "tpl/id", method = RequestMethod.GET)
  @ResponseBody
  public Map<String, Object> getGridTpl(
      @RequestParam(value = "tid", required = false)Integer tid,
      @RequestParam(value = "tcode", required = false)String tcode)
  {
    try
    {
        // tid is tested before tcode, so tid=5&tcode=abc looks up template 5 and ignores abc.
        if (tid != null )
        {
            return WebUtil.getSuccessMap(aGridService.getGridTpl(tid));
        }
        else if( tcode != null ){
            return WebUtil.getSuccessMap(aGridService.getGridTpl(tcode));    
        }
        else {
            // Reported through the failure map, not as an HTTP error status.
            throw new Exception("必须指定tid或tcode");
        }
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
  
  @RequestMapping(value = "tpl/create", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> createTplEntity(@RequestParam("data") String data)
  {
    try
    {
        // Authorization runs before parsing, so data is never converted for a caller who fails the
        // check.
        aCoreService.assertFunctionAuth("bmc-dc/grid/createTpl");

        // data is converted to a GridTpl. The owner uid and creation time are then set on the
        // server, replacing any values sent in data.
        GridTpl tpl = AppUtil.toObject(data, GridTpl.class);
        tpl.setUid_(aCoreService.getMyUid());
        tpl.setCdt(new Date());
        
        return WebUtil.getSuccessMap(aGridService.createTplEntity(tpl));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }

  @RequestMapping(value = "tpl/update", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> updateTplEntity(@RequestParam("data") String data)
  {
    try
    {
        aCoreService.assertFunctionAuth("bmc-dc/grid/updateTpl");
        
        // Unlike create, uid_ and cdt are kept as sent.
        GridTpl tpl = AppUtil.toObject(data, GridTpl.class);
        
        return WebUtil.getSuccessMap(aGridService.updateTplEntity(tpl));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }

  /**
   * tid is a required int. A missing or non-numeric value fails in Spring's parameter binding
   * before this method runs, so no failure map is produced.
   */
  @RequestMapping(value = "tpl/delete", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> deleteTplEntity(@RequestParam("tid") int tid)
  {
    try
    {
        aCoreService.assertFunctionAuth("bmc-dc/grid/deleteTpl");
        
        return WebUtil.getSuccessMap(aGridService.deleteTplEntity(tid));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }


  @RequestMapping(value = "tpl/updatexml", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> updateTplXml(
      @RequestParam(value = "tid", required = false)Integer tid,
      @RequestParam(value = "tcode", required = false)String tcode,
      @RequestParam("xml")String xml )
  {
    try
    {
        aCoreService.assertFunctionAuth("bmc-dc/grid/updateTplXml");
        
        // Uses the same tid-over-tcode precedence as getGridTpl.
        if (tid != null )
        {
            return WebUtil.getSuccessMap(aGridService.updateTplXml(tid, xml));
        }
        else if( tcode != null ){
            return WebUtil.getSuccessMap(aGridService.updateTplXml(tcode, xml));    
        }
        else {
            throw new Exception("必须指定tid或tcode");
        }
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
  
 
  /**
   * Both bcode and bid are required, and the instance is looked up by that pair.
   */
  @RequestMapping(value = "inst/id", method = RequestMethod.GET)
  @ResponseBody
  public Map<String, Object> getGridInst(
      @RequestParam("bcode")String bcode,
      @RequestParam("bid")String bid
      )
  {
    try
    {
        return WebUtil.getSuccessMap(aGridService.getGridInst(bcode, bid));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
  
  @RequestMapping(value = "inst/create", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> createGridInst(@RequestParam("data") String data)
  {
    try
    {
        GridInst inst = AppUtil.toObject(data, GridInst.class);
        // Only the creation time is set here; all other fields come from data as sent.
        inst.setCdt(new Date());
        
        return WebUtil.getSuccessMap(aGridService.createGridInst(inst));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
  
  @RequestMapping(value = "inst/updatexml", method = RequestMethod.POST)
  @ResponseBody
  public Map<String, Object> updateInstXml( @RequestParam("id") int id, @RequestParam("xml") String xml)
  {
    try
    {
        // Passes the instance id and the new xml straight to the service.
        return WebUtil.getSuccessMap(aGridService.updateInstXml(id, xml));
    }
    catch (Exception err)
    {
      return WebUtil.getFailureMap(err.getMessage());
    }
  }
}
