/*
 * Describes a mapping structure as an input group and an output group of flex fields, and finds
 * output columns by referenced entity or by reference type. The default index lookups all go
 * through searchOutputColumn and turn the found field's sequence number into an int. Two enums
 * give the numeric codes for which parameter group is meant and which lookup kind to use.
 */
package kd.fi.v2.fah.models.mapping;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.flex.IFlexFieldMeta;
import kd.fi.v2.fah.models.flex.IFlexGrpMeta;
import kd.fi.v2.fah.sqlbuilder.IFlexFieldLookup;

public interface IMappingStructureMeta<FIELD extends IFlexFieldMeta,
                                        GRP extends IFlexGrpMeta<FIELD>> extends IFlexFieldLookup<FIELD> {

    /**
     * The input group is left out of both fastjson and Jackson serialization; the output group has
     * no such annotation.
     */
    @JSONField(
            serialize = false
    )
    @JsonIgnore
    GRP getInputParamMeta();

    GRP getOutputParamMeta();

    FIELD searchOutputColumn(ColumnLookupType lookupType, String refEntity, Long refTypeId);

    /**
     * A field with seq 3 gives 3; when no field is found the result is -1, not null, so callers
     * must test for -1.
     */
    default Integer searchOutputColumnIndex(ColumnLookupType lookupType, String refEntity, Long refTypeId) {
        FIELD meta = this.searchOutputColumn(lookupType, refEntity, refTypeId);
        return meta != null ? meta.getSeq().intValue() : -1;
    }

    default Integer searchOutputColumnIndexByRefEntity(String refEntity) {
        return this.searchOutputColumnIndex(ColumnLookupType.RefEntity, refEntity, null);
    }

    default Integer searchOutputColumnIndexByRefType(String refEntity, Long refType) {
        return this.searchOutputColumnIndex(ColumnLookupType.RefType, refEntity, refType);
    }

    /**
     * Output_Params has code 0 and Input_Params has code 1, so codes do not follow declaration
     * order; use getCode and parseType, not ordinal.
     */
    public static enum MappingParamMetaType {
        Input_Params(1),
        Output_Params(0),
        All_Params(2);

        private final int code;

        private MappingParamMetaType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Codes 0, 1 and 2 map to the constants above; any other code returns null.
         */
        public static MappingParamMetaType parseType(int code) {
            switch (code) {
                case 0:
                    return Output_Params;
                case 1:
                    return Input_Params;
                case 2:
                    return All_Params;
                default:
                    return null;
            }
        }
    }

    public static enum ColumnLookupType {
        RefType((byte)0),
        RefEntity((byte)1);

        byte index;

        private ColumnLookupType(byte index) {
            this.index = index;
        }

        public byte getIndex() {
            return this.index;
        }
    }
}
