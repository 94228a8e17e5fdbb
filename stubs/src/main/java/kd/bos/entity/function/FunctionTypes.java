// Stand-in for the platform's class kd.bos.entity.function.FunctionTypes, written from this project's calls:
// the groups of functions offered in the formula editor, written as XML for the editor's form.
package kd.bos.entity.function;

import java.util.ArrayList;
import java.util.List;

public class FunctionTypes {

    private final List<FunctionGroup> functionGroups = new ArrayList<>();

    public static FunctionTypes getCommonFuncs() {
        FunctionTypes types = new FunctionTypes();
        for (String group : new String[]{"Math", "String", "DateTime", "Logic"}) {
            types.functionGroups.add(new FunctionGroup(group));
        }
        return types;
    }

    public List<FunctionGroup> getFunctionGroups() {
        return functionGroups;
    }

    public static String serializeToXML(FunctionTypes types) {
        StringBuilder xml = new StringBuilder("<FunctionTypes>");
        for (FunctionGroup group : types.functionGroups) {
            xml.append("<FunctionGroup Id=\"").append(group.getId()).append("\"/>");
        }
        return xml.append("</FunctionTypes>").toString();
    }

    /** One group of functions. */
    public static class FunctionGroup {
        private final String id;

        public FunctionGroup(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
