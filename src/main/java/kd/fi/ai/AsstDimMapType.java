/*
 * Serializable holder of an id, an AsstactType and two lists, one of field-mapping entries and one
 * of detail entries. The lists are public final fields with no setters, so callers fill them in
 * place and cannot replace them.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AsstDimMapType implements Serializable {

    private static final long serialVersionUID = 7589803422891472849L;

    @SuppressWarnings("javadoc")
    private Long id;

    @SuppressWarnings("javadoc")
    private AsstactType asstactType;
    
    /**
     * The reference is final but the list itself is mutable, and the same applies to entrys.
     */
    @SuppressWarnings("javadoc")
    public final List<AccountMapTypeFieldMapEntry> fieldMapEntrys = new ArrayList<>();
    
    @SuppressWarnings("javadoc")
    public final List<AsstDimMapTypeEntry> entrys = new ArrayList<>();


    /**
     * Boxed, so it returns null until setId is called.
     */
    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public AsstactType getAsstactType() {
        return asstactType;
    }


    public void setAsstactType(AsstactType asstactType) {
        this.asstactType = asstactType;
    }


}
