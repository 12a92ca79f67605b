/*
 * Marks the ebXML MessageId element as a plain EbxmlElement with no members of its own.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface MessageId extends EbxmlElement {

}
