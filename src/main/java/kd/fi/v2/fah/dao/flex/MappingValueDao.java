/*
 * Declares the data-access contract for value-mapping records of a mapping type. It covers DataSet
 * queries over mapping values in single- and multi-value forms, with or without filters, and
 * status updates keyed by type, org and serial numbers. It also covers saving and reading a type's
 * org assignments, along with existence, count and duplicate checks.
 */
package kd.fi.v2.fah.dao.flex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

public interface MappingValueDao {

    /**
     * sqlFilterMap groups filter value sets under Integer keys, and fields is passed as one
     * String; the queryAll variants take no such filter map.
     */
    DataSet queryMappingMultiValues(Long typeId, IValueSetMeta valueSetMeta, Map<Integer, Set<Object>> sqlFilterMap, String fields);

    DataSet queryAllMappingMultiValues(Long typeId, IValueSetMeta valueSetMeta, String fields);

    DataSet queryAllMappingSingleValues(Long typeId, IValueSetMeta valueSetMeta, String fields);

    DataSet queryMappingSingleValues(Long typeId, IValueSetMeta valueSetMeta, String fields, Long orgId);

    DataSet queryMappingValues(IValueSetMeta valueSetMeta, String fields, String condition, int returnType, int status, Map<Integer, Set<Object>> sqlFilterMap);

    void updateValMapTypeStatus(Long typeId, String updateFields);

    void updateValMapValueStatusByTypeId(Long typeId, List<Long> statusIds);

    void updateValMapValueStatus(Long typeId, Long orgId, Set<Integer> serialNumber, List<Long> statusIds);

    DataSet queryMapType(Long typeId);

    void saveValMapOrg(List<MappingValueTypeOrg> mappingValueTypeOrgList, Long typeId, String parentOrg);

    List<MappingValueTypeOrg> queryOrgRecordsByTypeId(Long typeId);

    boolean isExistDataByOrgId(Long typeId, Long orgId);

    int getCount(Long typeId);

    Map<Long, PairTuple<String, String>> queryOrgNameNumberMap(Set<Long> orgIdList);

    /**
     * Both temp-data checks return a map from a Long key to a set of Integers, the same shape as
     * the org ID and serialNumber set taken by updateValMapValueStatus.
     */
    Map<Long, Set<Integer>> queryTimeIllegalTempData(Long typeId, String timeField);

    Map<Long, Set<Integer>> queryNullIllegalTempData(Long typeId, List<String> checkFields, String useGroupId);

    DataSet queryRepeatedRecordsByHashcodeAndGroupId(Long typeId, IValueSetMeta valueSetMeta);

    void updateValMapValueStatusByOrgId(Long typeId, Set<Long> orgIds);

    DynamicObjectCollection queryDuplicateRecord(List<MappingValueTypeOrg> mappingValueTypeOrgList, Long typeId, Long parentOrgId);
}
