package org.dalbetec.ebmsh.moniter.persistant;

/**
 * InComingMessage 테이블의 한 행: 엔진(001)이 같은 테이블에 쓰는 IncomingMessage와 같다.
 */
public class InComingMessage extends org.dalbetec.ebmsh.message.persistant.IncomingMessage {
}
