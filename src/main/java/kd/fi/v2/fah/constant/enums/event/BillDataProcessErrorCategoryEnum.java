/*
 * Lists the outcomes of processing a bill, from the initial state through per-stage generation
 * failures to reasons a reversal is refused. Each constant carries a string code and a
 * multilingual description whose resource key is the enum's simple name, an underscore and the
 * code. getBillStatusErrorByCode turns a stored code back into a constant, and isSkip builds on
 * that lookup to split codes into skip and non-skip categories.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum BillDataProcessErrorCategoryEnum {
    /**
     * Codes 0 to 11 cover the generation stages and 50 to 53 cover reversal; a code changed here
     * must be changed in the case labels of getBillStatusErrorByCode too, because that switch
     * matches literal strings rather than reading this field.
     */
    START("0", new MultiLangEnumBridge("初始状态", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_0", "fi-ai-common")),
    BILL_STATUS_ERROR("1", new MultiLangEnumBridge("单据不满足注册要求", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_1", "fi-ai-common")),
    LOCK_FAILED("2", new MultiLangEnumBridge("单据正在生成中", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_2", "fi-ai-common")),
    VCH_CREATED("3", new MultiLangEnumBridge("单据已经生总账凭证不能重复生成", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_3", "fi-ai-common")),
    UNMATCHED_DISPATCH_RULE("4", new MultiLangEnumBridge("单据未匹配到分流规则", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_4", "fi-ai-common")),
    UNMATCHED_GEN_RULE("5", new MultiLangEnumBridge("单据未匹配到事件生成规则", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_5", "fi-ai-common")),
    EVT_HEAD_HAS_FAILED("6", new MultiLangEnumBridge("单据存在部分未生成的事件头", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_6", "fi-ai-common")),
    EVT_HAS_FAILED("7", new MultiLangEnumBridge("单据生成事件失败", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_7", "fi-ai-common")),
    XLA_HAS_FAILED("8", new MultiLangEnumBridge("单据生成子分类账失败", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_8", "fi-ai-common")),
    FAH_VCH_HAS_FAILED("9", new MultiLangEnumBridge("汇总生成接口凭证记录失败", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_9", "fi-ai-common")),
    GL_VCH_HAS_FAILED("10", new MultiLangEnumBridge("推送总账失败", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_10", "fi-ai-common")),
    GL_VCH_SUBMIT_FAILED("11", new MultiLangEnumBridge("总账凭证提交失败", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_11", "fi-ai-common")),
    NO_GEN_GLVOUCHER("50", new MultiLangEnumBridge("单据未生成凭证无需冲销。", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_50", "fi-ai-common")),
    BILL_IS_REVERSE("51", new MultiLangEnumBridge("单据已冲销，无需重复冲销。", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_51", "fi-ai-common")),
    GLVOUCHER_PERIOD_CLOSE("52", new MultiLangEnumBridge("单据生成的凭证所在期间已关闭，无法冲销。", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_52", "fi-ai-common")),
    BILL_NOT_SATISFIED_REVERSE("53", new MultiLangEnumBridge("单据不满足冲销条件。", BillDataProcessErrorCategoryEnum.class.getSimpleName() + "_53", "fi-ai-common")),
    ;
    final String code;

    final MultiLangEnumBridge desc;

    BillDataProcessErrorCategoryEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    /**
     * Maps a code string to its constant by exact match; any unlisted code, such as "12" or "abc",
     * falls back to START instead of failing. A null code throws NullPointerException, as any
     * switch on a null string does.
     */
    public static BillDataProcessErrorCategoryEnum getBillStatusErrorByCode(String code) {
        switch (code) {
            case "0":
                return START;
            case "1":
                return BILL_STATUS_ERROR;
            case "2":
                return LOCK_FAILED;
            case "3":
                return VCH_CREATED;
            case "4":
                return UNMATCHED_DISPATCH_RULE;
            case "5":
                return UNMATCHED_GEN_RULE;
            case "6":
                return EVT_HEAD_HAS_FAILED;
            case "7":
                return EVT_HAS_FAILED;
            case "8":
                return XLA_HAS_FAILED;
            case "9":
                return FAH_VCH_HAS_FAILED;
            case "10":
                return GL_VCH_HAS_FAILED;
            case "11":
                return GL_VCH_SUBMIT_FAILED;
            case "50":
                return NO_GEN_GLVOUCHER;
            case "51":
                return BILL_IS_REVERSE;
            case "52":
                return GLVOUCHER_PERIOD_CLOSE;
            case "53":
                return BILL_NOT_SATISFIED_REVERSE;
            default:
                return START;
        }
    }

    /**
     * True for categories 1 to 4 and 50 to 53; false for START, the stage failures 5 to 11 and any
     * unknown code, since unknown codes resolve to START. For example "2" (LOCK_FAILED) returns
     * true, while "8" (XLA_HAS_FAILED) and "99" return false.
     */
    public static boolean isSkip(String code) {
        switch (getBillStatusErrorByCode(code)) {
            case BILL_STATUS_ERROR:
            case LOCK_FAILED:
            case VCH_CREATED:
            case UNMATCHED_DISPATCH_RULE:
            case NO_GEN_GLVOUCHER:
            case BILL_IS_REVERSE:
            case GLVOUCHER_PERIOD_CLOSE:
            case BILL_NOT_SATISFIED_REVERSE:
                return true;
            default:
                return false;
        }
    }
}
