// Stand-in for the platform's interface kd.bos.form.IClientViewProxy, written from this project's calls:
// the view's channel to the client; the host hands it in through IFormView.getService.
package kd.bos.form;

public interface IClientViewProxy {
    void preInvokeControlMethod(String key, String methodName, Object[] args);
}
