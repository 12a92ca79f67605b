/*
 * Empty marker interface that declares no members and extends nothing.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface Rol {
}
