/*
 * A DataInputStream under this package's own name, adding nothing.
 */
package com.torrifen.utils;

import java.io.DataInputStream;
import java.io.InputStream;

public class Input extends DataInputStream {

	public Input(InputStream in) {
		super(in);
	}
}
