/*
 * An app record extended with a list of its modules and a nested list of further AppJoinModule
 * entries. This lets an app be returned together with its modules. Both lists start empty, so the
 * getters return null only if a setter was given null.
 */
package com.draroria.bmc.core.model;

import com.draroria.bmc.core.model.raw.AppEntity;
import com.draroria.bmc.core.model.raw.AppModuleEntity;

import java.util.ArrayList;
import java.util.List;

public class AppJoinModule extends AppEntity {

    private List<AppModuleEntity> modules = new ArrayList<>();

    private List<AppJoinModule> apps = new ArrayList<>();

    public List<AppModuleEntity> getModules() {
        return modules;
    }

    public void setModules(List<AppModuleEntity> modules) {
        this.modules = modules;
    }

    public List<AppJoinModule> getApps() {
        return apps;
    }

    public void setApps(List<AppJoinModule> apps) {
        this.apps = apps;
    }

    public AppJoinModule() {
    }

    /**
     * Builds from an existing AppEntity through the superclass constructor; both lists still start
     * empty.
     */
    public AppJoinModule(AppEntity app) {
        super(app);
    }
}
