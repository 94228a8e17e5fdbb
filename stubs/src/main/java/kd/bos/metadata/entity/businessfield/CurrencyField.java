// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.CurrencyField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class CurrencyField extends BasedataField {
}
