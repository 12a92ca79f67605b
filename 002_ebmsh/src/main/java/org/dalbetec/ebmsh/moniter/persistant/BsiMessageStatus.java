package org.dalbetec.ebmsh.moniter.persistant;

/**
 * BsiMessageStatus table의 한 row. MessageStatus와 같은 column을 가지며, status 값은 BsiMessageStatusConstraints를 따른다.
 */
public class BsiMessageStatus extends MessageStatus {
}
