// Stand-in for the platform's class kd.bos.entity.property.QtyProp, written from this project's calls.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {
}
