/*
 * Hands out a new SQLDataSource as the DataSource on every call.
 */
package kd.fi.ai.event;

public class DataSourceFactory {
    
    public static DataSource getDataSource() {
        return new SQLDataSource();
    }
}
