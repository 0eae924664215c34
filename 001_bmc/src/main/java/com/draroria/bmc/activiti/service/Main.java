/*
 * Standalone entry point that constructs a Spring process-engine factory bean and then exits.
 */
package com.draroria.bmc.activiti.service;

import org.activiti.spring.ProcessEngineFactoryBean;

public class Main {

    public static void main(String[] args) {
        ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
    }

}
