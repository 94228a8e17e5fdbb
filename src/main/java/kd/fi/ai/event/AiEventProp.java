/*
 * A base data property that also holds the primary key of an event class, kept as an untyped
 * object with plain accessors.
 */
package kd.fi.ai.event;

import kd.bos.entity.property.BasedataProp;

public class AiEventProp extends BasedataProp {

    private static final long serialVersionUID = -212854830169034124L;
    
    
    private Object eventClassPk;
    
    public Object getEventClassPk() {
        return eventClassPk;
    }

    public void setEventClassPk(Object eventClassPk) {
        this.eventClassPk = eventClassPk;
    }
}
