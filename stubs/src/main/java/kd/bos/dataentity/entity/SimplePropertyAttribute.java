// Stand-in for the platform's annotation kd.bos.dataentity.entity.SimplePropertyAttribute, written from this project's calls:
// marks the getter of a simple (serialized) property.
package kd.bos.dataentity.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SimplePropertyAttribute {
    String alias() default "";

    int dbType() default 0;

    boolean isPrimaryKey() default false;
}
