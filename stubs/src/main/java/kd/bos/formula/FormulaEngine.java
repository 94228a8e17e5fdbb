// Stand-in for the platform's class kd.bos.formula.FormulaEngine, written from this project's calls: scans a formula
// into names (letters, digits, '_', '.'); a name followed by '(' is a function, other names are variables; text in
// quotes, numbers and the words and/or/not/true/false/null are neither. Brackets must balance.
package kd.bos.formula;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.formula.excel.Expr;

public class FormulaEngine {

    private static final Set<String> WORDS = Set.of("and", "or", "not", "true", "false", "null");

    public static String[] extractVariables(String formula) {
        return parseFormula(formula).getVariables().toArray(new String[0]);
    }

    public static Expr parseFormula(String formula) {
        Set<String> variables = new LinkedHashSet<>();
        List<String> functions = new ArrayList<>();
        int depth = 0;
        for (int i = 0; i < formula.length(); ) {
            char c = formula.charAt(i);
            if (c == '"' || c == '\'') {
                int end = formula.indexOf(c, i + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed text in " + formula);
                }
                i = end + 1;
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int start = i;
                while (i < formula.length() && (Character.isLetterOrDigit(formula.charAt(i)) || "_.$".indexOf(formula.charAt(i)) >= 0)) {
                    i++;
                }
                String name = formula.substring(start, i);
                int next = i;
                while (next < formula.length() && formula.charAt(next) == ' ') {
                    next++;
                }
                if (next < formula.length() && formula.charAt(next) == '(') {
                    functions.add(name);
                } else if (!WORDS.contains(name.toLowerCase())) {
                    variables.add(name);
                }
            } else {
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (depth < 0) {
                    throw new IllegalArgumentException("unbalanced ')' in " + formula);
                }
                i++;
            }
        }
        if (depth != 0) {
            throw new IllegalArgumentException("unbalanced '(' in " + formula);
        }
        return new Expr(formula, new ArrayList<>(variables), functions);
    }
}
