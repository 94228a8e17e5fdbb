// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.CreateDateField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;
public class CreateDateField extends DateTimeField {
}
