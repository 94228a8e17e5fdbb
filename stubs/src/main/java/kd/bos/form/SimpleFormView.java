// Stand-in for the platform's form view (an implementation of kd.bos.form.IFormView that the host hands to the
// plug-in), written from this project's calls: it holds the data model, the controls the host adds (found by key,
// inside containers too), the services it offers, the tips shown and the keys updated; its parent view, form id,
// page cache and the data it returns to its parent. The host adds the form's plug-ins: each gets this view, and its
// propertyChanged hears the model's changed values.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public class SimpleFormView implements IFormView {
    private final IDataModel model;
    private final List<Control> controls = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private FormShowParameter formShowParameter;
    private FormShowParameter shownForm;
    private IFormView parentView;
    private String entityId;
    private Object returnedData;
    private boolean closed;
    private final Map<String, String> pageCache = new HashMap<>();

    public SimpleFormView(IDataModel model) {
        this.model = model;
    }

    /** The host's registration: a control of the form (with its view and model set). */
    public void addControl(Control control) {
        control.setView(this);
        control.setModel(model);
        controls.add(control);
    }

    /** The host's registration: a plug-in of the form. */
    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        if (model instanceof SimpleDataModel) {
            ((SimpleDataModel) model).addChangeListener(plugin::propertyChanged);
        }
    }

    public <T> void addService(Class<T> serviceType, T service) {
        services.put(serviceType, service);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) find(controls, key);
    }

    private static Control find(List<Control> controls, String key) {
        for (Control control : controls) {
            if (key != null && key.equalsIgnoreCase(control.getKey())) {
                return control;
            }
            Control child = control instanceof Container ? find(((Container) control).getItems(), key) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        return serviceType.cast(services.get(serviceType));
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = parameter;
    }

    public FormShowParameter getShownForm() {
        return shownForm;
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    public List<String> getTips() {
        return tips;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    /** Keeps the data for the parent form (the host hands it over when this form closes). */
    @Override
    public void returnDataToParent(Object returnData) {
        returnedData = returnData;
    }

    public Object getReturnedData() {
        return returnedData;
    }

    /** An error message is shown as a tip too. */
    @Override
    public void showErrorNotification(String message) {
        tips.add(message);
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
