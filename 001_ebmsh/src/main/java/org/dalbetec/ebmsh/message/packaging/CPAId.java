package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface CPAId.
 */
public interface CPAId extends EbxmlElement 
{
}
