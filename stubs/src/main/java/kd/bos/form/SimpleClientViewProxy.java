// Stand-in for the platform's client channel (an implementation of kd.bos.form.IClientViewProxy that the host hands
// in), written from this project's calls: it keeps the control methods sent to the client, in order.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleClientViewProxy implements IClientViewProxy {
    private final List<List<Object>> invoked = new ArrayList<>();

    @Override
    public void preInvokeControlMethod(String key, String methodName, Object[] args) {
        invoked.add(Arrays.asList(key, methodName, args == null ? List.of() : Arrays.asList(args)));
    }

    /** Each call as [key, method name, arguments]. */
    public List<List<Object>> getInvoked() {
        return invoked;
    }
}
