// Stand-in for the vendor module's class kd.bos.ext.bd.metadata.field.CustomerField, written from this project's calls: a base-data field of form metadata.
package kd.bos.ext.bd.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class CustomerField extends BasedataField {
}
