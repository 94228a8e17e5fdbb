// Stand-in for the platform's kd.bos.orm.ORM, written from this project's calls.
package kd.bos.orm;

import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.multi.MultiQuery;

public interface ORM {

    static ORM create() {
        return new ORM() {
        };
    }

    default MultiQuery $createMultiQuery(String entityName, String selectFields, QFilter[] filters) {
        return new MultiQuery(entityName, selectFields, filters);
    }
}
