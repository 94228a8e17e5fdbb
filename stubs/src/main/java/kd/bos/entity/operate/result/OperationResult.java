// Stand-in for the platform's class kd.bos.entity.operate.result.OperationResult, written from this project's calls:
// whether an operation succeeded, and its error messages.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<String> errors = new ArrayList<>();

    public void addError(String message) {
        errors.add(message);
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public String getAllErrorOrValidateInfo() {
        return String.join("; ", errors);
    }
}
