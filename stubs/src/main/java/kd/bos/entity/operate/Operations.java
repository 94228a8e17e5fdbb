// Stand-in for the platform's class kd.bos.entity.operate.Operations, written from this project's calls:
// the operation keys an entity has for its standard operations (the audit operation's key).
package kd.bos.entity.operate;

public class Operations {

    private String audit;

    public String getAudit() {
        return audit;
    }
}
