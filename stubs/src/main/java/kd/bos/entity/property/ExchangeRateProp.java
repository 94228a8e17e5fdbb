package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.ExchangeRateProp, written from this project's calls.
public class ExchangeRateProp extends DecimalProp {
}
