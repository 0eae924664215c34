/*
 * Spring bean that receives the Activiti engine's repository, runtime and task services by field
 * injection, registered under its fully qualified class name as the bean name.
 */
package com.draroria.bmc.activiti.service;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.activiti.service.ActivitiService")
public class ActivitiService {

    @Autowired
    private RepositoryService aReService;//流程定义与部署相关的服务
    @Autowired
    private RuntimeService aRuService;//流程运行时相关的服务
    @Autowired
    private TaskService aTaskService;//任务管理相关的服务

}
