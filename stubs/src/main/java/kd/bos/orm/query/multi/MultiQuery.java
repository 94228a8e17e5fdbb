// Stand-in for the platform's kd.bos.orm.query.multi.MultiQuery, written from this project's calls:
// a query of one entity; its context is the query itself (the stand-in has no entity metadata to resolve).
package kd.bos.orm.query.multi;

import kd.bos.orm.query.QFilter;

public class MultiQuery {
    private final String entityName;
    private final String selectFields;
    private final QFilter[] filters;

    public MultiQuery(String entityName, String selectFields, QFilter[] filters) {
        this.entityName = entityName;
        this.selectFields = selectFields;
        this.filters = filters;
    }

    public MultiQuery[] getQueries() {
        return new MultiQuery[]{this};
    }

    public MultiQuery getAllCtx() {
        return this;
    }

}
