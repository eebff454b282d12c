/*
 * A DataOutputStream under this package's own name, adding nothing.
 */
package com.torrifen.utils;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class Output extends DataOutputStream {

	public Output(OutputStream out) {
		super(out);
	}
}
