/*
 * Round-trips a keyed model collection through JSON with FahSerializeHelper. It checks that the
 * result is deep-equal to the original, still finds entries by number, and serializes to the same
 * string.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

class FahSerializeHelperTest {

    @Test
    void modelCollectionReadsBackEqualFromJson() {
        BaseModelCollection<String, BasePropModelCfg> group = new BaseModelCollection<>(1L, "acct", "Accounts");
        group.add(new BasePropModelCfg(10L, "1001", "Cash"));
        group.add(new BasePropModelCfg(11L, "1002", "Bank"));

        String json = FahSerializeHelper.toJsonString(group);
        // Only the raw collection class is passed, yet the lookup below reads getName from an
        // element found by its number.
        BaseModelCollection<String, BasePropModelCfg> back = FahSerializeHelper.fromJsonString(json, BaseModelCollection.class);

        assertTrue(ICommonDataValueUtil.deepEquals(group, back), json);
        assertEquals("Bank", back.get("1002").getName());
        // Serializing again yields the identical string, so nothing was lost or reordered.
        assertEquals(json, FahSerializeHelper.toJsonString(back));
    }
}
