package com.garsavik.util.okhttp.mode;

import java.io.Serializable;

/**
 * Progress of a transfer, handed to the progress listeners.
 */
public class Progress implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
}
