// Stand-in for the platform's class kd.bos.db.DBRoute, written from this project's calls:
// only names a database; the stand-in has one embedded database for all routes.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute("sys.meta");
    public static final DBRoute basedata = new DBRoute("sys");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
