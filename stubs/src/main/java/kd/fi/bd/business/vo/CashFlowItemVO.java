// Stand-in for the vendor module's class kd.fi.bd.business.vo.CashFlowItemVO, written from this project's calls.
package kd.fi.bd.business.vo;

import java.util.ArrayList;
import java.util.List;

public class CashFlowItemVO {
    private long id;
    private String number;
    private String direction;
    private boolean dealActivity;
    private long scheduleItem;
    private boolean leaf;
    private final List<AssistEntryVO> assistEntryVOS = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean getDealActivity() {
        return dealActivity;
    }

    public void setDealActivity(boolean dealActivity) {
        this.dealActivity = dealActivity;
    }

    public long getScheduleItem() {
        return scheduleItem;
    }

    public void setScheduleItem(long scheduleItem) {
        this.scheduleItem = scheduleItem;
    }

    public boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public List<AssistEntryVO> getAssistEntryVOS() {
        return assistEntryVOS;
    }
}
