// Stand-in for the platform's class kd.bos.entity.flex.FlexEntityMetaUtils, written from this project's calls:
// flex properties are bos_flex_property objects (flexfield, valuetype) in the stand-in's store.
package kd.bos.entity.flex;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FlexEntityMetaUtils {

    public static FlexProperty getFlexProperty(String flexField) {
        DynamicObject property = BusinessDataServiceHelper.loadSingle("bos_flex_property", new QFilter("flexfield", QCP.equals, flexField).toArray());
        return property == null ? null : new FlexProperty(property.getLong("id"), flexField, property.getString("valuetype"));
    }
}
