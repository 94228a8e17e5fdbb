// Stand-in for the platform's class kd.bos.metadata.entity.operation.Operation, written from this project's calls (a plain bean).
package kd.bos.metadata.entity.operation;

import kd.bos.dataentity.entity.LocaleString;

public class Operation implements java.io.Serializable {
    private String id;
    private String key;
    private LocaleString name;
    private String operationType;
    private EntryOpParameter parameter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public EntryOpParameter getParameter() {
        return parameter;
    }

    public void setParameter(EntryOpParameter parameter) {
        this.parameter = parameter;
    }
}
