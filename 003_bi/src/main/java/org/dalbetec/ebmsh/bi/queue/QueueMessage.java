package org.dalbetec.ebmsh.bi.queue;

import java.io.Serializable;

/**
 * Queue에 저장할 메시지를 캡슐화
 */
public interface QueueMessage extends Serializable {

}
