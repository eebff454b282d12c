/*
 * Package-private contract for types that write themselves to an Output and read themselves back
 * from an Input.
 */
package com.torrifen.utils;

import java.io.IOException;

interface Serializable {

	public abstract void serialize(Output output) throws IOException;

	public abstract void deserialize(Input input) throws IOException;
}
