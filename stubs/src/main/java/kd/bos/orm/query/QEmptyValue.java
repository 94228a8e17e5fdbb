// Stand-in for the platform's kd.bos.orm.query.QEmptyValue, written from this project's calls:
// the marker value of a filter on an empty value.
package kd.bos.orm.query;

import java.io.Serializable;

public class QEmptyValue implements Serializable {
    private static final long serialVersionUID = 1L;
}
