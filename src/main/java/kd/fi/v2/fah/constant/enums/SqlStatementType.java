/*
 * Names the four kinds of SQL statement: insert, update, delete and query.
 */
package kd.fi.v2.fah.constant.enums;

public enum SqlStatementType {
    Insert,
    Update,
    Delete,
    Query,
}
