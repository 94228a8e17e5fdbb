// Stand-in for the platform's class kd.bos.dataentity.utils.OrmUtils, written from this project's calls:
// the entity type of an annotated Java class (its properties are its annotated getters, read by the serializer).
package kd.bos.dataentity.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class OrmUtils {

    private static final Map<Class<?>, IDataEntityType> TYPES = new ConcurrentHashMap<>();

    public static IDataEntityType getDataEntityType(Class<?> javaType) {
        return TYPES.computeIfAbsent(javaType, ClassEntityType::new);
    }

    /** The entity type of a Java class. */
    public static class ClassEntityType implements IDataEntityType {
        private final Class<?> javaType;

        public ClassEntityType(Class<?> javaType) {
            this.javaType = javaType;
        }

        public Class<?> getJavaType() {
            return javaType;
        }

        @Override
        public Object createInstance() {
            try {
                return javaType.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getName() {
            return javaType.getSimpleName();
        }

        @Override
        public String getAlias() {
            return null;
        }

        @Override
        public LocaleString getDisplayName() {
            return new LocaleString(getName());
        }

        @Override
        public DataEntityPropertyCollection getProperties() {
            return new DataEntityPropertyCollection();
        }

        @Override
        public ISimpleProperty getPrimaryKey() {
            return null;
        }

        @Override
        public IDataEntityType getParent() {
            return null;
        }

        @Override
        public Object getParent(Object dataEntity) {
            return null;
        }

        @Override
        public String getDBRouteKey() {
            return null;
        }
    }
}
