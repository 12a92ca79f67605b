/*
 * EbxmlElement subtype declaring one addSchemaLocation method that takes nothing and returns
 * nothing.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface Shema extends EbxmlElement {
	public void addSchemaLocation();
}
