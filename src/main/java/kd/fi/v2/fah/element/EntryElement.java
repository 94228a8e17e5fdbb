/*
 * Builds an entry grid at run time from a list of child elements and attaches it to a live form
 * view. build stores the view and then registers each child's property on the entry type held by
 * the form's main entity. It then adds the layout's runtime controls to the grid already in the
 * view, and finally sends the grid's columns to the client and refreshes it. The layout is
 * assembled once by getEntryAp and cached in finishAp, so the property, edit and column steps all
 * use the same layout.
 */
package kd.fi.v2.fah.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldGroupAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.fi.v2.fah.constant.enums.FahValMapFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.MappingValueType;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * entry元数据
 */
public class EntryElement extends Element {
    private static final long serialVersionUID = 22L;
    /**
     * Child elements; setItems also sets this entry's name on each one as its parent.
     */
    private List<Element> items = new ArrayList<>();
    boolean isShowSeq = false;
    boolean isSplitPage = false;
    private EntryAp ap;
    /**
     * Layout built on the first getEntryAp call and returned unchanged on every later call, so
     * item or flag changes made afterwards are not reflected.
     */
    private EntryAp finishAp;
    /**
     * Set by build and read by regPropAndEdit and regField; transient, so it is not serialized
     * with the element.
     */
    private transient IFormView view;

    public EntryAp getAp() {
        return ap;
    }

    public void setAp(EntryAp ap) {
        this.ap = ap;
    }

    public EntryElement(String name){
        super(name);
    }

    public EntryElement(String name, boolean isShowSeq){
        super(name);
        this.isShowSeq = isShowSeq;
    }

    public EntryElement(String name, boolean isShowSeq, boolean isEnable){
        super(name);
        this.isShowSeq = isShowSeq;
        this.isEnable = isEnable;
    }

    // 是否分页
    public boolean isSplitPage() {
        return isSplitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.isSplitPage = splitPage;
    }

    /**
     * Groups child field layouts by flex field type. Input-type fields go into a mapping-source
     * group and output-type fields into a mapping-target group. Type "2" goes into the
     * scheme-condition group, and all others go directly onto the entry. Each group is created and
     * added when its first member appears, so an unused group never shows.
     */
    private EntryAp getEntryAp(){
        if (finishAp != null){
            return finishAp;
        }
        EntryAp entryAp;
        if (getAp() == null){
            entryAp = new EntryAp();
            entryAp.setKey("entryap");
        }else {
            entryAp = getAp();
        }
        List<Element> items = getItems();
        EntryFieldGroupAp sourceGroupAp = null;
        EntryFieldGroupAp targetGroupAp = null;
        EntryFieldGroupAp schemeConditionAp = null; // 方案条件分组
        for (Element item : items){
            FieldAp entryFieldAp = item.getFieldAp();
            // A field with no lock takes on the entry's enablement. For example, an enabled field
            // gets an empty lock from FieldElement, so it ends up locked in all five statuses when
            // this entry is disabled. A field that already carries a lock keeps it.
            if (StringUtils.isEmpty(entryFieldAp.getLock())){
                entryFieldAp.setLock(isEnable ? "" : "new,edit,view,submit,audit");
            }
            if(MappingValueType.INPUT.getValue().equals(item.getFlexFieldType())){
                if (null == sourceGroupAp) {
                    sourceGroupAp = createGroupAp(FahValMapFieldGroupEnum.MAPPING_SOURCE);
                    entryAp.getItems().add(sourceGroupAp);
                }
                sourceGroupAp.getItems().add(entryFieldAp);

            }else if (MappingValueType.OUTPUT.getValue().equals(item.getFlexFieldType())){
                if (null == targetGroupAp) {
                    targetGroupAp = createGroupAp(FahValMapFieldGroupEnum.MAPPING_TARGET);
                    entryAp.getItems().add(targetGroupAp);
                }
                targetGroupAp.getItems().add(entryFieldAp);
            }else if ("2".equals(item.getFlexFieldType())){
                if (null == schemeConditionAp) {
                    schemeConditionAp = createGroupAp(FahValMapFieldGroupEnum.SCHEME_CONDITION);
                    entryAp.getItems().add(schemeConditionAp);
                }
                schemeConditionAp.getItems().add(entryFieldAp);
            }else {
                entryAp.getItems().add(entryFieldAp);
            }

        }
        entryAp.setShowSeq(isShowSeq);
        entryAp.setSplitPage(isSplitPage);
        finishAp = entryAp;
        return entryAp;
    }

    private static EntryFieldGroupAp createGroupAp(FahValMapFieldGroupEnum groupEnum){
        EntryFieldGroupAp groupAp = new EntryFieldGroupAp();
        groupAp.setId(groupEnum.getId());
        groupAp.setKey(groupEnum.getKey());
        groupAp.setName(new LocaleString(groupEnum.getName()));
        return groupAp;
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setItems(List<Element> items) {
        this.items = items;
        for (Element item: items){
            item.parentName = this.name;
        }
    }

    public List<Element> getItems() {
        return items;
    }

    /**
     * Order matters: the view must be stored first because both following steps read it, and
     * columns are sent only after the properties and edits exist.
     */
    public void build(IFormView view){
        this.view = view;
        regPropAndEdit();
        regField();
    }

    /**
     * Skips children whose name is already a property of the entry type, so repeated registration
     * adds no duplicates.
     */
    @Override
    public void registerEntryProp(EntryType entryType) {
        List<Element> items = getItems();
        for (Element item : items) {
            if (entryType.getProperty(item.getName()) == null){
                item.registerEntryProp(entryType);
            }
        }
    }

    /**
     * Layout controls are swapped for the view's control with the same key when one exists,
     * keeping their list position through the index i; children of container controls get the view
     * set as well.
     */
    @Override
    public EntryGrid getControl(IFormView view) {
        EntryGrid gg =(EntryGrid)getEntryAp().buildRuntimeControl();
        gg.setKey(name);
        gg.setEntryKey(name);
        gg.setView(view);
        gg.setModel(view.getModel());
        gg.setSplitPage(isSplitPage);
        List<Control> items = gg.getItems();
        for (Element element : getItems()) {
            element.getControl(view);
        }
        int i = 0;
        for (Control item : items) {
            if (view.getControl(item.getKey()) != null) {
                item = view.getControl(item.getKey());
                items.set(i, item);
                item.setView(view);
            }

            if (item instanceof Container) {
                List<Control> controls = ((Container) item).getItems();
                if (null != controls) {
                    for (Control control : controls) {
                        control.setView(view);
                    }
                }
            }else {
                ((FieldEdit) item).getProperty();
            }
            i++;
        }
        return gg;
    }

    /**
     * With a preset layout, the entry type already held by the main entity under this name is
     * reused; otherwise a new one is created. Either way it is stored under the name.
     */
    private void regPropAndEdit(){
        MainEntityType mainEntityType = view.getModel().getDataEntityType();
        EntryType entryType;
        if (getAp() != null){
            entryType = (EntryType)mainEntityType.getAllEntities().get(name);
        }else{
            entryType = new EntryType();
        }
        registerEntryProp(entryType);
        mainEntityType.getAllEntities().put(name, entryType);
        registerEntryEdit((EntryGrid)view.getControl(name), view);
    }

    /**
     * Appends each runtime control of the layout to the grid found in the view under this entry's
     * name, preferring an existing view control with the same key.
     */
    private void registerEntryEdit(EntryGrid entryGrid, IFormView view) {
        EntryAp entryAp = getEntryAp();
        List<Control> items =  ((Container)entryAp.buildRuntimeControl()).getItems();
        int i = 0;
        for (Control item : items){
            if (view.getControl(item.getKey()) != null) {
                item = view.getControl(item.getKey());
                items.set(i, item);
                item.setView(view);
            }
            item.setView(view);
            entryGrid.getItems().add(item);
            i++;
        }
    }

    /**
     * Sends the layout's columns to the client as a createGridColumns call keyed by this entry's
     * name, then asks the view to refresh that control.
     */
    private void regField(){
        EntryAp ap = getEntryAp();
        Map<String, Object> mapEntry = new HashMap<>();
        mapEntry.put("id", name);
        mapEntry.put("columns", ap.createControl().get("columns"));
        IClientViewProxy clientViewProxy = (IClientViewProxy) view.getService(IClientViewProxy.class);
        clientViewProxy.preInvokeControlMethod(name, "createGridColumns", new Object[]{mapEntry});
        view.updateView(name);
    }

}
