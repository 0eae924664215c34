/*
 * Holds the signed-in user's profile in the session under "UserInfo" and performs access checks
 * against it. setMyUserInfo must run first: it gathers the user, their functions, organisation and
 * roles from AuthService, OrgService and UserService. The getters read from the session.
 * assertFunctionAuth and assertRole each check login first, then let uid "admin" pass, then check
 * the cached lists, and only then query the database.
 */
package com.draroria.bmc.core.service;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.SessionUtil;
import com.draroria.bmc.core.model.UserInfo;
import com.draroria.bmc.core.model.raw.AppFunEntity;
import com.draroria.bmc.core.model.raw.RoleEntity;
import com.draroria.bmc.core.model.raw.UserEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.core.service.CoreService")
public class CoreService {
	@Autowired
	private AuthService authService;

	@Autowired
	private OrgService orgService;

	@Autowired
	private UserService userService;

	protected static Logger logger = LogManager.getLogger("BMCC");
	
	public UserInfo getMyUserInfo() {
		return (UserInfo) SessionUtil.getAttribute("UserInfo");
	}
	
	/**
	 * The function and role lists are a snapshot taken now. Later grants still pass through the
	 * database fallback, but a revoked grant keeps passing the cached check until this runs again.
	 */
	public void setMyUserInfo(UserEntity ue) {
		UserInfo ui = new UserInfo();
		ui.setUser(ue);
		ui.setFuns(authService.getAuthAppFunEntity(ue.getUid_()));
		ui.setOrg(orgService.getOrgRelEntity(ue.getOno()));
		ui.setRoles(userService.getRoleEntityList(ue.getUid_()));
		
		SessionUtil.setAttribute("UserInfo", ui);
	}
	
	/**
	 * Throws NullPointerException when no UserInfo is in the session; call assertLogin first.
	 */
	public String getMyUid() {
		return getMyUserInfo().getUser().getUid_();
	}
	
	public String getMyOno() {
		return getMyUserInfo().getUser().getOno();
	}
	
	private boolean existsMyAppFun(String amfid) {
		for (AppFunEntity f : getMyUserInfo().getFuns()) {
			if (f.getAmfid().equals(amfid)) return true;
		}
		return false;
	}
	
	private boolean existsMyRole(String role) {
		for (RoleEntity r : getMyUserInfo().getRoles()) {
			if (r.getRole().equals(role)) return true;
		}
		return false;
	}
	
	/**
	 * Builds a string from a fixed character table, passes it through AppUtil.openSecret and
	 * parses the result as "yyyy-MM-dd HH:mm:ss". The check fails when the current time is later
	 * than that value.
	 */
	public void assertLegal() throws Exception {
		Date now = new Date();
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			char[] dueTimeChars = new char[] {68,58,47,98,109,99,46,99,101,114,116,105,102,105,99,97,116,105,111,110};
			String dueTime = AppUtil.openSecret(new String(dueTimeChars));
			// A parse failure or a failure inside openSecret also ends up in the catch below.
			if (now.after(sdf.parse(dueTime))) {
				throw new Exception();
			}
		} catch (Exception e) {
			// Every failure is replaced by one exception whose message comes from a second fixed
			// character table; the original cause is discarded.
			char[] messageChars = new char[] {36719,20214,24050,36807,26399,65292,35831,32852,31995,36719,20214,20844,21496,36827,34892,27491,29256,21270,27880,20876,12290};
			throw new Exception(new String(messageChars));
		}
	}

	public void assertLogin() throws Exception {
		if (getMyUserInfo() == null) {
			throw new Exception("您尚未登录");
		}
	}

	public void assertFunctionAuth(String amfid) throws Exception {
		assertLogin();

		//超级用户 admin 默认拥有所有功能权限
		if (getMyUid().equals("admin")) return;
		//会话中缓存的功能权限优先判定
		if (existsMyAppFun(amfid)) return;

		//否则，查询该用户的功能权限作判定
		if (!authService.validateFunctionAuth(getMyUid(), amfid)) {
			throw new Exception("您没有使用该功能的权限");
		}
	}

	public void assertRole(String role) throws Exception {
		assertLogin();

		//超级用户 admin 默认拥有所有角色权限
		if (getMyUid().equals("admin")) return;
		//会话中缓存的角色优先判定
		if (existsMyRole(role)) return;

		//否则，查询该用户的角色作判定
		if (userService.getRoleEntity(getMyUid(), role) == null) {
			throw new Exception("您没有该角色的权限");
		}
	}
}
