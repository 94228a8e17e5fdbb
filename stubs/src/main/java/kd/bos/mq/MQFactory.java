// Stand-in for the platform's class kd.bos.mq.MQFactory, written from this project's calls: the message queue is
// in memory, one list of published messages per region and queue; published(...) is the host's view of a queue.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();
    private final Map<String, List<Object>> queues = new ConcurrentHashMap<>();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        List<Object> messages = published(region, queue);
        return new MessagePublisher() {
            private boolean closed;

            @Override
            public void publish(Object message) {
                if (closed) {
                    throw new IllegalStateException("publisher of " + queue + " is closed");
                }
                synchronized (messages) {
                    messages.add(message);
                }
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    /** The messages published so far to a queue of a region. */
    public List<Object> published(String region, String queue) {
        return queues.computeIfAbsent(region + "/" + queue, k -> new ArrayList<>());
    }
}
