package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.CurrencyProp, written from this project's calls.
public class CurrencyProp extends BasedataProp {
}
