/*
 * Validation context keyed by Long IDs whose validated values are String numbers. Result rows are
 * matched on their "id" field, and the "number" field becomes the entry's new value.
 */
package kd.fi.v2.fah.validator.context;

import java.util.Map;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.validator.IUpdatableRef;

/**
 * 以ID/Key批量去校验NUMBER/ID
 */
public class IDKeyBatchValidateContext<REF extends IUpdatableRef<String>>
        extends AbstractMasterDataValidateContext<Object, Long, String, REF> {

    public IDKeyBatchValidateContext(MasterDataGroupTypeEnum masterDataGrpType, Long orgId) {
        super(masterDataGrpType, orgId);
    }

    public IDKeyBatchValidateContext(MasterDataGroupTypeEnum masterDataGrpType) {
        super(masterDataGrpType);
    }

    @Override
    protected String getDataKeyFieldName() {
        return "id";
    }

    @Override
    protected String getValidateValueFieldName() {
        return "number";
    }

    @Override
    public boolean processValidateResult(@NotNull Object dataType, @NotNull Map<String, Object> rowData,
                                         boolean needUpdateRef) {
        // A row {id: 100, number: "1001"} sets "1001" on the entry registered under dataType and
        // key 100. A row whose id was never registered returns false.
        return updateValidateValue(dataType, ObjectConverterFactory.convert(rowData.get(getDataKeyFieldName()), Long.class),
                ObjectConverterFactory.convert(rowData.get(getValidateValueFieldName()), String.class), needUpdateRef);
    }
}
