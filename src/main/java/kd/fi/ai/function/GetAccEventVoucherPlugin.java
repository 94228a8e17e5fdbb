/*
 * Parameter form for GetAccEventVoucher. It reuses GetAccEventPlugin but offers gl_voucher fields
 * for the property and filter-property picks whatever event class is chosen. It also appends the
 * book type id from the enclosing voucher template editor as an eighth argument.
 */
package kd.fi.ai.function;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;

/**
 * GetAccEventVoucherPlugin，插件的实现类
 */
public class GetAccEventVoucherPlugin extends GetAccEventPlugin{


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    protected MainEntityType getEntityType() {
        // Fixed voucher entity, so those two pickers open even before an event class is chosen.
        return EntityMetadataCache.getDataEntityType("gl_voucher");
    }

    @Override
    public String getSetting() {
        String setting = super.getSetting();
        if(setting == null){
            return null;
        }
        // 向上查找凭证模板编辑界面以取账簿类型
        IFormView view = this.getView();
        // Precondition: the form must sit somewhere below an ai_vchtemplateedit view, since the
        // loop climbs parent views until it finds one.
        while (!view.getEntityId().equals("ai_vchtemplateedit")){
            view = view.getParentView();
        }
        DynamicObject bookType =(DynamicObject)view.getModel().getValue("booktype");
        // Drops the closing parenthesis and re-closes after the extra argument, so "F(a, b)" with
        // book type 7 becomes "F(a, b, 7)".
        return setting.substring(0,setting.length() - 1)+ String.format(", %s)", bookType.getPkValue());
    }

}
