package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface From.
 */
public interface From extends Party {
}
