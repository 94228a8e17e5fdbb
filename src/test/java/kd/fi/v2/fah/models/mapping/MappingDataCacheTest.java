/*
 * Seeds a mapping structure with one input and one output flex field, two mapping types (one
 * enabled, one disabled) and two mapping value rows. It then checks the caches MappingDataCache
 * builds for a type. The input cache is keyed by the row hash code; the output cache is looked up
 * by group id and then by serial number. A disabled type is expected to give an empty input cache.
 */
package kd.fi.v2.fah.models.mapping;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

class MappingDataCacheTest {

    /**
     * Takes alternating property names and values, so keyValues must hold whole pairs.
     */
    private static void save(String entity, Object... keyValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
    }

    /**
     * A mapping type needs both the entity record, tied to structure 77 and org 1, and a raw
     * t_fah_valmap_type row carrying the enable flag.
     */
    private static void mapType(long typeId, String enable) {
        save("fah_valmap_typenew", "id", typeId, "struc_id", 77L, "org_id", 1L);
        DB.execute(DBRoute.of("fi"), "insert into t_fah_valmap_type (fid, fenable) values (?,?)", typeId, enable);
    }

    @Test
    void inputRowsByHashAndOutputsByGroupAndSerialNumber() {
        save("fah_valmap_struc", "id", 77L, "number", "S77", "name", "S77", "enable", "1");
        String struc = "insert into t_fah_flex_struc (fid, fentryid, fseq, fattnum, fflexfieldnum, fattdatatype, ffieldusagetype) values (?,?,?,?,?,?,?)";
        // Usage type 1 makes dept, stored in ftxtattr1, the input field. Usage type 0 makes
        // account, stored in ftxtattr3, the output field, as the cached values show.
        DB.execute(DBRoute.of("ai"), struc, 77L, 7701L, 1, "dept", "ftxtattr1", "6", 1);
        DB.execute(DBRoute.of("ai"), struc, 77L, 7702L, 2, "account", "ftxtattr3", "6", 0);
        mapType(770L, "1");
        mapType(771L, "0");
        MappingStructureMeta meta = MappingMetaCache.getMappingMetaCached(770L);
        // A single-line row on the input meta computes the hash code that both inserted rows store
        // and that the cache lookup uses.
        SingleLineMappingData row = new SingleLineMappingData();
        row.setMeta(meta.getInputParamMeta());
        row.setValues(new Object[]{"D01"});
        String mapVal = "insert into t_fah_flex_mapval (fid, fmaptypeid, fserialnumber, fgroupid, fownorgid, fstatus, fenable, fmapvaluetype, fhasmulvalue, fhashcode, ftxtattr1, ftxtattr3) values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // Both rows share type 770, serial 1, group 1 and the hash. Value type "1" marks the input
        // row, holding D01; value type "0" marks the output row, holding 6601.
        DB.execute(DBRoute.of("fi"), mapVal, 7801L, 770L, 1, 1L, 1L, "C", "1", "1", "0", row.get("hashcode"), "D01", null);
        DB.execute(DBRoute.of("fi"), mapVal, 7802L, 770L, 1, 1L, 1L, "C", "1", "0", "0", row.get("hashcode"), null, "6601");

        List<ArrayDataValueSetImpl<Object>> found = MappingDataCache.getMappingInCache(770L).get((Long) row.get("hashcode"));

        // Only the input row is cached under the hash, so the list has one entry.
        assertEquals(1, found.size());
        assertArrayEquals(new Object[]{"D01"}, found.get(0).getValues());
        assertArrayEquals(new Object[]{"6601"}, MappingDataCache.getMappingOutCache(770L).get(1L).get(1).getValues());
        assertTrue(MappingDataCache.getMappingInCache(771L).isEmpty(), "a disabled mapping type has no rows");
    }
}
