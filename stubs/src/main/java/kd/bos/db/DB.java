// Stand-in for the platform's class kd.bos.db.DB, written from this project's calls: runs the project's SQL on one
// embedded H2 database per JVM (all routes share it); the schema comes from the classpath resource /schema.sql.
package kd.bos.db;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.ListDataSet;

public class DB {

    private static final AtomicLong IDS = new AtomicLong(100000L);
    private static Connection connection;

    public static synchronized Connection getConnection() {
        try {
            if (connection == null) {
                connection = DriverManager.getConnection("jdbc:h2:mem:fiaifah;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
                try (java.io.Reader schema = new InputStreamReader(DB.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8)) {
                    org.h2.tools.RunScript.execute(connection, schema);
                }
            }
            return connection;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an update; true when it changed a row. */
    public static synchronized boolean execute(DBRoute route, String sql, Object... params) {
        return update(sql, params) > 0;
    }

    private static synchronized int update(String sql, Object[] params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static synchronized int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        int[] counts = new int[paramsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = update(sql, paramsList.get(i));
        }
        return counts;
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.getSQL(), sql.getParams());
    }

    public static synchronized <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return query(route, sql.getSQL(), sql.getParams(), handler);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return query(route, sql, params, resultSet -> {
            ResultSetMetaData meta = resultSet.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                }
                rows.add(row);
            }
            return new ListDataSet(rows);
        });
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.getSQL(), sql.getParams());
    }

    public static boolean exitsTable(DBRoute route, String tableName) {
        return query(route, "select count(*) from information_schema.tables where lower(table_name) = ?", new Object[]{tableName.toLowerCase()},
                resultSet -> resultSet.next() && resultSet.getInt(1) > 0);
    }

    public static List<String> getColumnNames(DBRoute route, String tableName) {
        return query(route, "select column_name from information_schema.columns where lower(table_name) = ? order by ordinal_position",
                new Object[]{tableName.toLowerCase()}, resultSet -> {
                    List<String> names = new ArrayList<>();
                    while (resultSet.next()) {
                        names.add(resultSet.getString(1).toLowerCase());
                    }
                    return names;
                });
    }

    /** New long ids, unique in this JVM. */
    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = IDS.incrementAndGet();
        }
        return ids;
    }

    public static String[] genStringIds(String tableName, int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        return ids;
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i];
            statement.setObject(i + 1, param instanceof Character ? param.toString() : param);
        }
        return statement;
    }
}
