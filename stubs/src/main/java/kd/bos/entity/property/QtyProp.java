package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.QtyProp, written from this project's calls.
public class QtyProp extends DecimalProp {
}
