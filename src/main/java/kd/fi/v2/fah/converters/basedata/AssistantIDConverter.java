/*
 * Code-to-id converter for one assistant data type, identified by the group id it stores.
 */
package kd.fi.v2.fah.converters.basedata;

import lombok.Getter;

public class AssistantIDConverter extends AbstractIDConverter {
    @Getter
    private Long assistantTypeId;

    public AssistantIDConverter(Long assistantTypeId) {
        this.assistantTypeId = assistantTypeId;
    }
}
