/*
 * Supplies validators for AbValidator chains: one shared, lazily created instance for each type
 * check (number, integer, boolean, string) and a fresh instance for each per-field limit (text
 * length, decimal precision, date pattern), plus a no-op. Each returns a localized message when a
 * check fails and null when it passes. The getters are synchronized, so each type-check instance
 * is built once, on first request.
 */
package kd.fi.v2.fah.validator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

public class ValidatorFactory {

    private volatile static NumberTypeValidator numberInstance = null;

    private volatile static IntTypeValidator intInstance = null;

    private volatile static BoolTypeValidator boolInstance = null;

    private volatile static StringTypeValidator stringInstance = null;

    public static synchronized NumberTypeValidator getNumberInstance() {
        if (numberInstance == null) {
            numberInstance = new NumberTypeValidator();
        }
        return numberInstance;
    }

    public static synchronized IntTypeValidator getIntInstance() {
        if (intInstance == null) {
            intInstance = new IntTypeValidator();
        }
        return intInstance;
    }

    public static synchronized BoolTypeValidator getBoolInstance() {
        if (boolInstance == null) {
            boolInstance = new BoolTypeValidator();
        }
        return boolInstance;
    }

    public static synchronized StringTypeValidator getStringInstance() {
        if (stringInstance == null) {
            stringInstance = new StringTypeValidator();
        }
        return stringInstance;
    }

    /**
     * Takes a primitive int, so the boxed maxLength is never null.
     */
    public static TextLengthValidator createTextLengthValidator(int maxLength) {
        return new TextLengthValidator(maxLength);
    }

    public static PrecisionValidator createPrecisionValidator(int precision) {
        return new PrecisionValidator(precision);
    }

    public static DateValidator createDateValidator(String datePattern) {
        return new DateValidator(datePattern);
    }

    /**
     * Its own check always passes; if it is linked, validate still continues to its next node.
     */
    public static AbValidator createNothingValidator() {
        return new AbValidator() {
            @Override
            protected String doValidate(Object value) {
                // 不做校验
                return null;
            }
        };
    }

    public static class TextLengthValidator extends AbValidator<String> {

        private Integer maxLength;

        public TextLengthValidator(Integer maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        protected String doValidate(String value) {

            // Fails only when the text is longer than maxLength, e.g. with a limit of 5, "abcdef"
            // (6 characters) fails and "abcde" passes.
            return maxLength < value.length() ? buildErrorMsg(value) : null;
        }

        private String buildErrorMsg(String value) {
            return String.format(ResManager.loadKDString("字符“%1$s”长度超过限制，最大长度：“%2$d”", "ValidatorFactory_0", "fi-ai-common", new Object[0]),
                    value, maxLength);
        }
    }

    public static class NumberTypeValidator extends AbValidator<Object> {
        private NumberTypeValidator() {
        }

        @Override
        protected String doValidate(Object value) {
            // Accepts any Number subclass, including Integer, Long, Double and BigDecimal.
            return value instanceof Number ? null : buildErrorMsg(value);
        }


        private String buildErrorMsg(Object value) {
            return String.format(ResManager.loadKDString("“%1$s”不是数值类型", "ValidatorFactory_1", "fi-ai-common", new Object[0]), value);
        }
    }

    public static class IntTypeValidator extends AbValidator<Object> {
        private IntTypeValidator() {
        }

        @Override
        protected String doValidate(Object value) {
            // Only Integer and Short pass; BigDecimal, Double and Float get the not-integer
            // message, other Number types such as Long, Byte or BigInteger get the range message,
            // and non-numbers get the not-integer message.
            if (value instanceof Integer || value instanceof Short) {
                return null;
            }

            if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
                return String.format(ResManager.loadKDString("“%1$s”不是整数类型", "ValidatorFactory_6", "fi-ai-common", new Object[0]),value);
            }

            if (value instanceof Number) {
                // -2147483648 2147483647
                return String.format(ResManager.loadKDString("整数范围应该在-2147483648到2147483647之间", "ValidatorFactory_7", "fi-ai-common", new Object[0]),value);
            }

            return String.format(ResManager.loadKDString("“%1$s”不是整数类型", "ValidatorFactory_6", "fi-ai-common", new Object[0]),value);
        }

    }

    public static class BoolTypeValidator extends AbValidator<Object> {
        private BoolTypeValidator() {
        }

        @Override
        protected String doValidate(Object value) {

            return value instanceof Boolean ? null : buildErrorMsg(value);
        }

        private String buildErrorMsg(Object value) {
            return String.format(ResManager.loadKDString("“%1$s”不是布尔类型", "ValidatorFactory_2", "fi-ai-common", new Object[0]), value);
        }
    }

    public static class StringTypeValidator extends AbValidator<Object> {

        private StringTypeValidator() {

        }

        @Override
        protected String doValidate(Object value) {
            return value instanceof String ? null : buildErrorMsg(value);
        }

        private String buildErrorMsg(Object value) {
            return String.format(ResManager.loadKDString("“%1$s”不是字符类型", "ValidatorFactory_3", "fi-ai-common", new Object[0]), value);
        }
    }

    public static class PrecisionValidator extends AbValidator<Number> {
        private Integer precision;

        public PrecisionValidator(Integer precision) {
            this.precision = precision;
        }

        @Override
        protected String doValidate(Number value) {

            // toPlainString avoids scientific notation and keeps the scale, so Double 1.0E-7
            // becomes "0.00000010", which trims to seven decimals, and BigDecimal 1.50 yields
            // "50", which trims to one.
            String numStr;
            if (value instanceof BigDecimal) {
                numStr = ((BigDecimal) value).toPlainString();
            } else {
                // 其他类型，先转换为BigDecimal
                numStr = new BigDecimal(value.toString()).toPlainString();
            }

            // 获取小数位
            if (numStr.contains(".")) {
                // 获取小数部分
                String decimal = numStr.substring(numStr.indexOf(".") + 1);
                // 去掉末尾多余的0 12345600 -> 123456
                String s = decimal.replaceAll("0+$", "");
                // With precision 2, 12.3400 gives "3400", trimmed to "34", and passes, while 1.005
                // gives "005" of length 3 and fails; a plain string with no point always passes.
                return precision < s.length() ? (getErrorMsg(value)) : null;
            }

            return null;
        }

        private String getErrorMsg(Number value) {
            return String.format(ResManager.loadKDString("数值“%1$s”精度超过限制，最大精度：“%2$d”", "ValidatorFactory_4", "fi-ai-common", new Object[0]),
                    value, precision);
        }
    }

    public static class DateValidator extends AbValidator<String> {
        private String datePattern;

        /**
         * Each validator owns one SimpleDateFormat, which is not thread-safe, so using one
         * DateValidator from several threads needs outside coordination.
         */
        private SimpleDateFormat sdf;

        public DateValidator(String datePattern) {
            this.datePattern = datePattern;
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException when the validator is created.
            this.sdf = new SimpleDateFormat(datePattern);
        }

        @Override
        protected String doValidate(String value) {
            try {
                // parse can accept trailing text or loose digits, so the round-trip comparison
                // below rejects these as well; e.g. with pattern yyyy-MM-dd, "2018-2-5" formats
                // back as "2018-02-05" and fails.
                Date date = sdf.parse(value);

                // 宽松解析会把非法日期自动转换，例如2018年2月29号会转化为2018年3月1号
                String format = sdf.format(date);
                // 再将转换后的日期进行比较，如果不一致，就说明格式有问题
                return value.equals(format) ? null : getErrorMsg(value);
            } catch (Exception e) {
                // Unparseable text throws ParseException, which is turned into the same format
                // message.
                return getErrorMsg(value);
            }
        }

        private String getErrorMsg(String value) {
            return String.format(ResManager.loadKDString("“%1$s”日期格式错误：“%2$s”", "ValidatorFactory_5", "fi-ai-common", new Object[0]),
                    value, this.datePattern);
        }
    }

}
