/*
 * Runs a list of validators in the order they were added and returns the first message that
 * StringUtils.isEmpty does not reject; a null value skips every check. Each validator's doValidate
 * is called directly, so any next links set on those validators are not followed here.
 */
package kd.fi.v2.fah.validator;

import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.utils.StringUtils;

/**
 * 校验器链
 *
 */
public class AbValidatorChain {

    private List<AbValidator> validators = new LinkedList<AbValidator>();

    public void addValidator(AbValidator validator) {
        this.validators.add(validator);
    }


    public String validate(Object value) {
        if (null == value) {
            return null;
        }
        for (AbValidator validator : validators) {
            String msg = validator.doValidate(value);
            if (!StringUtils.isEmpty(msg)) {
                return msg;
            }
        }
        return null;
    }
}
