package com.draroria.bmc.common.model.raw;

/**
 * A dictionary entry that belongs to one organisation (ono).
 */
public class LevelDict extends BasicDict {
	/**
	 * Level entries of one dno can be narrowed to a single organisation by this.
	 */
	private String ono;

	public String getOno() {
		return ono;
	}

	public void setOno(String ono) {
		this.ono = ono;
	}
}
