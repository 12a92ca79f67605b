package org.dalbetec.ebmsh.moniter.persistant;

/**
 * MessageStore 테이블의 한 행: 엔진(001)이 같은 테이블을 읽는 MessageStore와 같다.
 */
public class MessageStore extends org.dalbetec.ebmsh.message.persistant.MessageStore {
}
