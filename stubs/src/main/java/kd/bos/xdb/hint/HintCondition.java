// Stand-in for the platform's class kd.bos.xdb.hint.HintCondition, written from this project's calls.
package kd.bos.xdb.hint;

public class HintCondition {
    private final String field;
    private final String cp;
    private final Object value;

    public HintCondition(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    @Override
    public String toString() {
        return field + " " + cp + " " + value;
    }
}
