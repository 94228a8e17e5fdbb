/*
 * Creates empty gl_voucher and ai_bizvoucher objects only to read the metadata type of their entry
 * collections, named entries and entryentity respectively. initVoucherIdElement uses both types to
 * check whether each entry type declares a voucherid property.
 */
package kd.fi.ai.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 凭证分录与业务凭证分录实体类型的工具方法
 */
public class VoucherGetEntryUtil {

    /**
     * 对比凭证分录与业务凭证分录两个实体是否都包含 voucherid 字段
     * */
   public static void initVoucherIdElement(){
       // Each getter builds a new empty object on every call, and that object is not saved here.
       DynamicObjectType voucherEntryType = getVoucherEntryType();
       DynamicObjectType bizVoucherEntryType = getBizVoucherEntryType();
       voucherEntryType.getProperties().containsKey("voucherid");
       // Holds only when the voucher entry type has voucherid and the business voucher entry type
       // does not.
       if(voucherEntryType.getProperties().containsKey("voucherid") && !bizVoucherEntryType.getProperties().containsKey("voucherid") ){
          //业务凭证分录缺少 voucherid 属性
       }
   }

    /**
     * 获取凭证分录的实体类型
     * */
   public static DynamicObjectType getVoucherEntryType(){
      // 凭证实体标志
       DynamicObject tData = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
       // The type comes from the collection's metadata, so it is available even though the new
       // object has no entry rows.
       DynamicObjectCollection dynamicObjectCollection = tData.getDynamicObjectCollection("entries");
       DynamicObjectType dynamicObjectType = dynamicObjectCollection.getDynamicObjectType();
       return dynamicObjectType;
   }

    /**
     * 获取业务凭证分录的实体类型
     * */
    public static DynamicObjectType getBizVoucherEntryType(){


        // 业务凭证实体标志
        DynamicObject tData = BusinessDataServiceHelper.newDynamicObject("ai_bizvoucher");
        // The business voucher keeps its entry rows under entryentity rather than entries.
        DynamicObjectCollection dynamicObjectCollection = tData.getDynamicObjectCollection("entryentity");
        DynamicObjectType dynamicObjectType = dynamicObjectCollection.getDynamicObjectType();
        return dynamicObjectType;
    }

}
