/*
 * Builds a function config tree, CONCAT over a bill field, a fixed value and a nested UPPER that
 * wraps an expression. It checks that the dependencies flatten with their nesting level and that
 * the dump shows the tree.
 */
package kd.fi.v2.fah.models.dynvalfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

class DynValFieldCfgWithDependencyTest {

    @Test
    void functionParametersNestAsDependencies() {
        DynValFieldGetFuncValueCfg concat = new DynValFieldGetFuncValueCfg(1L, DataValueTypeEnum.String, "CONCAT");
        DynValFieldGetFuncValueCfg upper = new DynValFieldGetFuncValueCfg(4L, DataValueTypeEnum.String, "UPPER");
        concat.addEx(new DynValFieldGetBillFieldValueCfg(2L, DataValueTypeEnum.String, "ar_finarbill", "billno"));
        concat.addEx(new DynValFieldGetFixValueCfg<>(3L, DataValueTypeEnum.String, "-"));
        concat.addEx(upper);
        upper.addEx(new DynValFieldGetExpressionValueCfg<>(5L, DataValueTypeEnum.String, "{org.number}"));

        StringBuilder levels = new StringBuilder();
        // Each dependency pairs an array whose first element is the level with a config. The order
        // is depth first, parent before children.
        concat.getNestDependency().forEach(dependency -> levels.append(dependency.getKey()[0]).append(':').append(dependency.getValue().getId()).append(' '));
        // CONCAT (id 1) is at level 0, its three parameters 2, 3 and 4 at level 1, and UPPER's
        // expression 5 at level 2.
        assertEquals("0:1 1:2 1:3 1:4 2:5 ", levels.toString());
        StringBuilder dump = new StringBuilder();
        // The dump uses a two-space indent from level 0, so the level-2 line starts with four
        // spaces.
        concat.dumpCfgModel(dump, "  ", 0);
        assertTrue(dump.toString().contains("CONCAT(paramCnt=3)") && dump.toString().contains("    (Level=2).EXPRESSION:(ID=5"), dump.toString());
    }
}
