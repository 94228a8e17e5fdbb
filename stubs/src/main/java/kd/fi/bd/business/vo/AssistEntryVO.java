// Stand-in for the vendor module's class kd.fi.bd.business.vo.AssistEntryVO, written from this project's calls:
// one assist (check item) type of a cash-flow item.
package kd.fi.bd.business.vo;

public class AssistEntryVO {
    private final long assistTypeId;

    public AssistEntryVO(long assistTypeId) {
        this.assistTypeId = assistTypeId;
    }

    public long getAssistTypeId() {
        return assistTypeId;
    }
}
