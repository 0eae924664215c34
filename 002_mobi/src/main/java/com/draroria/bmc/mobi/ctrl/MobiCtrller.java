/*
 * Spring MVC controller for the bmc-mobi path that serves two kinds of callers: mobile clients
 * that sign in (by device uuid and sim, or by uid and password), sign out, fetch their permitted
 * functions and read the latest client version; and admin screens that manage apps, app modules,
 * functions, role and user grants, and client versions. Every handler catches any exception raised
 * inside it and turns the message into a failure map from WebUtil, so such errors reach the caller
 * as a response body. The mobile-facing handlers pass their map through WebUtil.jsonp with the
 * request and response. The remaining handlers check a permission path through
 * coreService.assertFunctionAuth before changing or returning data.
 */
package com.draroria.bmc.mobi.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.SessionUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.raw.UserEntity;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.UserService;
import com.draroria.bmc.mobi.model.MobiAppFun;
import com.draroria.bmc.mobi.model.MobiAppModule;
import com.draroria.bmc.mobi.model.raw.MobiAppEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppModuleEntity;
import com.draroria.bmc.mobi.model.raw.MobiClientVersionEntity;
import com.draroria.bmc.mobi.service.MobiService;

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

/**
 * The bean is registered under an explicit name, and every mapping below is prefixed with
 * bmc-mobi.
 */
@Controller("com.draroria.bmc.mobi.ctrl.MobileCtrller")
@RequestMapping("bmc-mobi")
public class MobiCtrller {

    @Autowired
    private UserService userService;
    @Autowired
    private CoreService coreService;
    @Autowired
    private MobiService mobiService;

    /**
     * Device sign-in: this overload of login takes no password and relies on mobiService.uuidLogin
     * matching the uuid, sim and caller IP to a bound account. No HTTP method is set, so any
     * method reaches it.
     */
    @RequestMapping("uuid")
    @ResponseBody
    public Map<String,Object> login(HttpServletRequest request, @RequestParam("uuid")String uuid,
                                              @RequestParam("sim")String sim, HttpServletResponse response) {
        try {
            String ip = request.getRemoteAddr();
            UserEntity entity = mobiService.uuidLogin(uuid,sim,ip);
            // A null result means no account is bound to this device; throwing here sends the
            // message through the same catch block that formats every other failure.
            if (entity == null) {
                throw new Exception("无帐号与之绑定。");
            } else {
                // The user info is stored before the auth list is fetched, so getAuthList can draw
                // on the current user it just set.
                coreService.setMyUserInfo(entity);
                Map<String,Object> rtn = WebUtil.getSuccessMap(entity);
                List<Map<String,Object>> authList = mobiService.getAuthList();
                rtn.put("auth",authList);
                return WebUtil.jsonp(rtn,request,response);
            }
        }catch(Exception e){
            // The failure message comes from the exception, which is either the no-binding message
            // above or whatever the service calls threw.
            Map<String,Object> rtn = WebUtil.getFailureMap(e.getMessage());
            return WebUtil.jsonp(rtn,request,response);
        }
    }

    /**
     * Password sign-in for mobile clients; it also records the device (uuid, model, sim) and IP
     * through createMobiLogin once the credentials are accepted.
     */
    @RequestMapping("login")
    @ResponseBody
    public Map<String,Object> login(HttpServletRequest request,
                                       @RequestParam("uid")String uid,
                                       @RequestParam("pwd")String pwd,
                                       @RequestParam("uuid")String uuid,
                                       @RequestParam("model")String model,
                                       @RequestParam("sim")String sim,
                                       HttpServletResponse response) {
        try {
            // A null result from validatePwd is treated as a wrong uid or password; the state
            // check only runs on a non-null user.
            UserEntity ue = userService.validatePwd(uid,pwd);
            if(ue != null){
                // Only a user whose state equals VALID is signed in; any other state gets the
                // locked message and no session info or login record is written.
                if(ue.getState().equals(UserEntity.State.VALID)){
                    // The session user is set before the login record and the auth list, matching
                    // the order used by the uuid sign-in above.
                    coreService.setMyUserInfo(ue);
                    String ip = request.getRemoteAddr();
                    mobiService.createMobiLogin(ip,model,uuid,uid,sim);
                    Map<String,Object> rtn = WebUtil.getSuccessMap(ue);
                    List<Map<String,Object>> authList = mobiService.getAuthList();
                    rtn.put("auth",authList);
                    return WebUtil.jsonp(rtn,request,response);
                }else {
                    Map<String,Object> rtn = WebUtil.getFailureMap("用户被锁定，请联系管理员。");
                    return WebUtil.jsonp(rtn,request,response);
                }
            }else{
                Map<String,Object> rtn = WebUtil.getFailureMap("用户名或密码不正确！");
                return WebUtil.jsonp(rtn,request,response);
            }
        }catch(Exception e){
            Map<String,Object> rtn = WebUtil.getFailureMap(e.getMessage());
            return WebUtil.jsonp(rtn,request,response);
        }
    }

    /**
     * The uid parameter is required by the mapping, so a request without it is rejected by Spring
     * before this body runs.
     */
    @RequestMapping("logout")
    @ResponseBody
    public Map<String,Object> logout(HttpServletRequest request,
                                       @RequestParam("uid")String uid,
                                       HttpServletResponse response){
        try {
            // The session attribute named UserInfo is removed through SessionUtil; WebSocketCenter
            // reads an attribute of the same name from the HTTP session when a socket opens.
            SessionUtil.removeAttribute("UserInfo");
            Map<String,Object> rtn = WebUtil.getSuccessMap("登出成功。");
            return WebUtil.jsonp(rtn,request,response);
        }catch(Exception e){
            Map<String,Object> rtn = WebUtil.getFailureMap(e.getMessage());
            return WebUtil.jsonp(rtn,request,response);
        }
    }

    /**
     * Listing apps, modules and functions all check the same start permission rather than separate
     * list permissions.
     */
    @RequestMapping(value = "app/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getMobiAppList() {
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/start");
            return WebUtil.getSuccessMap(mobiService.getMobiAppList());
        } catch(Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> createMobiApp(@RequestParam("data") String data) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/create");
            // The JSON string in data is turned into an entity by AppUtil; a parse failure throws
            // and comes back as a failure map.
            MobiAppEntity mobiApp = AppUtil.toObject(data,MobiAppEntity.class);
            return WebUtil.getSuccessMap(mobiService.createMobiApp(mobiApp));
        } catch(Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/update", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updateMobiApp(@RequestParam("data") String data) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/update");
            MobiAppEntity mobiApp = AppUtil.toObject(data,MobiAppEntity.class);
            return WebUtil.getSuccessMap(mobiService.updateMobiApp(mobiApp));
        } catch(Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> deleteMobiApp(@RequestParam("aid")int aid) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/delete");
            mobiService.deleteMobiApp(aid);
            return WebUtil.getSuccessMap();
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/module/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getAppModuleList(@RequestParam("appno")String appno){
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/start");
            // Modules are looked up by appno, the app number passed in, not by the numeric aid
            // used for deletion.
            return WebUtil.getSuccessMap(mobiService.getAppModuleList(appno));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/module/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> createAppModule(@RequestParam("data")String data){
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/module/create");
            // Creation parses into the raw entity type, while the update below parses into
            // MobiAppModule.
            MobiAppModuleEntity entity = AppUtil.toObject(data, MobiAppModuleEntity.class);
            return WebUtil.getSuccessMap(mobiService.createMobiAppModule(entity));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/module/update", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updateAppModule(@RequestParam("data")String data){
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/module/update");
            MobiAppModule entity = AppUtil.toObject(data, MobiAppModule.class);
            return WebUtil.getSuccessMap(mobiService.updateMobiAppModule(entity));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }


    /**
     * Modules are deleted by their string id amid.
     */
    @RequestMapping(value = "app/module/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> deleteAppModule(@RequestParam("amid")String amid){
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/module/delete");
            mobiService.deleteMobiAppModule(amid);
            return WebUtil.getSuccessMap();
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Two lookup modes: a non-empty amid lists the functions of that module; otherwise appno lists
     * the functions attached to the app.
     */
    @RequestMapping(value = "app/fun/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getAppFunList(@RequestParam(value = "amid", required = false) String amid,
                                       @RequestParam(value = "appno", required = false) String appno){
        try {
            coreService.assertFunctionAuth("bmc-mobi/app/start");
            // An empty amid counts as absent, so amid="" with appno="A1" takes the appno branch.
            if (amid != null && !amid.equals("")) {
                return WebUtil.getSuccessMap(mobiService.getMobiAppFunList(amid));
            } else {
                // When amid is empty or missing and appno is null, the method returns null instead
                // of a success or failure map.
                if (appno != null)
                    return WebUtil.getSuccessMap(mobiService.getMobiAppFunListWithAppno(appno));
                else
                    return null;
            }
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Functions either belong to a module (amid set) or directly to an app (amid empty), and each
     * kind has its own create, update and delete permission.
     */
    @RequestMapping(value = "app/fun/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> createAppFun(@RequestParam("data")String data){
        try {
            // The data is parsed before the permission check because the permission to check
            // depends on the entity's amid.
            MobiAppFunEntity entity = AppUtil.toObject(data, MobiAppFunEntity.class);
            String amid = entity.getAmid();
            // For example, amid "M1" needs bmc-mobi/app/fun/create, while a null or empty amid
            // needs bmc-mobi/app/appfun/create.
            if (amid != null && !amid.equals("")){
                coreService.assertFunctionAuth("bmc-mobi/app/fun/create");
            } else {
                coreService.assertFunctionAuth("bmc-mobi/app/appfun/create");
            }
            return WebUtil.getSuccessMap(mobiService.createMobiAppFun(entity));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping(value = "app/fun/update", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> updateAppFun(@RequestParam("data")String data){
        try {
            MobiAppFun appFun = AppUtil.toObject(data, MobiAppFun.class);
            // The permission is chosen from the stored record's amid, fetched by amfid, not from
            // the amid in the submitted data, so the check reflects the function's current module
            // link.
            String amid = mobiService.getMobiAppFun(appFun.getAmfid()).getAmid();
            if (amid != null && !amid.equals("")) {
                coreService.assertFunctionAuth("bmc-mobi/app/fun/update");
            } else {
                coreService.assertFunctionAuth("bmc-mobi/app/appfun/update");
            }
            return WebUtil.getSuccessMap(mobiService.updateMobiAppFun(appFun));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * The stored function is loaded first to learn its amid, which selects between the
     * module-level and app-level delete permission.
     */
    @RequestMapping(value = "app/fun/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> deleteAppFun(@RequestParam("amfid")String amfid){
        try {
            MobiAppFunEntity entity = mobiService.getMobiAppFun(amfid);
            String amid = entity.getAmid();
            if (amid != null && !amid.equals("")) {
                coreService.assertFunctionAuth("bmc-mobi/app/fun/delete");
            } else {
                coreService.assertFunctionAuth("bmc-mobi/app/appfun/delete");
            }
            // Removal is done through mobiService.deleteMobiAuthFun with the same amfid that was
            // used for the lookup.
            mobiService.deleteMobiAuthFun(amfid);
            return WebUtil.getSuccessMap();
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * appno and amid are both optional filters passed through unchanged; role is required.
     */
    @RequestMapping(value = "rolefun/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getRoleFunList(@RequestParam(value = "appno",required = false)String appno,
                                       @RequestParam(value = "amid",required = false)String amid,
                                       @RequestParam("role")String role){
        try {
            coreService.assertFunctionAuth("bmc-mobi/rolefun/start");
            // Filtering by appno, amid and role happens inside the service.
            return WebUtil.getSuccessMap(mobiService.getRoleFunList(appno,amid,role));
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Grants one function (amfid) to a role; the service takes the role first and the function id
     * second.
     */
    @RequestMapping(value = "rolefun/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> createRoleFun(@RequestParam("amfid")String amfid,
                                         @RequestParam("role")String role){
        try {
            coreService.assertFunctionAuth("bmc-mobi/rolefun/create");
            mobiService.createRoleFun(role,amfid);
            return WebUtil.getSuccessMap();
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Removes a function grant from a role, with the same argument order as createRoleFun.
     */
    @RequestMapping(value = "rolefun/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> deleteRoleFun(@RequestParam("amfid")String amfid,
                                         @RequestParam("role")String role){
        try {
            coreService.assertFunctionAuth("bmc-mobi/rolefun/delete");
            mobiService.deleteRoleFun(role,amfid);
            return WebUtil.getSuccessMap();
        } catch (Exception e){
            return WebUtil.getFailureMap(e.getMessage());
        }
    }
    
    /**
     * Per-user counterpart of rolefun/list, with uid in place of role.
     */
    @RequestMapping(value = "userfun/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getUserFunList(@RequestParam(value = "appno", required = false) String appno,
                                            @RequestParam(value = "amid", required = false) String amid,
                                            @RequestParam("uid") String uid) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/userfun/start");
            return WebUtil.getSuccessMap(mobiService.getUserFunList(appno, amid, uid));
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Grants one function to a single user; the service takes uid first.
     */
    @RequestMapping(value = "userfun/create", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> createUserFun(@RequestParam("amfid") String amfid,
                                         @RequestParam("uid") String uid) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/userfun/create");
            mobiService.createUserFun(uid,amfid);
            return WebUtil.getSuccessMap();
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Removes a function grant from a single user, with the same argument order as createUserFun.
     */
    @RequestMapping(value = "userfun/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,Object> deleteUserFun(@RequestParam("amfid") String amfid,
                                         @RequestParam("uid") String uid) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/userfun/delete");
            mobiService.deleteUserFun(uid,amfid);
            return WebUtil.getSuccessMap();
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Mobile clients call this without an assertFunctionAuth check; the user is taken from the
     * current session rather than from a request parameter.
     */
    @RequestMapping("auth/fun")
    @ResponseBody
    public Map<String,Object> getAuthFun(HttpServletRequest request,@RequestParam("amid")String amid,
                                         HttpServletResponse response) {
        try {
            // If no user is signed in, getMyUid decides the outcome; any exception it throws
            // becomes a failure map.
            String uid = coreService.getMyUid();
            Map<String,Object> rtn = WebUtil.getSuccessMap(mobiService.getAuthFunList(uid,amid));
            return WebUtil.jsonp(rtn,request,response);
        } catch (Exception e){
            Map<String,Object> rtn = WebUtil.getFailureMap(e.getMessage());
            return WebUtil.jsonp(rtn,request,response);
        }
    }

    /**
     * Open to callers without a permission check so clients can look up the newest version before
     * or after sign-in.
     */
    @RequestMapping("version/latest")
    @ResponseBody
    public Map<String, Object> getLatestVersion(HttpServletRequest request, HttpServletResponse response) {
        try {
            Map<String, Object> rtn = WebUtil.getSuccessMap(mobiService.getLatestVersion());
            return WebUtil.jsonp(rtn, request, response);
        } catch (Exception e) {
            Map<String, Object> rtn = WebUtil.getFailureMap(e.getMessage());
            return WebUtil.jsonp(rtn, request, response);
        }
    }

    /**
     * Paged listing: start and limit are passed straight to the service.
     */
    @RequestMapping("version/list")
    @ResponseBody
    public Map<String, Object> getClientVersionList(@RequestParam("start") Integer start,
                                                    @RequestParam("limit") Integer limit) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/version/start");
            // The total is queried separately from the page so the response can carry the full row
            // count alongside the current page.
            int total = mobiService.getClientVersionCount();
            return WebUtil.getSuccessMap(mobiService.getClientVersionList(start, limit), total);
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping("version/create")
    @ResponseBody
    public Map<String, Object> createClientVersion(@RequestParam("data") String data) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/version/create");
            // The JSON string is parsed into MobiClientVersionEntity before being handed to the
            // service.
            MobiClientVersionEntity entity = AppUtil.toObject(data, MobiClientVersionEntity.class);
            return WebUtil.getSuccessMap(mobiService.createClientVersion(entity));
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    @RequestMapping("version/update")
    @ResponseBody
    public Map<String, Object> updateClientVersion(@RequestParam("data") String data) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/version/update");
            MobiClientVersionEntity entity = AppUtil.toObject(data, MobiClientVersionEntity.class);
            return WebUtil.getSuccessMap(mobiService.updateClientVersion(entity));
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }

    /**
     * Unlike the app and module deletes, the service result is returned inside the success map.
     */
    @RequestMapping("version/delete")
    @ResponseBody
    public Map<String, Object> deleteClientVersion(@RequestParam("id") int id) {
        try {
            coreService.assertFunctionAuth("bmc-mobi/version/delete");
            return WebUtil.getSuccessMap(mobiService.deleteClientVersion(id));
        } catch (Exception e) {
            return WebUtil.getFailureMap(e.getMessage());
        }
    }
}
