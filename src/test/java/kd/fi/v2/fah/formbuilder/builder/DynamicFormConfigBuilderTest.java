/*
 * Seeds a model record with its field groups and fields in the fi database. It checks that
 * DynamicFormConfigBuilder turns them into a form config with one container per group, and that
 * DynamicFormModelBuilder builds a form from that config on a saved bill template. The head group
 * becomes a plain container and the entry group an entry container that keeps its table name. Each
 * field sits in the container of the group it references. After the build, the template must be
 * unchanged, and every control except the default parent panel must have an id and a parent
 * present in the form.
 */
package kd.fi.v2.fah.formbuilder.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.ContainerAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.containercfg.AdvConApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;

class DynamicFormConfigBuilderTest {

    @Test
    void groupsBecomeFieldsetsAndEntriesWithTheirFields() throws Exception {
        // The model is saved through the business data service so that the builder can find it by
        // id 901.
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
        model.set("id", 901L);
        model.set("number", "T_FORM");
        model.set("name", "测试");
        SaveServiceHelper.save(new DynamicObject[]{model});
        String group = "insert into t_fah_ext_modfldgrp (fid, fmodelid, fgrouptype, fgroupname, fgroupnumber, ftablename, flevel, fseq) values (?,?,?,?,?,?,?,?)";
        // Group columns, in order: id, model id, group type, name, number, table name, level and
        // sequence. The head group has no table and level 0.
        DB.execute(DBRoute.of("fi"), group, 9011L, 901L, "1", "表头", "$HEAD", null, 0, 1);
        DB.execute(DBRoute.of("fi"), group, 9012L, 901L, "2", "分录", "$ENTRY", "fah_e_T_FORM_1", 1, 2);
        String field = "insert into t_fah_ext_modflds (fid, fmodelid, fgroupid, fseq, fname, fnumber, fdatatype, fvisable) values (?,?,?,?,?,?,?,?)";
        // Field columns: id, model, group, sequence, name, number, data type code and visible
        // flag. Remark is invisible and goes in the head group; amount is visible and goes in the
        // entry group.
        DB.execute(DBRoute.of("fi"), field, 9021L, 901L, 9011L, 1, "备注", "Remark", "6", false);
        DB.execute(DBRoute.of("fi"), field, 9022L, 901L, 9012L, 1, "金额", "amount", "3", true);

        DynamicFormConfig config = DynamicFormConfigBuilder.createDynamicFormConfig(901L, "app", true, true);

        // The form number comes out lower-cased from T_FORM. Container and field keys are
        // lower-cased too, so $HEAD becomes $head and Remark becomes remark, while the entry table
        // name keeps its case.
        assertEquals("fah_e_t_form", config.getFormNumber());
        // The containers are copied to a list so they can be read by position: head first, entry
        // second, following the group sequence.
        List<ContainerApCfg> containers = new ArrayList<>(config.getContainers());
        assertEquals("$head", containers.get(0).getKey());
        assertEquals("remark", containers.get(0).getFieldCfgLi().get(0).getKey());
        // A field stored with fvisable false is expected to come out hidden.
        assertTrue(containers.get(0).getFieldCfgLi().get(0).isHidden());
        assertEquals("fah_e_T_FORM_1", ((AdvConApCfg) containers.get(1)).getEntryTableName());
        assertEquals("amount", containers.get(1).getFieldCfgLi().get(0).getKey());
        // An unknown model id gives null, not an empty config.
        assertNull(DynamicFormConfigBuilder.createDynamicFormConfig(999L, "app", true, true));

        // the form built on the platform's bill template (with the panel groups and entries go in): its controls are linked
        FormMetadata template = new FormMetadata();
        template.setId(FormBuilderConstant.BILL_TEMPLATE_ID);
        // The template form holds only the default parent panel, so one item on the later read
        // shows that the template was left untouched.
        ContainerAp<?> panel = new ContainerAp<>();
        panel.setId(FormBuilderConstant.DEFAULT_PARENT_ID);
        template.getItems().add(panel);
        EntityMetadata templateEntity = new EntityMetadata();
        templateEntity.setId(FormBuilderConstant.BILL_TEMPLATE_ID);
        templateEntity.getItems().add(new BillEntity());
        template.bindEntityMetadata(templateEntity);
        // The form and its entity metadata are saved separately so that the builder can read the
        // template back from the metadata store.
        MetadataDao.save(template);
        MetadataDao.save(templateEntity);
        String formId = (String) DynamicFormModelBuilder.createDynamicForm(config).get("formid");
        // the template read afresh: building a form changed none of it
        assertEquals(1, ((FormMetadata) MetadataDao.readRuntimeMeta(FormBuilderConstant.BILL_TEMPLATE_ID, MetaCategory.Form)).getItems().size());
        // The template is deleted before the built form is read back, so that read depends only on
        // the form's own saved metadata.
        MetadataDao.delFormMetadata(FormBuilderConstant.BILL_TEMPLATE_ID);
        FormMetadata form = (FormMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Form);
        // All control ids are collected so that each control's parent can be looked up. The
        // default parent panel is the one control exempt, and a failure reports the offending
        // control's key.
        Set<String> ids = form.getItems().stream().map(ControlAp::getId).collect(Collectors.toSet());
        form.getItems().stream().filter(control -> !FormBuilderConstant.DEFAULT_PARENT_ID.equals(control.getId()))
                .forEach(control -> assertTrue(control.getId() != null && ids.contains(control.getParentId()), control.getKey()));
    }
}
