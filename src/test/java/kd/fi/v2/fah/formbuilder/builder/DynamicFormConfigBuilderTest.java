package kd.fi.v2.fah.formbuilder.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.containercfg.AdvConApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;

class DynamicFormConfigBuilderTest {

    @Test
    void groupsBecomeFieldsetsAndEntriesWithTheirFields() {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        model.set("id", 901L);
        model.set("number", "T_FORM");
        model.set("name", "测试");
        SaveServiceHelper.save(new DynamicObject[]{model});
        String group = "insert into t_fah_ext_modfldgrp (fid, fmodelid, fgrouptype, fgroupname, fgroupnumber, ftablename, flevel, fseq) values (?,?,?,?,?,?,?,?)";
        DB.execute(DBRoute.of("fi"), group, 9011L, 901L, "1", "表头", "$HEAD", null, 0, 1);
        DB.execute(DBRoute.of("fi"), group, 9012L, 901L, "2", "分录", "$ENTRY", "fah_e_T_FORM_1", 1, 2);
        String field = "insert into t_fah_ext_modflds (fid, fmodelid, fgroupid, fseq, fname, fnumber, fdatatype, fvisable) values (?,?,?,?,?,?,?,?)";
        DB.execute(DBRoute.of("fi"), field, 9021L, 901L, 9011L, 1, "备注", "Remark", "6", false);
        DB.execute(DBRoute.of("fi"), field, 9022L, 901L, 9012L, 1, "金额", "amount", "3", true);

        DynamicFormConfig config = DynamicFormConfigBuilder.createDynamicFormConfig(901L, "app", true, true);

        assertEquals("fah_e_t_form", config.getFormNumber());
        List<ContainerApCfg> containers = new ArrayList<>(config.getContainers());
        assertEquals("$head", containers.get(0).getKey());
        assertEquals("remark", containers.get(0).getFieldCfgLi().get(0).getKey());
        assertTrue(containers.get(0).getFieldCfgLi().get(0).isHidden());
        assertEquals("fah_e_T_FORM_1", ((AdvConApCfg) containers.get(1)).getEntryTableName());
        assertEquals("amount", containers.get(1).getFieldCfgLi().get(0).getKey());
        assertNull(DynamicFormConfigBuilder.createDynamicFormConfig(999L, "app", true, true));
    }
}
