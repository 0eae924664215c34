/*
 * Decides whether the user in the current session may use a function. The user comes from the
 * UserInfo session attribute, and a uid of admin passes every check. Any other user needs at least
 * one row from MobiDao.getAuthFunList for their uid_ and the amfid. A failed check is reported by
 * throwing an Exception with a message.
 */
package com.draroria.bmc.mobi.service;

import com.draroria.bmc.common.util.SessionUtil;
import com.draroria.bmc.core.model.UserInfo;
import com.draroria.bmc.mobi.dao.MobiDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.mobi.service.MobiAuthService") public class MobiAuthService {
    @Autowired
    private MobiDao mobiDao;
    
    /**
     * Throws NullPointerException when no one is logged in, so callers should run assertLogin
     * first, as assertFunctionAuth does.
     */
    public String getMyUid() {
        return this.getMyUserInfo().getUser().getUid_();
    }
    
    public UserInfo getMyUserInfo() {
        return (UserInfo) SessionUtil.getAttribute("UserInfo");
    }
    
    public void assertLogin() throws Exception {
        if (this.getMyUserInfo() == null) {
            throw new Exception("您尚未登录");
        }
    }

    public void assertFunctionAuth (String amfid) throws Exception {
        this.assertLogin();
        // The admin uid skips the lookup, so it passes for any amfid, including one with no grant
        // rows.
        if (this.getMyUid().equals("admin")) {
        	return;
        }
        if (!this.validateFunctionAuth(this.getMyUid(), amfid)) {
        	throw new Exception("您没有该功能的权限");
        }
    }
    
    public boolean validateFunctionAuth (String uid_, String amfid) {
    	Map<String, Object> p = new HashMap<String, Object>();
    	p.put("uid_", uid_);
    	p.put("amfid", amfid);
    	// Any row counts as permission. For example, an empty list for uid_ u1 and amfid f1
    	// returns false.
    	if (mobiDao.getAuthFunList(p).size() > 0) {
    		return true;
    	}
    	return false;
    }
}
