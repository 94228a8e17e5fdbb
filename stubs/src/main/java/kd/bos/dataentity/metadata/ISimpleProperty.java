// Stand-in for the platform's interface kd.bos.dataentity.metadata.ISimpleProperty, written from this project's calls.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {

    /** The column's JDBC type (java.sql.Types). */
    int getDbType();
}
