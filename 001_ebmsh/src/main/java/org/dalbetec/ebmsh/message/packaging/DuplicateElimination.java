package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface DuplicateElimination.
 */
public interface DuplicateElimination extends EbxmlElement
{		
}
