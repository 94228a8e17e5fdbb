// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.BasedataField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;
public class BasedataField extends Field<Object> {
}
