// Stand-in for the platform's class kd.bos.instance.Instance, written from this project's calls: the id of the running
// server instance (here the JVM's name, "pid@host").
package kd.bos.instance;

import java.lang.management.ManagementFactory;

public class Instance {

    public static String getInstanceId() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }
}
