// Stand-in for the platform's class kd.bos.entity.function.UDFunctionVisitor, written from this project's calls:
// collects the names of the functions a formula calls.
package kd.bos.entity.function;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UDFunctionVisitor {

    private final Set<String> funcNames = new LinkedHashSet<>();

    public void visitFunctions(List<String> functions) {
        funcNames.addAll(functions);
    }

    public Set<String> getFuncNames() {
        return funcNames;
    }
}
