package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface Action.
 */
public interface Action extends EbxmlElement {
}
