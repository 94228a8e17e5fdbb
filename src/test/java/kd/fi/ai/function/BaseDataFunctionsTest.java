/*
 * Checks the batch `execute` of `GetMuliBaseData` and `GetMappingBaseData` against their single
 * `call`, using rows held in `MemoryEntityStore`. Each test first registers entity types with an
 * `id`, `number` and `name`, then saves rows. It builds `Function` keys with the same arguments a
 * formula would pass and compares the map returned by `execute` with what `call` returns for the
 * same arguments. The store is cleared after every test, so rows saved in one test never reach the
 * next.
 */
package kd.fi.ai.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class BaseDataFunctionsTest {

    @AfterEach
    void clear() {
        // The store is reached through static calls, so without this the entity types and rows of
        // one test would still be there in the next.
        MemoryEntityStore.clear();
    }

    /**
     * The `pairs` array alternates field name and value. For example, `("id", 201L, "number",
     * "C-01")` sets `id` to 201 and `number` to C-01. An odd count makes `pairs[i + 1]` throw
     * `ArrayIndexOutOfBoundsException`. The saved object is returned so callers can reference it
     * from other rows or keep editing it.
     */
    private static DynamicObject save(String entity, Object... pairs) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            object.set((String) pairs[i], pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * Base data must have a registered type before rows of it are saved and read. Here `id` is a
     * long, and `number` and `name` are text fields with the aliases `fnumber` and `fname`.
     */
    private static void register(String entity) {
        MainEntityType type = new MainEntityType(entity);
        LongProp id = new LongProp();
        id.setName("id");
        type.addProperty(id);
        for (String name : new String[]{"number", "name"}) {
            TextProp prop = new TextProp();
            prop.setName(name);
            prop.setAlias("f" + name);
            type.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(type);
    }

    /** Mapping 7 from customer C-01 to the supplier of the same number, by number and, if asked, by name too. */
    private static void customerToSupplierMapping(boolean byName) {
        register("bd_customer");
        register("bd_supplier");
        save("bd_customer", "id", 201L, "number", "C-01", "name", "华强贸易");
        save("bd_supplier", "id", 301L, "number", "C-01", "name", "华强贸易(供)");
        // The destination entity is a `bos_entityobject` row whose `id` is the entity name itself,
        // so `destbasedata` points mapping 7 at `bd_supplier`.
        DynamicObject dest = save("bos_entityobject", "id", "bd_supplier");
        DynamicObject mapping = save("ai_basedatamapping", "id", 7L, "type", "normal", "bynumber", true, "byname", byName, "destbasedata", dest);
        // The field row names `bd_customer` as the source entity of the mapping. It is added to
        // the already saved mapping object, not saved on its own.
        DynamicObject fieldRow = new DynamicObject(null);
        fieldRow.set("entityid", "bd_customer");
        fieldRow.set("fieldkey", "srcdatamapping0");
        mapping.getDynamicObjectCollection("fieldmapentry").add(fieldRow);
    }

    @Test
    void multiBaseDataBatchLeavesOutAnIdWithoutBaseData() {
        register("bd_material");
        save("bd_material", "id", 101L, "number", "M-001", "name", "螺钉");
        GetMuliBaseData function = (GetMuliBaseData) new GetMuliBaseData().getInstance(new ExpressionContext());
        Function known = new Function("GetMuliBaseData", Arrays.asList("bd_material", 101L, "number"));
        Function unknown = new Function("GetMuliBaseData", Arrays.asList("bd_material", 109L, "number"));
        // `LinkedHashSet` keeps the two keys in insertion order. Because it is a set, two
        // `Function` objects that are equal would be evaluated only once.
        Map<Function, Object> result = function.execute(new LinkedHashSet<>(Arrays.asList(known, unknown)));
        assertEquals("M-001", result.get(known));
        // An id with no row is left out of the result map entirely instead of being mapped to
        // null.
        assertFalse(result.containsKey(unknown));
        // A property the entity type does not have gives a message string as the value instead of
        // throwing.
        assertEquals("不存在“model”属性。", function.call("bd_material", 101L, "model"));
    }

    @Test
    void multiBaseDataCallOfAnIdWithoutBaseDataGivesNoValue() {
        register("bd_material");
        save("bd_material", "id", 101L, "number", "M-001", "name", "螺钉");
        assertNull(new GetMuliBaseData().call("bd_material", 109L, "number"));
    }

    @Test
    void mappingBatchByNumberFindsTheTargetOfTheSameNumber() {
        customerToSupplierMapping(false);
        // The arguments are source entity, source id, destination entity, destination property and
        // mapping id. Customer 201 has number C-01, which matches supplier 301, so its `name` is
        // returned.
        Function byNumber = new Function("GetMappingBaseData", Arrays.asList("bd_customer", 201L, "bd_supplier", "name", 7));
        Set<Function> args = new LinkedHashSet<>(Arrays.asList(byNumber));
        assertEquals("华强贸易(供)", new GetMappingBaseData().execute(args).get(byNumber));
        assertEquals("华强贸易(供)", new GetMappingBaseData().call("bd_customer", 201L, "bd_supplier", "name", 7));
    }

    @Test
    void mappingBatchByNumberAndNameNeedsBothEqualAsTheSingleCall() {
        // With `byname` on, the names 华强贸易 and 华强贸易(供) differ even though the numbers match. So
        // both the single call and the batch find no supplier.
        customerToSupplierMapping(true);
        Function byNumberAndName = new Function("GetMappingBaseData", Arrays.asList("bd_customer", 201L, "bd_supplier", "name", 7));
        assertNull(new GetMappingBaseData().call("bd_customer", 201L, "bd_supplier", "name", 7));
        assertNull(new GetMappingBaseData().execute(new LinkedHashSet<>(Arrays.asList(byNumberAndName))).get(byNumberAndName));
    }
}
