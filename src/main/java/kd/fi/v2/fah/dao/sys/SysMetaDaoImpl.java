/*
 * Reads application records and form/entity metadata. App lookups use the inherited BaseDaoImpl
 * single-value queries on the app entity, converting the result to String through
 * ObjectConverterFactory. loadFormModelMeta resolves a number to a metadata id, reads both the
 * form and the entity metadata for it, and passes them to a consumer, reporting success as a
 * boolean.
 */
package kd.fi.v2.fah.dao.sys;

import java.util.function.BiConsumer;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * 实体Meta信息查询操作DaoImpl
 */
public class SysMetaDaoImpl extends BaseDaoImpl {
    private static final String Algo_Query_Prefix = "SysMetaDaoImpl|";

    private static final String EN_Bos_Devportal_Bizapp = "bos_devportal_bizapp";

    /*
     * 根据应用缩写获取应用ID
     */
    public String getBizAppId(String appNumber) {
        // Takes the id column of the first app row whose number matches; querySingleValue yields
        // null when none matches.
        return ObjectConverterFactory.convert(querySingleValue(EN_Bos_Devportal_Bizapp, "id", new QFilter("number", "=", appNumber).toArray()), String.class);
    }

    /*
     * 根据应用ID获取数据库路由信息
     */
    public String getBizAppDBRouter(String bizAppId) {
        // Takes the dbroute column of the first app row whose id matches.
        return ObjectConverterFactory.convert(querySingleValue(EN_Bos_Devportal_Bizapp, "dbroute", new QFilter("id", "=", bizAppId).toArray()), String.class);
    }

    /**
     * 加载FormBase-Model的元数据信息(根据Form-Number)
     */
    public boolean loadFormModelMeta(String formNumber, BiConsumer<FormMetadata, EntityMetadata> consumer) {
        try {
            //Form -> Number， Entity -> form bind的entity
            String metaid = MetadataDao.getIdByNumber(formNumber, MetaCategory.Entity);
            FormMetadata formMetadata = (FormMetadata) MetadataDao.readMeta(metaid, MetaCategory.Form);
            EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readMeta(metaid, MetaCategory.Entity);

            // If either metadata is missing, the method returns false and the consumer is not
            // called.
            if (formMetadata == null || entityMetadata == null) {
                return false;
            }
            consumer.accept(formMetadata, entityMetadata);

            return true;
        } catch (Exception e) {
            return false;
        }


    }

}
