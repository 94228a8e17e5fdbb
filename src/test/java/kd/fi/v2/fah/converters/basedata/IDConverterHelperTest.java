/*
 * Checks IDConverterHelper's collect, finish, convert cycle. Numbers are gathered per base-data
 * entity or assistant group and resolved once finishCollect is called. They are then looked up by
 * number, with the helper's organisation id deciding which private assistant items it sees.
 */
package kd.fi.v2.fah.converters.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class IDConverterHelperTest {

    /**
     * Sets alternating name and value pairs on a new object and saves it; an odd count of
     * arguments would read past the end of the array.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    @Test
    void numbersBecomeIdsAndBackAndAPrivateAssistantStaysWithItsOrg() {
        save("bd_currency", "id", 501L, "number", "CNY", "name", "人民币");
        DynamicObject org = save("bos_org", "id", 10L, "number", "10");
        // Group 61 and its item A1 are created by organisation 10, with control strategy "7".
        save("bos_assistantdatagroup", "id", 61L, "number", "PRIVATE", "ctrlstrategy", "7", "createorg", org);
        save("bos_assistantdata_detail", "id", 611L, "number", "A1", "group", 61L, "enable", "1", "createorg", org);

        // Each helper is bound to one organisation id: 10 is the creating organisation, 20 is
        // another.
        IDConverterHelper own = new IDConverterHelper(10L);
        own.collectBasedataNumber("bd_currency", "CNY");
        own.collectBasedataNumber("bd_currency", "USD");
        own.collectAssistantNumber(61L, "A1");
        own.finishCollect();
        IDConverterHelper other = new IDConverterHelper(20L);
        other.collectAssistantNumber(61L, "A1");
        other.finishCollect();

        assertEquals(List.of(501L), own.convertBasedataNumber("bd_currency", "CNY"));
        // USD was collected but never saved, so it converts to null rather than to an empty list.
        assertNull(own.convertBasedataNumber("bd_currency", "USD"));
        assertEquals(List.of(611L), own.convertAssistantNumber(61L, "A1"));
        assertEquals("PRIVATE", own.convertToBaseDataNumber("bos_assistantdatagroup", 61L));
        assertNull(other.convertAssistantNumber(61L, "A1"), "another organisation does not see a private assistant item");
        // The number and name come back joined by a comma, keyed by id.
        assertEquals("CNY,人民币", IDConvertNumberHelper.queryBaseDataNumberAndName("bd_currency", Set.of(501L), 10L).get(501L));
    }
}
