package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.AmountProp, written from this project's calls.
public class AmountProp extends DecimalProp {
}
