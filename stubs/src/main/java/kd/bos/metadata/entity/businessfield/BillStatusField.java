// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.BillStatusField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.ComboField;
public class BillStatusField extends ComboField {
}
