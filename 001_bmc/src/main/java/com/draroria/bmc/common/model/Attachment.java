package com.draroria.bmc.common.model;

import com.draroria.bmc.common.model.raw.AttEntity;

import java.io.InputStream;

/**
 * An attachment row with the stream of its file content.
 */
public class Attachment extends AttEntity {
	/**
	 * Content of the file; the row's own fields come from AttEntity.
	 */
	private InputStream input;

	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}
}
