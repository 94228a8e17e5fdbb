// Stand-in for the platform's class kd.bos.formula.FormulaEngine, written from this project's calls: parses a formula
// into the expression tree of kd.bos.formula.excel (names with '.' are CompoundIds, a name followed by '(' is a
// FunCall, "x.f(..)" and "x.f" after a value are method and property calls; text in quotes, numbers, true/false/null
// are Literals, "@name" a Macro; operators or ||, and &&, not !, = == <> != < > <= >= in like, + - &, * / %, unary - +;
// brackets give a Paren or, holding a comma list, an ExprList; "expr AS name" or "expr name" a NamedExpr). A formula
// that does not parse throws an IllegalArgumentException.
package kd.bos.formula;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.formula.excel.BinaryExpr;
import kd.bos.formula.excel.CompoundId;
import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.ExprList;
import kd.bos.formula.excel.FunCall;
import kd.bos.formula.excel.Literal;
import kd.bos.formula.excel.Macro;
import kd.bos.formula.excel.NamedExpr;
import kd.bos.formula.excel.Paren;
import kd.bos.formula.excel.UnaryExpr;

public class FormulaEngine {

    public static String[] extractVariables(String formula) {
        return parseFormula(formula).getVariables().toArray(new String[0]);
    }

    public static Expr parseFormula(String formula) {
        return new Parser(formula).parse();
    }

    private static final class Parser {
        private static final Set<String> COMPARE = Set.of("=", "==", "<>", "!=", "<", ">", "<=", ">=");
        private static final Set<String> WORDS = Set.of("and", "or", "not", "in", "like", "as", "true", "false", "null");
        private final String text;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String text) {
            this.text = text;
            for (int i = 0; i < text.length(); ) {
                char c = text.charAt(i);
                int start = i;
                if (Character.isWhitespace(c)) {
                    i++;
                    continue;
                } else if (c == '"' || c == '\'') {
                    i = text.indexOf(c, i + 1) + 1;
                    if (i == 0) {
                        throw error("unclosed text");
                    }
                } else if (Character.isDigit(c)) {
                    while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                        i++;
                    }
                } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '@') {
                    i++;
                    while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_.$".indexOf(text.charAt(i)) >= 0)) {
                        i++;
                    }
                } else if (i + 1 < text.length() && Set.of("<=", ">=", "<>", "!=", "==", "&&", "||").contains(text.substring(i, i + 2))) {
                    i += 2;
                } else if ("+-*/%&=<>!(),.".indexOf(c) >= 0) {
                    i++;
                } else {
                    throw error("unexpected '" + c + "'");
                }
                tokens.add(text.substring(start, i));
            }
        }

        Expr parse() {
            Expr expr = or();
            if (peekIs("as") || (isName(peek()) && pos == tokens.size() - 1)) {
                boolean as = peekIs("as");
                pos += as ? 1 : 0;
                if (!isName(peek())) {
                    throw error("name expected after AS");
                }
                expr = new NamedExpr(expr, next(), as);
            }
            if (pos < tokens.size()) {
                throw error(")".equals(peek()) ? "unbalanced ')'" : "unexpected '" + peek() + "'");
            }
            return expr;
        }

        private Expr or() {
            Expr left = and();
            while (peekIs("or") || peekIs("||")) {
                left = new BinaryExpr(next(), left, and());
            }
            return left;
        }

        private Expr and() {
            Expr left = not();
            while (peekIs("and") || peekIs("&&")) {
                left = new BinaryExpr(next(), left, not());
            }
            return left;
        }

        private Expr not() {
            return peekIs("not") || peekIs("!") ? new UnaryExpr(next(), not()) : compare();
        }

        private Expr compare() {
            Expr left = add();
            if (COMPARE.contains(String.valueOf(peek())) || peekIs("like")) {
                return new BinaryExpr(next(), left, add());
            }
            if (peekIs("in") || (peekIs("not") && pos + 1 < tokens.size() && "in".equalsIgnoreCase(tokens.get(pos + 1)))) {
                String op = peekIs("in") ? next() : next() + " " + next();
                Expr right = primary();
                return new BinaryExpr(op, left, right instanceof Paren ? new ExprList(new Expr[]{((Paren) right).getExpr()}, true) : right);
            }
            return left;
        }

        private Expr add() {
            Expr left = mul();
            while ("+".equals(peek()) || "-".equals(peek()) || "&".equals(peek())) {
                left = new BinaryExpr(next(), left, mul());
            }
            return left;
        }

        private Expr mul() {
            Expr left = unary();
            while ("*".equals(peek()) || "/".equals(peek()) || "%".equals(peek())) {
                left = new BinaryExpr(next(), left, unary());
            }
            return left;
        }

        private Expr unary() {
            return "-".equals(peek()) || "+".equals(peek()) ? new UnaryExpr(next(), unary()) : postfix(primary());
        }

        private Expr postfix(Expr expr) {
            while (".".equals(peek())) {
                next();
                String name = next();
                if (!isName(name)) {
                    throw error("name expected after '.'");
                }
                if ("(".equals(peek())) {
                    next();
                    List<Expr> params = new ArrayList<>(List.of(expr));
                    params.addAll(arguments());
                    expr = new FunCall(name, params.toArray(new Expr[0]), 1);
                } else {
                    expr = new FunCall(name, new Expr[]{expr}, 2);
                }
            }
            return expr;
        }

        private Expr primary() {
            String token = next();
            if (token == null) {
                throw error("unexpected end");
            }
            char c = token.charAt(0);
            if (c == '"' || c == '\'') {
                return new Literal(token.substring(1, token.length() - 1), token);
            } else if (Character.isDigit(c)) {
                return new Literal(new BigDecimal(token), token);
            } else if (c == '@') {
                return new Macro(token);
            } else if ("(".equals(token)) {
                List<Expr> items = new ArrayList<>();
                do {
                    items.add(or());
                } while (",".equals(peek()) && next() != null);
                expect(")");
                return items.size() == 1 ? new Paren(items.get(0)) : new ExprList(items.toArray(new Expr[0]), true);
            } else if ("true".equalsIgnoreCase(token) || "false".equalsIgnoreCase(token)) {
                return new Literal(Boolean.valueOf(token.toLowerCase()), token);
            } else if ("null".equalsIgnoreCase(token)) {
                return new Literal(null, token);
            } else if (isName(token)) {
                if ("(".equals(peek())) {
                    next();
                    return new FunCall(token, arguments().toArray(new Expr[0]), 0);
                }
                return new CompoundId(token);
            }
            throw error("unexpected '" + token + "'");
        }

        private List<Expr> arguments() {
            List<Expr> params = new ArrayList<>();
            if (!")".equals(peek())) {
                do {
                    params.add(or());
                } while (",".equals(peek()) && next() != null);
            }
            expect(")");
            return params;
        }

        private boolean isName(String token) {
            return token != null && (Character.isLetter(token.charAt(0)) || token.charAt(0) == '_' || token.charAt(0) == '$')
                    && !WORDS.contains(token.toLowerCase());
        }

        private void expect(String token) {
            if (!token.equals(next())) {
                throw error("unbalanced '('");
            }
        }

        private boolean peekIs(String word) {
            return word.equalsIgnoreCase(peek());
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private String next() {
            return pos < tokens.size() ? tokens.get(pos++) : null;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " in formula: " + text);
        }
    }
}
