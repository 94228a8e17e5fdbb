package kd.fi.v2.fah.sqlbuilder.filter;

/**
 * 过滤器组成员, 空接口, 用于标识允许放入过滤器组的元素
 */
public interface ISimpleQFilterGroupItem {
}
