/*
 * RefToMessageId element, a plain EbxmlElement that adds no members.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface RefToMessageId extends EbxmlElement {

}
