/*
 * Compiles a dynamic field's expression into a FormulaModel holding the parsed expression, the
 * names of custom functions it calls, and one variable entry per referenced variable.
 * CompileFormula parses first and wraps any parse failure in a business exception. It then loads
 * the metadata of the configured source page and passes each dot-split variable name to
 * buildVarMode, which looks up the name's first segment among that entity's properties.
 */
package kd.fi.v2.fah.utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.function.UDFunctionVisitor;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.Expr;
import kd.bos.service.botp.convert.var.IVariableMode;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.FormulaModel;

/**
 * 公式解析工具类
 *
 * */
public class FormulaUtils {

    /**
     * 编译表达式
     * @param cfg
     * @return
     */
    public static Object CompileFormula(DynamicExtractFieldValueSet cfg) {
        FormulaModel model = new FormulaModel();
        String[] varStrings;
        try {
            // The variable list and the parsed tree come from the same expression text. Any
            // Throwable from either step, or from the function visit, is reported as
            // expressionParseFailed, with the expression text followed by the localized message.
            varStrings = FormulaEngine.extractVariables(cfg.getExpressionValue()); // 取变量
            Expr expr = FormulaEngine.parseFormula(cfg.getExpressionValue());  //取表达式
            //以下是类似于表达式单元格中的扩展自定义函数的缓存
            UDFunctionVisitor visitor = new UDFunctionVisitor();
            expr.accept(visitor);
            Set<String> funcs = new HashSet<>();
            // Copying into a HashSet drops repeated calls to the same function name.
            funcs.addAll(visitor.getFuncNames());
            model.setExpr(expr);
            model.setFuncs(funcs);
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(cfg.getExpressionValue());
            sb.append("  \r\n");
            sb.append(String.format(ResManager.loadKDString("表达式解析出错：“%s”。",
                    "FormulaUtils_0",   "fi-ai-common",new Object[0]),exp.getMessage()));
            throw new KDBizException(exp,BosErrorCode.expressionParseFailed,sb.toString());
        }
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(cfg.getDynExtFieldCfg().getSourcePage());
        List<IVariableMode> vars = new LinkedList<>();
        // Variables keep the order FormulaEngine returned them in; a name like "org.number" is
        // split into ["org", "number"] before resolution.
        for (String varString : varStrings) {
            String[] keyItems = kd.bos.dataentity.utils.StringUtils.split(varString, ".");
            IVariableMode var = buildVarMode(mainEntityType, varString, keyItems);
            vars.add(var);
        }
        model.setVars(vars);
        return model;
    }

    /**
     * 构建变量对象，不同的变量，对变量进行取值的方式不一样
     * 解析字段名是单级字段，还是多级，或者是业务字段，非业务字段等
     * @param mainEntityType
     * @param varString
     * @param keyItems
     * @return
     */
    public static IVariableMode buildVarMode(MainEntityType mainEntityType, String varString, String[] keyItems) {
        //TODO:待完善
        IVariableMode var = null;
        // The first segment is trimmed for findProperty, while the fallback checks the property
        // map with the untrimmed segment.
        IDataEntityProperty property = mainEntityType.findProperty(keyItems[0].trim());
        if (property == null && keyItems.length > 0 && mainEntityType.getProperties().containsKey(keyItems[0])) {
            property = mainEntityType.getProperties().get(keyItems[0]);
        }
        return var;
    }
}
