/*
 * Fuzzy-match strategies for account mapping; each constant carries its system parameter value.
 */
package kd.fi.ai.enums;

/**
 * 科目映射模糊匹配策略（系统参数 accountMapFuzzyMatchStrategy 的取值）
 */
public enum AccMapFuzzyMatchStrategyEnum {
    LONG_NUMBER("longnumber");

    private final String value;

    AccMapFuzzyMatchStrategyEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares case-insensitively; for example, "LongNumber" gives LONG_NUMBER. An unknown value
     * or null returns null.
     */
    public static AccMapFuzzyMatchStrategyEnum parseByValue(String value) {
        for (AccMapFuzzyMatchStrategyEnum strategy : values()) {
            if (strategy.value.equalsIgnoreCase(value)) {
                return strategy;
            }
        }
        return null;
    }
}
