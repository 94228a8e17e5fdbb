package kd.fi.v2.fah.junit.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fah的JUnit测试类使用此注解以生成测试报告，统计测试进度;<br>
 * 可用于测试类、测试方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
public @interface FahTest {

    /**
     * 负责该单元测试的作者
     */
    String[] authors() default {};

    /**
     * 单元测试类所属的模块枚举
     */
    FahTestModule module() default FahTestModule.UTILITY;

    /**
     * 描述内容
     */
    String description() default "";

    /**
     * 单元测试创建、修改日期
     */
    String date() default "2019-07-09";

    /**
     * 单元测试难度
     */
    int fahTestLevel() default 1;

}
