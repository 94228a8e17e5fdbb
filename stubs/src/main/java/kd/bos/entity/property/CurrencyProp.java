// Stand-in for the platform's class kd.bos.entity.property.CurrencyProp, written from this project's calls.
package kd.bos.entity.property;

public class CurrencyProp extends BasedataProp {
}
