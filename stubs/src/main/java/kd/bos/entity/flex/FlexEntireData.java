// Stand-in for the platform's class kd.bos.entity.flex.FlexEntireData, written from this project's calls:
// the values of one assist group, one per flex property.
package kd.bos.entity.flex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlexEntireData implements Serializable {

    /** How a value is stored. */
    public enum FlexFieldDataType {
        STRING, LONG
    }

    private List<FlexData> flexDatas = new ArrayList<>();

    public List<FlexData> getFlexDatas() {
        return flexDatas;
    }

    public void setFlexDatas(List<FlexData> flexDatas) {
        this.flexDatas = flexDatas;
    }

    /** The group's values as one text, in flex field order. */
    public String concatFlexData() {
        List<String> parts = new ArrayList<>();
        for (FlexData data : flexDatas) {
            parts.add(data.getPropId() + "=" + data.getValue());
        }
        parts.sort(null);
        return String.join(";", parts);
    }

    /** One property's value. */
    public class FlexData implements Serializable {
        private String propId;
        private Object value;
        private FlexFieldDataType dbType;

        public FlexData() {
        }

        public FlexData(FlexProperty property, Object value) {
            this.propId = property.getFlexField();
            this.value = value;
        }

        public void setPropId(String propId) {
            this.propId = propId;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getPropId() {
            return propId;
        }

        public Object getValue() {
            return value;
        }

        public FlexFieldDataType getDbType() {
            return dbType;
        }

        public void setDbType(FlexFieldDataType dbType) {
            this.dbType = dbType;
        }
    }
}
