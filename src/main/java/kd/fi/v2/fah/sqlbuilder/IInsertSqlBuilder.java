/*
 * Extends the base builder contract with access to parameter rows (all at once or chunked),
 * constant column values, the added columns, the parameter buffer and its write position, an ID
 * generator, and the starting sequence number.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * SQL insert命令生成接口. 一般只负责构建SQL语法、相关SQL参数值由ISqlParamBuffer等处理方案进行处理
 * @param <BATCH_ID>
 */
public interface IInsertSqlBuilder<BATCH_ID> extends IBaseSqlBuilder<BATCH_ID> {

    int getSqlParamColumnCnt();

    int getSqlParamRowCnt();

    List<Object[]> getSqlParams();

    /**
     * Returns the parameter rows in chunks of at most rowsPerBatch rows.
     */
    Iterator<List<Object[]>> getSqlParams(int rowsPerBatch);

    Object[] getConstantColumnValues();

    Collection<SQLColumnInfo> getAddColumns();

    /**
     * 获取SQL声明类
     * @return
     */
    ISqlParamBuffer getSqlParamBuffer();

    /**
     * 移到声明内部下一个位置(或者逻辑新行)
     * @return 写入完成的参数位置
     */
    int moveToNextParamRow(ISqlParamBuffer paramBuffer);

    /**
     * 完成整个命令创建过程并进行打包处理
     */
    void completeAndPack();

    int getParamBufferWritePos();

    /**
     * 获取内部包含的Id生成器处理方法
     * @return
     */
    Function<Integer, Object[]> getIdGeneratorFunction();

    /**
     * 设置Id生成器处理方法
     * @param idGeneratorFunction
     */
    void setIdGeneratorFunction(Function<Integer, Object[]> idGeneratorFunction);

    /**
     * 获取Sql结构构建起始SQLNO
     * @return
     */
    long getStartSeqNo();

    /**
     * 设置Sql结构构建起始SQLNO
     * @param startSeqNo
     */
    void setStartSeqNo(long startSeqNo);


    /**
     * 是否需要获取之前最大Seq编号(默认真)
     * @return
     */
    default boolean isNeedGetLastMaxSeqNo(){
        // Defaults to true; implementations override it to skip that lookup.
        return true;
    }

}
