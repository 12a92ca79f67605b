/*
 * Party subtype that adds no members, so a To element uses Party's PartyId and Role accessors.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface To extends Party {

}
