// Stand-in for the platform's interface kd.bos.db.ResultSetHandler, written from this project's calls.
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
