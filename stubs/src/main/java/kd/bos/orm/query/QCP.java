// Stand-in for the platform's kd.bos.orm.query.QCP, written from this project's calls: the compare operators.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
}
