/*
 * Builds an in-memory bill type "ar_finarbill" and registers it. The type has a head text field, a
 * head text field with an empty alias, and an entry holding a decimal field. Three utilities are
 * checked against that one type: the field tree, formula translation and filter columns. Types
 * registered here are cleared after each test so they do not reach other tests.
 */
package kd.fi.ai.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.servicehelper.MemoryEntityStore;

class FieldTreeTest {

    @AfterEach
    void clear() {
        MemoryEntityStore.clear();
    }

    /**
     * Gives the property its key, display name and column alias, and enables it for vouchers,
     * before adding it to the given head or entry type.
     */
    private static void field(EntityType entity, FieldProp prop, String key, String name, String alias) {
        prop.setName(key);
        prop.setDisplayName(new LocaleString(name));
        prop.setAlias(alias);
        prop.setAllowvoucher(true);
        entity.addProperty(prop);
    }

    /**
     * Collects node ids depth first, parent before children; a node whose children are null counts
     * as a leaf.
     */
    private static List<String> ids(TreeNode node, List<String> ids) {
        ids.add(node.getId());
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> ids(child, ids));
        }
        return ids;
    }

    @Test
    void fieldTreeHasTheHeadAndEntriesAsBranchesAndTranslatesFormulas() {
        MainEntityType bill = new MainEntityType("ar_finarbill");
        bill.setDisplayName(new LocaleString("财务应收单"));
        bill.setAlias("t_ar_finarbill");
        EntryType entry = new EntryType();
        entry.setName("entry");
        entry.setDisplayName(new LocaleString("明细"));
        entry.setAlias("t_ar_finarbillentry");
        bill.addProperty(new EntryProp("entry", entry));
        field(bill, new TextProp(), "billno", "单据编号", "fbillno");
        // The expected tree below lists billno but not remark, the field left with an empty alias.
        field(bill, new TextProp(), "remark", "备注", "");
        field(entry, new DecimalProp(), "e_amount", "金额", "famount");
        MemoryEntityStore.registerEntityType(bill);

        Map<String, Object> param = new HashMap<>();
        param.put("entityType", "ar_finarbill");
        // Traced: the root, then the headField branch with its one field, then the entry branch
        // with its decimal field.
        assertEquals(List.of("ar_finarbill", "headField", "headField.billno", "entry", "entry.e_amount"),
                ids(EntityTreeUtil.getEntityFieldNodes(param), new ArrayList<>()));
        // Field keys become display names, and an entry field is prefixed by its entry's name:
        // e_amount turns into 明细.金额 while "* 2 +" is kept as written.
        assertEquals("明细.金额 * 2 + 单据编号", BuildTree.tranExpression("e_amount * 2 + billno", bill));
        // Only the count of filter columns is fixed, not which fields they are.
        assertEquals(2, DapEntityTypeUtil.getFilterColumns(bill).size());
    }
}
