// Stand-in for the platform's interface kd.bos.form.IFormView, written from this project's calls.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> serviceType);

    void updateView(String key);

    IFormView getParentView();

    String getEntityId();

    IPageCache getPageCache();

    void returnDataToParent(Object returnData);

    void showErrorNotification(String message);

    void close();
}
