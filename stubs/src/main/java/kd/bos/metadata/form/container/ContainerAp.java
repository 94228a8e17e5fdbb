// Stand-in for the platform's class kd.bos.metadata.form.container.ContainerAp, written from this project's calls:
// a control of form metadata that holds child controls; its runtime control holds theirs.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class ContainerAp<T> extends ControlAp<T> {
    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }

    @Override
    public Control buildRuntimeControl() {
        Container container = (Container) super.buildRuntimeControl();
        for (ControlAp<?> item : items) {
            container.getItems().add(item.buildRuntimeControl());
        }
        return container;
    }

    @Override
    protected Control newRuntimeControl() {
        return new Container();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("items", createItems());
        return control;
    }

    protected List<Map<String, Object>> createItems() {
        List<Map<String, Object>> controls = new ArrayList<>();
        for (ControlAp<?> item : items) {
            controls.add(item.createControl());
        }
        return controls;
    }
}
