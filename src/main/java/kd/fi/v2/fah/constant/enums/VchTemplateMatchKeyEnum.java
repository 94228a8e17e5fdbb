/*
 * Lists voucher template keys, each with a code, a path-like description and an optional mark
 * character. isKeyMatched tests whether a raw key names one of these codes, bare, quoted or
 * brace-wrapped, or is a field carrying the fah_e_ prefix, bare or quoted.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 凭证模板映射字段
 */
public enum VchTemplateMatchKeyEnum {

    FieldName("FieldName", "FilterCondition.FilterRow.FieldName","\""),
    ExprTran("ExprTran", "",null ),
    Expression("Expression", "FilterSet.ExprTran(Expression)", null),
    SourceAndTargetFieldcol("SourceAndTargetFieldcol", "SourceAndTargetFieldcol Key = \"fah_e_\"", null),
    ExplanationSet("ExplanationSet", "BizGroups.VchEntrys.ExplanationSet","{"),
    Exp("Exp","BizGroups.VchEntrys.AcctsSet",null),
    LocalAmountSet("LocalAmountSet", "BizGroups.VchEntrys.LocalAmountSet","\""),
    OriAmountSet("OriAmountSet", "BizGroups.VchEntrys.OriAmountSet","\""),
    SourceFieldKey("SourceFieldKey", "AcctsSet.FactorMaps.SourceFieldKey","\""),
    Expvalentity("Expvalentity","AcctsSet.FactorMaps.Expvalentity","\"" ),
            ;
    public static final String DATAMODEL_PREFIX = "fah_e_";
    private final String code;
    private final String desc;

    private final String mark;

    VchTemplateMatchKeyEnum(String code, String desc, String mark) {
        this.code = code;
        this.desc = desc;
        this.mark = mark;
    }

    /**
     * Any key beginning with fah_e_, or with a quote followed by fah_e_, matches on the first pass
     * of the loop. Otherwise a key matches only when it equals some code exactly, in quotes or in
     * braces, so "{ExplanationSet}" and "\"Exp\"" are true while "Explanation" is false. The key
     * must not be null, since startsWith is called on it.
     */
    public static boolean isKeyMatched(String key) {
        VchTemplateMatchKeyEnum[] values = VchTemplateMatchKeyEnum.values();
        for (VchTemplateMatchKeyEnum value : values) {
            if (value.getCode().equals(key) || key.startsWith(DATAMODEL_PREFIX)) {
                return true;
            }
            final String s = "\"" + value.getCode() + "\"";
            final String s1 = "{" + value.getCode() + "}";
            if (s.equals(key) || s1.equals(key) || key.startsWith("\"" + DATAMODEL_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getMark() {
        return mark;
    }
}
