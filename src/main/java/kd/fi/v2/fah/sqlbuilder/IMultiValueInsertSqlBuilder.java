package kd.fi.v2.fah.sqlbuilder;

/**
 * 多值集合SQL构建器:
 * 1) 可构建为Insert Values(...),(...), 多行记录SQL命令
 *
 * @param <BATCH_ID>
 */
public interface IMultiValueInsertSqlBuilder<BATCH_ID> extends IInsertSqlBuilder<BATCH_ID> {
}
