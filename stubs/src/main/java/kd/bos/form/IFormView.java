// Stand-in for the platform's interface kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);
}
