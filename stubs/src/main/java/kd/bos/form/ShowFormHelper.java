// Stand-in for the platform's class kd.bos.form.ShowFormHelper, written from this project's calls:
// the show parameter of an entity's list (the list form of that entity, unfiltered).
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String entityId, boolean multiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entityId);
        parameter.setCustomParam("multiselect", multiSelect);
        return parameter;
    }

    /** The list of an organisation-type entity; the last argument is its view mode. */
    public static ListShowParameter createShowListForm(String entityId, boolean multiSelect, int showType) {
        ListShowParameter parameter = createShowListForm(entityId, multiSelect);
        parameter.setCustomParam("showtype", showType);
        return parameter;
    }
}
