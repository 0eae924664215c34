/*
 * Declares the data-access operations for the mobile module, grouped by record kind: login
 * records, apps, app modules, module functions, role and user function grants, authorization
 * lookups and client versions. Most queries and deletes take a loose parameter map whose keys this
 * interface does not fix. For example, MobiAuthService fills the map for getAuthFunList with uid_
 * and amfid. Create and update methods take entity objects instead. A caller must therefore know
 * which keys the backing statement reads for each map-based method.
 */
package com.draroria.bmc.mobi.dao;

import com.draroria.bmc.mobi.model.MobiAppFun;
import com.draroria.bmc.mobi.model.MobiAppModule;
import com.draroria.bmc.mobi.model.RoleFun;
import com.draroria.bmc.mobi.model.UserFun;
import com.draroria.bmc.mobi.model.raw.MobiAppEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiAppModuleEntity;
import com.draroria.bmc.mobi.model.raw.MobiAuthRoleFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiAuthUserFunEntity;
import com.draroria.bmc.mobi.model.raw.MobiClientVersionEntity;
import com.draroria.bmc.mobi.model.raw.MobiLoginEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.draroria.bmc.mobi.dao.MobiDao") public interface MobiDao {

    /**
     * Returns a count, separate from getMobiLoginList, while taking the same kind of parameter
     * map.
     */
    public int getMobiLoginCount(Map<String, Object> param);
    public List<MobiLoginEntity> getMobiLoginList(Map<String, Object> param);
    public void createMobiLogin(MobiLoginEntity mobiLoginEntity);
    public void updateMobiLoginTime(MobiLoginEntity mobiLoginEntity);
    public void deleteMobiLogin(Map<String, Object> param);

    public List<MobiAppEntity> getMobiAppList(Map<String, Object> param);
    public void createMobiApp(MobiAppEntity mobiAppEntity);
    public void updateMobiApp(MobiAppEntity mobiAppEntity);
    public void deleteMobiApp(Map<String, Object> param);

    public List<MobiAppModuleEntity> getAppModuleList(Map<String, Object> param);
    public void createMobiModule(MobiAppModuleEntity mobiAppModuleEntity);
    /**
     * Update takes the MobiAppModule subclass, so the inherited amid can travel with an extra
     * newAmid value, while create takes the plain entity.
     */
    public void updateMobiModule(MobiAppModule mobiAppModuleEntity);
    /**
     * Delete is keyed by a single module id string rather than a parameter map.
     */
    public void deleteMobiModule(String amid);

    public List<MobiAppFunEntity> getAppFunList(Map<String, Object> param);
    public void createMobiFun(MobiAppFunEntity mobiAppFunEntity);
    /**
     * As with modules, update takes the subclass carrying newAmfid next to the inherited amfid.
     */
    public void updateMobiFun(MobiAppFun mobiAppFunEntity);
    public void deleteMobiFun(String amfid);

    public List<MobiAuthRoleFunEntity> getMobiAuthRoleFunList(Map<String, Object> param);
    public List<MobiAuthUserFunEntity> getMobiAuthUserFunList(Map<String, Object> param);
    public void updateMobiAuthRoleFun (Map<String, Object> param);
    public void updateMobiAuthUserFun (Map<String, Object> param);
    public void deleteMobiAuthRoleFun(Map<String, Object> param);
    public void deleteMobiAuthUserFun(Map<String, Object> param);


    public List<RoleFun> getRoleFunList(Map<String, Object> param);
    public void createRoleFun(Map<String, Object> param);
    public void deleteRoleFun(Map<String, Object> param);
    public List<UserFun> getUserFunList(Map<String, Object> param);
    public void createUserFun(Map<String, Object> param);
    public void deleteUserFun(Map<String, Object> param);

    /**
     * Rows come back as raw maps. MobiAuthService treats any non-empty result for a uid_ and amfid
     * pair as permission granted.
     */
    public List<Map<String, Object>> getAuthFunList(Map<String, Object> param);
    public List<Map<String, Object>> getAuthModuleList(Map<String, Object> param);
    public List<Map<String, Object>> getAuthAppList(Map<String, Object> param);


    /**
     * Takes no parameters, unlike the other client version queries.
     */
    public MobiClientVersionEntity getLatestVersion();
    
    public int getClientVersionCount();
    public List<MobiClientVersionEntity> getClientVersionList(Map<String, Object> param);
    public void createClientVersion(MobiClientVersionEntity mobiClientVersionEntity);
    public void updateClientVersion(MobiClientVersionEntity mobiClientVersionEntity);
    public void deleteClientVersion(Map<String, Object> param);

}
