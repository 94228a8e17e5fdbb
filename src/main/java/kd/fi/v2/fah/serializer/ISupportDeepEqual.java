package kd.fi.v2.fah.serializer;

/**
 * 标识类可以进行简单的两个对象的序列化比较deepEqual
 *
 */
public interface ISupportDeepEqual {
}
