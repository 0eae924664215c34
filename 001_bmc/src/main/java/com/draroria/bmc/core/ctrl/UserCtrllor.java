/*
 * Serves the bmc-core/user HTTP endpoints for code-checked login and logout, lookups of users and
 * of their roles and functions, and user administration. Login reads verify_code and verify_time
 * from the session and consumes the code. It then validates the password through UserService and
 * records the user with aCoreService.setMyUserInfo; logout removes the UserInfo session attribute.
 * Administrative writes first call aCoreService.assertFunctionAuth with their own path, and
 * granting or revoking also asserts the role or function being handed out. Every handler returns a
 * WebUtil map, turning any caught exception into a failure map with its message.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.SessionUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.constype.PageType;
import com.draroria.bmc.core.model.raw.UserEntity;
import com.draroria.bmc.core.service.AuthService;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.UserService;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.UserCtrllor")
@RequestMapping("bmc-core/user")
public class UserCtrllor {

	@Autowired
	private UserService		  aUserService;
	@Autowired
	private CoreService		  aCoreService;
	@Autowired
	private AuthService		  aAuthService;


	@RequestMapping(value = "getRoleEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getRoleEntityList(@RequestParam("uid_") String uid_) {
		try {
			return WebUtil.getSuccessMap(aUserService.getRoleEntityList(uid_));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "getUserEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getUserEntityList(@RequestParam(value = "ono", required = false) String ono,
			@RequestParam(value = "start", required = false) Integer start, 
			@RequestParam(value = "limit", required = false) Integer limit) {
		try {			
			// Paging applies only when both start and limit are present; if either is missing, the
			// whole list for ono is returned. The count call is the same in both branches.
			if (start == null || limit == null)
				return WebUtil.getSuccessMap(aUserService.getUserEntityList(ono,true),aUserService.getUserEntityListCount(ono));
			return WebUtil.getSuccessMap(aUserService.getUserEntityList(ono,start,limit,true),aUserService.getUserEntityListCount(ono));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "getFunEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getFunEntityList(@RequestParam("uid_") String uid_) {
		try {
			return WebUtil.getSuccessMap(aAuthService.getUserFunEntityList(uid_));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "info", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getUserInfo() {
		try {
			return WebUtil.getSuccessMap(aCoreService.getMyUserInfo());
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "login", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> login(@RequestParam("uid_") String uid_, @RequestParam("pwd") String pwd,
			@RequestParam(value = "_dt", required = false) Long _dt, @RequestParam(value = "verify_code", required = false) String verify_code) {
		try {
			// login with verify_code, which is required and good for one try
			Object verify_time = SessionUtil.getAttribute("verify_time");
			String code = (String)SessionUtil.getAttribute("verify_code");
			// The stored code is removed before it is compared, so each issued code allows one
			// login attempt whether it matches or not.
			SessionUtil.removeAttribute("verify_code");
			boolean verifyTimeIsNull = verify_time == null;
			// The comparison ignores case. A missing session code and a missing submitted code
			// both count as wrong.
			boolean verifyCodeIsWrong = code == null || verify_code == null || !verify_code.equalsIgnoreCase(code);
			// The null test comes first so the Date cast is never applied to null. Age is the
			// absolute millisecond gap divided by 1000 with integer truncation: a code stored
			// 119.9 seconds ago gives 119 and passes, while one 120 seconds old fails.
			boolean timeIsUp = verifyTimeIsNull || (Math.abs(new Date().getTime() - ((Date)verify_time).getTime())/1000) >= 120;
			// 验证码没有或时间已过两分钟，失效
			if (verifyTimeIsNull || verifyCodeIsWrong || timeIsUp) 
				return WebUtil.getFailureMap("验证码出错");
			// login
			UserEntity ue = aUserService.validatePwd(uid_, pwd);
			// A null result from validatePwd yields the wrong-credentials message. A found user
			// must also be in State.VALID; any other state is reported as locked.
			if (ue != null) {
				if (ue.getState().equals(UserEntity.State.VALID)) {
					// The user is recorded as the current caller only after the state check, and
					// then the PageType index page value is returned.
					aCoreService.setMyUserInfo(ue);
					return WebUtil.getSuccessMap(PageType.INDEX_PAGE.getPage());
				} else
					return WebUtil.getFailureMap("用户被锁定，请联系管理员。");
			} else
				return WebUtil.getFailureMap("用户名或密码不正确！");
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "logout", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> logout(HttpServletRequest request, @RequestParam("uid_") String uid_, HttpServletResponse response) {
		try {
			// Logout removes only the UserInfo session attribute.
			SessionUtil.removeAttribute("UserInfo");
	        return WebUtil.getSuccessMap();
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createUser(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/create");
			UserEntity user = AppUtil.toObject(data,
					UserEntity.class);
			return WebUtil.getSuccessMap(aUserService.createUser(user));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateUser(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/update");
			UserEntity user = AppUtil.toObject(data,
					UserEntity.class);
			return WebUtil.getSuccessMap(aUserService.updateUser(user));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "delete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteUser(@RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/delete");
			return WebUtil.getSuccessMap(aUserService.deleteUser(uid_));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "lock", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> lockUser(@RequestParam("uid_") String uid_) {
		try {
			// The admin account is refused before the function check, so this message is returned
			// even to callers lacking bmc-core/user/lock.
			if("admin".equals(uid_)) throw new Exception("admin用户不能被锁定");
			aCoreService.assertFunctionAuth("bmc-core/user/lock");
			return WebUtil.getSuccessMap(aUserService.lockUser(uid_));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "unlock", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> unlockUser(@RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/unlock");
			return WebUtil.getSuccessMap(aUserService.unlockUser(uid_));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "resetPwd", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resetPwd(@RequestParam("uid_") String uid_, @RequestParam("pwd") String pwd) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/resetPwd");
			return WebUtil.getSuccessMap(aUserService.resetPwd(uid_, pwd));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "resetMyPwd", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resetMyPwd(@RequestParam("pwd") String pwd) {
		try {
			// The target uid comes from aCoreService.getMyUid, not from the request, and no
			// function check is made. resetPwd, by contrast, takes any uid_ under
			// bmc-core/user/resetPwd.
			return WebUtil.getSuccessMap(aUserService.resetPwd(aCoreService.getMyUid(), pwd));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	@RequestMapping(value = "grantRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> grantRole(@RequestParam("role") String role, @RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/grantRole");
			// Besides holding the grantRole function, the caller must pass aCoreService.assertRole
			// for the role being granted; either failure stops before createUserRole.
			aCoreService.assertRole(role);
			return WebUtil.getSuccessMap(aAuthService.createUserRole(uid_, role));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	
	@RequestMapping(value = "revokeRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> revokeRole(@RequestParam("role") String role, @RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/revokeRole");
			aCoreService.assertRole(role);
			return WebUtil.getSuccessMap(aAuthService.deleteUserRole(uid_, role));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "grantFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> grantFun(@RequestParam("amfid") String amfid, @RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/grantFun");
			// The amfid being granted is itself checked as a function path with
			// assertFunctionAuth, so the caller must pass that check for the function they hand
			// out.
			aCoreService.assertFunctionAuth(amfid);
			return WebUtil.getSuccessMap(aAuthService.createUserFun(uid_, amfid));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	
	@RequestMapping(value = "revokeFun", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> revokeFun(@RequestParam("amfid") String amfid, @RequestParam("uid_") String uid_) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/user/revokeFun");
			// Revoking applies the same double check as granting before deleteUserFun runs.
			aCoreService.assertFunctionAuth(amfid);
			return WebUtil.getSuccessMap(aAuthService.deleteUserFun(uid_, amfid));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value = "verify", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> verify() {

		try {
			// Login is asserted before assertLegal, so a caller failing both receives the login
			// failure message.
			aCoreService.assertLogin();
			aCoreService.assertLegal();
			return WebUtil.getSuccessMap();
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
}
