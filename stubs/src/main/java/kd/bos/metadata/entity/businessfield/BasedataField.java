package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;
// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.BasedataField, written from this project's calls.
public class BasedataField extends Field<Object> {
}
