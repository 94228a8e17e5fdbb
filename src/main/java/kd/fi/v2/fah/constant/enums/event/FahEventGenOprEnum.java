/*
 * Lists the event generation operations a bill action can trigger, each with a string code and a
 * multilingual description, and resolves stored codes through byCode.
 */
package kd.fi.v2.fah.constant.enums.event;

import java.util.Objects;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 事件生成操作 对应单据操作
 */
public enum FahEventGenOprEnum {
    /**
     * 创建最终事件
     */
    CREATE_EVENT("1", new MultiLangEnumBridge("创建最终事件", FahEventGenOprEnum.class.getSimpleName() + "_1", "fi-ai-common")),

    /**
     * 仅传总账
     */
    DELIVER_GL("2", new MultiLangEnumBridge("仅传总账", FahEventGenOprEnum.class.getSimpleName() + "_3", "fi-ai-common")),

    /**
     * 创建最终事件并传凭证
     */
    CREATE_EVENT_DELIVER_GL("3", new MultiLangEnumBridge("创建最终事件并传总账", FahEventGenOprEnum.class.getSimpleName() + "_2", "fi-ai-common")),

    /**
     * 创建暂存事件
     */
    CREATE_TMP_EVENT("4", new MultiLangEnumBridge("创建暂存事件", FahEventGenOprEnum.class.getSimpleName() + "_4", "fi-ai-common")),

    /**
     * 冲销事件及会计分录
     */

    REVERSE_GL_XLA_EVENT("9", new MultiLangEnumBridge("冲销事件及会计分录", FahEventGenOprEnum.class.getSimpleName() + "_5", "fi-ai-common")),
    ;


    /**
     * Codes run "1" to "4" and then "9". The description resource suffix is set separately from
     * the code, so DELIVER_GL with code "2" uses _3 and REVERSE_GL_XLA_EVENT with code "9" uses
     * _5.
     */
    final String code;

    final MultiLangEnumBridge desc;

    FahEventGenOprEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans every constant for an exact code match; an unknown or null code, for example "5",
     * throws IllegalArgumentException rather than returning null.
     */
    public static FahEventGenOprEnum byCode(String code) {
        for (FahEventGenOprEnum fahEventGenOprEnum : values()) {
            if (Objects.equals(code, fahEventGenOprEnum.code)) {
                return fahEventGenOprEnum;
            }
        }
        throw new IllegalArgumentException("not define code in FahEventGenOprEnum: " + code);
    }
}
