/*
 * Sorts master data into three groups, each with an int code and a default entity name, and maps
 * entity names or DataValueTypeEnum values onto them.
 */
package kd.fi.v2.fah.constant;

import static kd.fi.v2.fah.constant.FahEntityPageConstant.BD_ACCOUNTVIEW;
import static kd.fi.v2.fah.constant.FahEntityPageConstant.BOS_ASSISTANTDATA_DETAIL;

import java.util.Locale;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

public enum MasterDataGroupTypeEnum {
    /**
     * Base_Prop has no default entity name, so getDefaultEntityName returns null for it.
     */
    Base_Prop(0, null),
    Assist_Prop(1, BOS_ASSISTANTDATA_DETAIL),
    GL_Account(2, BD_ACCOUNTVIEW);

    final int code;
    final String defaultEntityName;

    MasterDataGroupTypeEnum(int code, String entityName) {
        this.code = code;
        this.defaultEntityName = entityName;
    }

    public int getCode() {
        return code;
    }

    public String getDefaultEntityName() {
        return defaultEntityName;
    }

    /**
     * Lowercases with Locale.ROOT, so "BD_AccountView" still matches; null gives null, while any
     * other unmatched name gives Base_Prop rather than null.
     */
    public static MasterDataGroupTypeEnum parse(String entityName) {
        if (entityName == null) {
            return null;
        }
        switch (entityName.toLowerCase(Locale.ROOT)) {
            case BOS_ASSISTANTDATA_DETAIL:
                return Assist_Prop;
            case BD_ACCOUNTVIEW:
                return GL_Account;
            default:
                return Base_Prop;
        }
    }

    /**
     * Unlike parse, null and unlisted types give null; the two other listed types fold into
     * Base_Prop alongside BaseProp.
     */
    public static MasterDataGroupTypeEnum convert(DataValueTypeEnum entityType) {
        if (entityType != null) {
            switch (entityType) {
                case AssistProp:
                    return Assist_Prop;
                case Kingdee_AccountTable:
                    return GL_Account;
                case Kingdee_CashFlow:
                case Kingdee_AcctAssistDim:
                case BaseProp:
                    return Base_Prop;
                default:
                    break;
            }
        }
        return null;
    }

    public static boolean isMasterDataType(DataValueTypeEnum entityType) {
        return convert(entityType) != null;
    }
}
