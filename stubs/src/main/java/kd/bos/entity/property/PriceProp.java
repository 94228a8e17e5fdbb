package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.PriceProp, written from this project's calls.
public class PriceProp extends DecimalProp {
}
