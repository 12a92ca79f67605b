package org.dalbetec.ebmsh.message.packaging;

/**
 * Returned by Party.addRole and Party.getRole.
 */
public interface Role extends EbxmlElement {
	//ebxml Role Element는 단순한 text 값이므로 getValue, setValue외에 별다른 메소드를 가지고 있지 않다.
}
