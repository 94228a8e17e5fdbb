// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.ModifyDateField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;
public class ModifyDateField extends DateTimeField {
}
