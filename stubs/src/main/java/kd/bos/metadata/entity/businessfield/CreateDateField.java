package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;
// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.CreateDateField, written from this project's calls.
public class CreateDateField extends DateTimeField {
}
