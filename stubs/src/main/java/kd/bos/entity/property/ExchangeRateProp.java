// Stand-in for the platform's class kd.bos.entity.property.ExchangeRateProp, written from this project's calls.
package kd.bos.entity.property;

public class ExchangeRateProp extends DecimalProp {
}
