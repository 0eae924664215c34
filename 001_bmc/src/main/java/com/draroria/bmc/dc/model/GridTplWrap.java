package com.draroria.bmc.dc.model;

import com.draroria.bmc.dc.model.raw.GridTpl;

/**
 * A grid template as the look-ups answer it; it adds nothing to the stored template.
 */
public class GridTplWrap extends GridTpl {
}
