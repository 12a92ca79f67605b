package org.dalbetec.ebmsh.queue;

import java.io.Serializable;

public interface QueueMessage extends Serializable {
	// 모든 QueueMessage 클래스가 구현해야 되는 인터페이스 - Queue로 전송하기 위해 Single JMS Message로 변경되어야 되는 클래스
}
