// Stand-in for the platform's class kd.bos.entity.property.PriceProp, written from this project's calls.
package kd.bos.entity.property;

public class PriceProp extends DecimalProp {
}
