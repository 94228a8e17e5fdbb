/*
 * Describes a join between two data models: their numbers as an ordered pair, the resolved model
 * objects, and a list of field join entries, each with a join type. Entries are added through a
 * cache held in a CacheableMutableArrayStorage that is created on first use. cachedSize, flush and
 * clearCache are passed through to that storage.
 */
package kd.fi.v2.fah.models.modeling.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

/**
 * 模型关联定义
 * 支持左连接、右连接和内部连接
 *
 */
public class DataModelRelationCfg extends BasePropModelCfg implements ICacheableOpenDataStorage<DataModelRelationCfg.JoinInfo> {
    public static enum JoinType {
        InnerJoin, RightJoin, LeftJoin
    }

    public static class JoinInfo implements Serializable {
        protected String leftModelField;
        protected String rightModelField;
        protected JoinType joinType;

        public JoinInfo(String leftModelField, String rightModelField, JoinType joinType) {
            this.leftModelField = leftModelField;
            this.rightModelField = rightModelField;
            this.joinType = joinType;
        }

    }

    /**
     * Resolved model objects, left out of JSON and set only through setModels. getModels returns
     * these, not the number pair.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected DataModelCfg[] _models;

    /**
     * Set only by registerPairModel, as exactly two entries with the left model first. Each call
     * replaces the previous pair.
     */
    protected String[] models;

    protected CacheableMutableArrayStorage<JoinInfo> relationship;

    public DataModelRelationCfg() {
    }

    public DataModelRelationCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    public void registerPairModel(String leftModel, String rightModel){
        this.models = new String[]{leftModel, rightModel};
    }

    /**
     * Wraps the two field names and the join type in a JoinInfo and returns whatever the storage's
     * cache returns.
     */
    public int cacheRelationShip(String leftField, String rightField, JoinType joinType) {
        return cache(new JoinInfo(leftField, rightField, joinType));
    }

    @Override
    public int cache(JoinInfo value) {
        // The storage is created on the first cache call. Before that, cachedSize is 0 and flush
        // and clearCache return false.
        if (relationship == null) {
            relationship = new CacheableMutableArrayStorage<>();
        }

        return relationship.cache(value);
    }

    @Override
    public int cachedSize() {
        return relationship == null ? 0 : relationship.cachedSize();
    }

    @Override
    public boolean flush() {
        if (relationship != null) {
            return relationship.flush();
        }

        return false;
    }

    @Override
    public boolean clearCache() {
        if (relationship != null) {
            return relationship.clearCache();
        }

        return false;
    }

    public DataModelCfg[] getModels() {
        return _models;
    }

    public void setModels(DataModelCfg[] models) {
        this._models = models;
    }
}
