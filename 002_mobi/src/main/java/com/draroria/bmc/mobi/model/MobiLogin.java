/*
 * Subclasses the login entity without adding any fields or methods.
 */
package com.draroria.bmc.mobi.model;

import com.draroria.bmc.mobi.model.raw.MobiLoginEntity;

public class MobiLogin extends MobiLoginEntity {    
}
