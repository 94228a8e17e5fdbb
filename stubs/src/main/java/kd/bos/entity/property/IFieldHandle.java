// Stand-in for the platform class kd.bos.entity.property.IFieldHandle, written from this project's calls:
// a field of an entity: whether vouchers may use it, and the filter fields it offers.
package kd.bos.entity.property;

import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;

public interface IFieldHandle {

    boolean isAllowvoucher();

    List<FilterField> createFilterFields(MainEntityType mainType);
}
