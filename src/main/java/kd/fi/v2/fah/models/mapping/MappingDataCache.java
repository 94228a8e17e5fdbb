/*
 * Loads published mapping rows from the database and groups them for lookup: input rows by hash
 * code, output rows by org group id and then serial number. getMappingInCache and
 * getMappingOutCache keep one result per mapping type in maps held in ThreadCache, while the ByDB
 * methods run the query on every call and store nothing. Both loaders take their field list from
 * the metadata in MappingMetaCache, copy each row's columns into an array in that field order, and
 * close the DataSet whether reading succeeds or fails.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.fi.v2.fah.constant.enums.StatusEnum;
import kd.fi.v2.fah.dao.DaoFactory;
import kd.fi.v2.fah.dao.flex.MappingOutValueDaoImpl;
import kd.fi.v2.fah.dao.flex.MappingValueDao;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

public class MappingDataCache {
    /**
     * The result maps fhashcode to the list of input value sets with that hash; an empty map for a
     * disabled or unknown type is stored as well, so later calls for that type do not query again.
     */
    public static Map<Long, List<ArrayDataValueSetImpl<Object>>> getMappingInCache(Long mappingType) {
        Map<Long, Map<Long, List<ArrayDataValueSetImpl<Object>>>> mappingInCache = (Map) ThreadCache.get("MappingDataCache.getMappingInCache", HashMap::new);
        return mappingInCache.computeIfAbsent(mappingType, (k) -> {
            return getAllMappingInByType(mappingType);
        });
    }

    /**
     * The result maps fgroupid to a map from fserialnumber to the output value set; a row with
     * group 5 and serial 2 is found at get(5L).get(2).
     */
    public static Map<Long, Map<Integer, MappingOutputValueSet>> getMappingOutCache(Long mappingType) {
        Map<Long, Map<Long, Map<Integer, MappingOutputValueSet>>> mappingOutCache = (Map) ThreadCache.get("MappingDataCache.getMappingOutCache", HashMap::new);
        return mappingOutCache.computeIfAbsent(mappingType, (k) -> {
            return getAllMappingOutByType(mappingType);
        });
    }

    /**
     * Uses the DAO's all-rows query with the published status code, going through getMappingIn so
     * the enable check applies.
     */
    private static Map<Long, List<ArrayDataValueSetImpl<Object>>> getAllMappingInByType(Long mapTypeId) {
        return getMappingIn(mapTypeId, (inputParamMeta) -> {
            MappingValueDao instance = (MappingValueDao) DaoFactory.getInstance(MappingValueDao.class);
            return instance.queryAllMappingSingleValues(mapTypeId, inputParamMeta, StatusEnum.PUBLISHED.getCode());
        });
    }

    /**
     * Reads the fenable flag from the first row of the map type query; a null DataSet or a query
     * with no rows counts as disabled.
     */
    private static boolean checkMapTypeEnable(Long mappingType) {
        MappingValueDao instance = (MappingValueDao)DaoFactory.getInstance(MappingValueDao.class);
        DataSet mapTypeDataSet = instance.queryMapType(mappingType);
        Throwable error = null;

        boolean enable;
        try {
            if (mapTypeDataSet == null) {
                return false;
            }

            if (!mapTypeDataSet.hasNext()) {
                return false;
            }

            Row row = (Row)mapTypeDataSet.next();
            enable = row.getBoolean("fenable");
        } catch (Throwable ex) {
            error = ex;
            throw ex;
        } finally {
            if (mapTypeDataSet != null) {
                if (error != null) {
                    try {
                        mapTypeDataSet.close();
                    } catch (Throwable closeEx) {
                        error.addSuppressed(closeEx);
                    }
                } else {
                    mapTypeDataSet.close();
                }
            }

        }

        return enable;
    }

    private static Map<Long, Map<Integer, MappingOutputValueSet>> getAllMappingOutByType(Long mapTypeId) {
        // With all filters null, Arrays.asList(null, null) in getMappingOut yields an org set that
        // holds a single null element.
        return getMappingOut((Integer)null, (Long)null, mapTypeId, (Long)null);
    }

    /**
     * Runs the query on every call and bypasses the thread cache.
     */
    public static Map<Long, Map<Integer, MappingOutputValueSet>> getMappingOutByDB(Integer outValueSetSN, Long outValueSetOrg, Long mapTypeId, Long mapTypeOrgId) {
        return getMappingOut(outValueSetSN, outValueSetOrg, mapTypeId, mapTypeOrgId);
    }

    /**
     * Unlike getMappingIn, this path does not call checkMapTypeEnable.
     */
    private static Map<Long, Map<Integer, MappingOutputValueSet>> getMappingOut(Integer outValueSetSN, Long outValueSetOrg, Long mapTypeId, Long mapTypeOrgId) {
        MappingStructureMeta mappingStructureMeta = MappingMetaCache.getMappingMetaCached(mapTypeId);
        FlexFieldGrpCfg outputParamMeta = (FlexFieldGrpCfg)mappingStructureMeta.getOutputParamMeta();
        // This list fixes the array layout: values[i] holds the value of column outFields.get(i).
        List<String> outFields = new LinkedList();
        Iterator metaIterator = outputParamMeta.iterator();

        while(metaIterator.hasNext()) {
            FlexFieldCfg flexFieldCfg = (FlexFieldCfg)metaIterator.next();
            outFields.add(flexFieldCfg.getDbFieldNum());
        }

        Map<Long, Map<Integer, MappingOutputValueSet>> mappingOutMap = new HashMap(8);
        // Both org ids go into one set, so equal ids collapse into a single entry; 100 and 100
        // give {100}.
        DataSet dataSet = (new MappingOutValueDaoImpl()).queryMappingOutValues(mapTypeId, outFields, outValueSetSN, new HashSet(Arrays.asList(outValueSetOrg, mapTypeOrgId)));
        Throwable error = null;

        try {
            while(dataSet.hasNext()) {
                Row row = (Row)dataSet.next();
                Object[] outValues = new Object[outFields.size()];
                int index = 0;

                String field;
                // The update step stores the column value and advances index together, so each
                // position gets the field read just before it.
                for(Iterator fieldIterator = outFields.iterator(); fieldIterator.hasNext(); outValues[index++] = row.get(field)) {
                    field = (String)fieldIterator.next();
                }

                MappingOutputValueSet outValueSet = new MappingOutputValueSet();
                // The meta must be set before setValues, which reads it to replace null columns.
                outValueSet.setMeta(outputParamMeta);
                outValueSet.setId(row.getLong("fid"));
                outValueSet.setOrgGroupId(row.getLong("fgroupid"));
                outValueSet.setOwnOrgId(row.getLong("fownorgid"));
                outValueSet.setValues(outValues);
                ((Map)mappingOutMap.computeIfAbsent(row.getLong("fgroupid"), (k) -> {
                    return new HashMap(8);
                })).put(row.getInteger("fserialnumber"), outValueSet);
            }
        } catch (Throwable ex) {
            error = ex;
            throw ex;
        } finally {
            if (dataSet != null) {
                if (error != null) {
                    try {
                        dataSet.close();
                    } catch (Throwable closeEx) {
                        error.addSuppressed(closeEx);
                    }
                } else {
                    dataSet.close();
                }
            }

        }

        return mappingOutMap;
    }

    /**
     * Passes hashCode through to the DAO query and returns a result that is not cached.
     */
    public static Map<Long, List<ArrayDataValueSetImpl<Object>>> getMappingInByDB(Long mapTypeId, Long hashCode) {
        return getMappingIn(mapTypeId, (inputParamMeta) -> {
            MappingValueDao instance = (MappingValueDao)DaoFactory.getInstance(MappingValueDao.class);
            return instance.queryMappingSingleValues(mapTypeId, inputParamMeta, StatusEnum.PUBLISHED.getCode(), hashCode);
        });
    }

    /**
     * The query function receives the input group meta and returns the DataSet to read; this
     * method closes that DataSet.
     */
    public static Map<Long, List<ArrayDataValueSetImpl<Object>>> getMappingIn(Long mapTypeId, Function<FlexFieldGrpCfg, DataSet> queryFunction) {
        Map<Long, List<ArrayDataValueSetImpl<Object>>> mappingInMap = new HashMap(8);
        boolean mapTypeEnable = checkMapTypeEnable(mapTypeId);
        // A disabled or missing map type returns an empty map before metadata is loaded or the
        // query runs.
        if (!mapTypeEnable) {
            return (Map)mappingInMap;
        } else {
            MappingStructureMeta mappingStructureMeta = MappingMetaCache.getMappingMetaCached(mapTypeId);
            FlexFieldGrpCfg inputParamMeta = (FlexFieldGrpCfg)mappingStructureMeta.getInputParamMeta();
            List<String> inFields = new LinkedList();
            Iterator metaIterator = inputParamMeta.iterator();

            while(metaIterator.hasNext()) {
                FlexFieldCfg flexFieldCfg = (FlexFieldCfg)metaIterator.next();
                inFields.add(flexFieldCfg.getDbFieldNum());
            }

            DataSet dataSet = (DataSet)queryFunction.apply(inputParamMeta);
            Throwable error = null;

            try {
                while(dataSet.hasNext()) {
                    Row row = (Row)dataSet.next();
                    Object[] inValues = new Object[inFields.size()];
                    int index = 0;

                    String field;
                    for(Iterator fieldIterator = inFields.iterator(); fieldIterator.hasNext(); inValues[index++] = row.get(field)) {
                        field = (String)fieldIterator.next();
                    }

                    ArrayDataValueSetImpl<Object> inValueSet = new ArrayDataValueSetImpl();
                    inValueSet.setOrgGroupId(row.getLong("fgroupid"));
                    inValueSet.setOwnOrgId(row.getLong("fownorgid"));
                    inValueSet.setMeta(inputParamMeta);
                    inValueSet.setValues(inValues);
                    inValueSet.setId(row.getLong("fid"));
                    inValueSet.setSerialNumber(row.getInteger("fserialnumber"));
                    inValueSet.setEffectDate(row.getDate("feffectdate"));
                    inValueSet.setExpireDate(row.getDate("fexpiredate"));
                    ((List)mappingInMap.computeIfAbsent(row.getLong("fhashcode"), (k) -> {
                        return new LinkedList();
                    })).add(inValueSet);
                }
            } catch (Throwable ex) {
                error = ex;
                throw ex;
            } finally {
                if (dataSet != null) {
                    if (error != null) {
                        try {
                            dataSet.close();
                        } catch (Throwable closeEx) {
                            error.addSuppressed(closeEx);
                        }
                    } else {
                        dataSet.close();
                    }
                }

            }

            return (Map)mappingInMap;
        }
    }
}
