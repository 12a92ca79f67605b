package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface ConversationId.
 */
public interface ConversationId extends EbxmlElement {
}
