// Stand-in for the platform's interface kd.bos.mq.MessagePublisher, written from this project's calls:
// publishes messages to one queue.
package kd.bos.mq;

public interface MessagePublisher {

    void publish(Object message);

    void close();
}
