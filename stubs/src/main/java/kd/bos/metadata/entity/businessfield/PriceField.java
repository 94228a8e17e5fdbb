// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.PriceField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DecimalField;
public class PriceField extends DecimalField {
}
