// Stand-in for the platform's class kd.bos.servicehelper.operation.OperationServiceHelper, written from this project's
// calls: runs an entity's operation; "save" stores the objects (SaveServiceHelper), other operations are unknown.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(dataEntities);
        } else {
            result.addError("unknown operation " + operationKey + " of " + entityNumber);
        }
        return result;
    }
}
