/*
 * Validation context keyed by String numbers whose validated values are Long IDs. Result rows are
 * matched on their "number" field, and the "id" field becomes the entry's new value.
 */
package kd.fi.v2.fah.validator.context;

import java.util.Map;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.validator.IUpdatableRef;

/**
 * 以NUMBER/Key批量去校验ID
 */
public class NumberKeyBatchValidateContext<REF extends IUpdatableRef<Long>>
        extends AbstractMasterDataValidateContext<Object, String, Long, REF> {

    public NumberKeyBatchValidateContext(MasterDataGroupTypeEnum masterDataGrpType, Long orgId) {
        super(masterDataGrpType, orgId);
    }

    public NumberKeyBatchValidateContext(MasterDataGroupTypeEnum masterDataGrpType) {
        super(masterDataGrpType);
    }

    @Override
    protected String getDataKeyFieldName() {
        return "number";
    }

    @Override
    protected String getValidateValueFieldName() {
        return "id";
    }

    @Override
    public boolean processValidateResult(@NotNull Object dataType, @NotNull Map<String, Object> rowData,
                                         boolean needUpdateRef) {
        // A row {number: "1001", id: 100} sets 100 on the entry registered under dataType and key
        // "1001". A row whose number was never registered returns false.
        return updateValidateValue(dataType, ObjectConverterFactory.convert(rowData.get(getDataKeyFieldName()), String.class),
                ObjectConverterFactory.convert(rowData.get(getValidateValueFieldName()), Long.class), needUpdateRef);
    }
}
