/*
 * Code-to-id converter for one base data entity, whose name picks the table its codes are queried
 * in.
 */
package kd.fi.v2.fah.converters.basedata;

import lombok.Getter;

public class BasedataIDConverter extends AbstractIDConverter {
    @Getter
    private String basedataEntityName;

    public BasedataIDConverter(String basedataEntityName) {
        this.basedataEntityName = basedataEntityName;
    }
}
