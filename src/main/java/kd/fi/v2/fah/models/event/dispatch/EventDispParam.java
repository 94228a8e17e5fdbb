/*
 * Mutable holder for one dispatch parameter: it pairs a parameter field and org with the source
 * its value is taken from, that source's display name and a value zone. The constructor takes
 * every value at once, and each setter can replace one later. Nothing is validated or derived, so
 * any value may be null.
 */
package kd.fi.v2.fah.models.event.dispatch;

public class EventDispParam {
    /**
     * Boxed Integer and Long, unlike the primitive int sequence of ConditionField, so both seq and
     * orgId can be null and unboxing them needs a null check.
     */
    private Integer seq;
    private String paramField;
    private Long orgId;
    private String paramValueSource;
    private String paramValueSourceName;
    private String valueZone;

    public EventDispParam(Integer seq, String paramField, Long orgId, String paramValueSource, String paramValueSourceName, String valueZone) {
        this.seq = seq;
        this.paramField = paramField;
        this.orgId = orgId;
        this.paramValueSource = paramValueSource;
        this.paramValueSourceName = paramValueSourceName;
        this.valueZone = valueZone;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getParamField() {
        return paramField;
    }

    public void setParamField(String paramField) {
        this.paramField = paramField;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getParamValueSource() {
        return paramValueSource;
    }

    public void setParamValueSource(String paramValueSource) {
        this.paramValueSource = paramValueSource;
    }

    public String getParamValueSourceName() {
        return paramValueSourceName;
    }

    public void setParamValueSourceName(String paramValueSourceName) {
        this.paramValueSourceName = paramValueSourceName;
    }

    public String getValueZone() {
        return valueZone;
    }

    public void setValueZone(String valueZone) {
        this.valueZone = valueZone;
    }

}
