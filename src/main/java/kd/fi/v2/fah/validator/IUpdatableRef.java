/*
 * Contract for updating a reference of type T by id and for building the message shown when such
 * an update fails.
 */
package kd.fi.v2.fah.validator;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.validator.context.BasePropReferenceInfo;

public interface IUpdatableRef<T> {

    boolean updateReference(Object id, T ref);

    String getUpdateErrorMsg(MasterDataGroupTypeEnum groupTypeEnum, Object id, BasePropReferenceInfo refMap);
}
