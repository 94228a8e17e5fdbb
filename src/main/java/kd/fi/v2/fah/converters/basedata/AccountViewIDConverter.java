/*
 * Code-to-id converter for one account table, whose id the helper uses to filter account view
 * rows.
 */
package kd.fi.v2.fah.converters.basedata;

import lombok.Getter;

public class AccountViewIDConverter extends AbstractIDConverter {
    @Getter
    private Long accountViewTableId;

    public AccountViewIDConverter(Long accountViewTableId) {
        this.accountViewTableId = accountViewTableId;
    }
}
