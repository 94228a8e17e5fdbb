/*
 * Classifies migration file entries by folder: each type carries a numeric code and a lower-case
 * path prefix, and buildFilePath prepends that prefix, so Index_Data.buildFilePath("a.json") gives
 * "index/a.json".
 */
package kd.fi.v2.fah.migration.enums;

/**
 * @Description : 迁移文件中对应的数据类型
 */
public enum MigrateDataTypeEnum {

    Migrate_Data(0, "data/"),
    Index_Data(1, "index/"),
    Custom_Data(2, "addition/");

    int code;
    String pathPrefix;

    MigrateDataTypeEnum(int code, String pathPrefix) {
        this.code = code;
        this.pathPrefix = pathPrefix;
    }

    public int getCode() {
        return this.code;
    }

    public String getPathPrefix() {
        return this.pathPrefix;
    }

    public String buildFilePath(String fileName) {
        return pathPrefix + fileName;
    }
}
