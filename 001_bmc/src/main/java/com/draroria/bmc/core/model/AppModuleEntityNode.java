package com.draroria.bmc.core.model;

/**
 * Tree node of a module: id is the amid, and it opens onto the module's functions.
 */
public class AppModuleEntityNode extends AppEntityNode {
}
