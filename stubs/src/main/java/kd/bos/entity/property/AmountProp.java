// Stand-in for the platform's class kd.bos.entity.property.AmountProp, written from this project's calls.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}
