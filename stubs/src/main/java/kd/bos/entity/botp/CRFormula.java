// Stand-in for the platform's class kd.bos.entity.botp.CRFormula, written from this project's calls: a formula
// expression with its descriptions (the base of CRCondition).
package kd.bos.entity.botp;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class CRFormula implements Serializable {
    private String expression;
    private String exprDesc;
    private String exprTran;
    private String description;

    @SimplePropertyAttribute
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @SimplePropertyAttribute
    public String getExprDesc() {
        return exprDesc;
    }

    public void setExprDesc(String exprDesc) {
        this.exprDesc = exprDesc;
    }

    @SimplePropertyAttribute
    public String getExprTran() {
        return exprTran;
    }

    public void setExprTran(String exprTran) {
        this.exprTran = exprTran;
    }

    @SimplePropertyAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isInitialized() {
        return expression != null;
    }
}
