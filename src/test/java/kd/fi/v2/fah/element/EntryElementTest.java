/*
 * Builds an entry element holding text, base-data and decimal children on a simple form view, then
 * checks what build(view) produces. It checks the column layout sent through the client view
 * proxy, the properties added to the entry's entity type, and the controls placed in the entry
 * grid. Children marked as input or output flex fields are expected to sit under source and target
 * group containers. A second child reusing the remark key adds another column but no second
 * property.
 */
package kd.fi.v2.fah.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.SimpleClientViewProxy;
import kd.bos.form.SimpleFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.EntryGrid;
import kd.fi.v2.fah.constant.enums.MappingValueType;

class EntryElementTest {

    @Test
    void buildsGroupedColumnsPropertiesAndControlsOfTheEntry() {
        SimpleFormView view = new SimpleFormView(new SimpleDataModel(new MainEntityType("fah_form")));
        EntryGrid hostGrid = new EntryGrid();
        hostGrid.setKey("entry");
        // The grid's key, entry, matches the entry element's key and the parent key given to every
        // child.
        view.addControl(hostGrid);
        SimpleClientViewProxy proxy = new SimpleClientViewProxy();
        // The proxy records its invocations, and the column definitions are read from the first
        // recorded one.
        view.addService(IClientViewProxy.class, proxy);
        TextElement remark = new TextElement("remark", "Remark", "entry");
        BaseDataElement org = new BaseDataElement("org", "Org", "bos_org", "entry");
        org.setFlexFieldType(MappingValueType.INPUT.getValue());
        DecimalElement amount = new DecimalElement("amount", "Amount", "entry");
        amount.setFlexFieldType(MappingValueType.OUTPUT.getValue());
        EntryElement entry = new EntryElement("entry", true, false);
        entry.setItems(List.of(remark, org, amount, new TextElement("remark", "Remark again", "entry")));

        entry.build(view);
        EntryGrid grid = entry.getControl(view);

        // In the first invocation, argument index 2 is a list whose first map holds the column
        // list under "columns".
        List<?> columns = (List<?>) ((Map<?, ?>) ((List<?>) proxy.getInvoked().get(0).get(2)).get(0)).get("columns");
        assertEquals("remark, sourcegroupap, targetgroupap, remark", keys(columns));
        // The plain remark column is expected to be locked in these five operation states.
        assertEquals("new,edit,view,submit,audit", ((Map<?, ?>) columns.get(0)).get("lock"));
        EntityType entryType = view.getModel().getDataEntityType().getAllEntities().get("entry");
        // The base-data field adds org_id beside org. The repeated remark key does not add a
        // second remark property.
        assertEquals("[remark, org, org_id, amount]", entryType.getProperties().toString());
        // The org field control is bound to the same property object that the entity type holds.
        assertSame(entryType.getProperty("org"), ((kd.bos.form.field.FieldEdit) view.getControl("org")).getProperty());
        // Grid item 1 is the source group container registered in the view, with org as its first
        // child. Item 2, the target group, has a view set.
        assertSame(view.getControl("sourcegroupap"), grid.getItems().get(1));
        assertEquals("org", ((Container) grid.getItems().get(1)).getItems().get(0).getKey());
        assertNotNull(grid.getItems().get(2).getView());
    }

    /**
     * Joins each column map's "key" value with a comma and a space, giving for example "remark,
     * sourcegroupap".
     */
    private static String keys(List<?> columns) {
        StringBuilder keys = new StringBuilder();
        for (Object column : columns) {
            keys.append(keys.length() == 0 ? "" : ", ").append(((Map<?, ?>) column).get("key"));
        }
        return keys.toString();
    }
}
