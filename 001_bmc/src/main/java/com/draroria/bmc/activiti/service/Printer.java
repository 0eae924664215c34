/*
 * Spring component with one method that writes a fixed greeting to standard output.
 */
package com.draroria.bmc.activiti.service;

import org.springframework.stereotype.Component;

@Component
public class Printer {

    public void printMessage() {
        System.out.println("hello world");
    }

}
