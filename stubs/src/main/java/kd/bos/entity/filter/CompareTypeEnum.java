// Stand-in for the platform's enum kd.bos.entity.filter.CompareTypeEnum, written from this project's calls:
// the compare types of a filter row, found by their id (the text a filter row stores).
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    EQUAL("="), NOTEQUAL("<>"), IN("in"), NOTIN("not in"),
    ORGEQUAL("org ="), ORGNOTEQUAL("org <>"), ORGIN("org in"), ORGNOTIN("org not in"),
    ITEMCLASSEQUALS("itemclass ="), ITEMCLASSNOTEQUALS("itemclass <>"), ITEMCLASSIN("itemclass in"), ITEMCLASSNOTIN("itemclass not in"),
    CHECKBOXEQUAL("checkbox ="), CHECKBOXNOTEQUAL("checkbox <>"), CHECKBOXIN("checkbox in"), CHECKBOXNOTIN("checkbox not in");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The compare type of an id, or null for an id that is none of these. */
    public static CompareTypeEnum createCompareTypeEnum(String id) {
        for (CompareTypeEnum type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return null;
    }
}
