/*
 * Requests voucher building for a batch of events by sending one message on a queue.
 */
package kd.fi.ai.event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;

public class BuildVoucherMqUtil {

	/**
	 * Publishes a map holding the given ids under billIds and ai_event under billEntity to
	 * kd.fi.ai.DapQueue under fi; the publisher is closed in finally even if publishing throws.
	 */
	public static void buildVoucherByMq(Collection collection) {
        MessagePublisher pub = MQFactory.get().createSimplePublisher("fi", "kd.fi.ai.DapQueue");
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("billIds", collection);
            params.put("billEntity", "ai_event");
            pub.publish(params);
        }finally {
            pub.close();
        }
	}

}
