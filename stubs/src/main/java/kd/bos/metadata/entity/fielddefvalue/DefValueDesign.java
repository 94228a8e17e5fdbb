// Stand-in for the platform's class kd.bos.metadata.entity.fielddefvalue.DefValueDesign, written from this project's
// calls: a field's default-value setting, read from its JSON.
package kd.bos.metadata.entity.fielddefvalue;

public class DefValueDesign implements java.io.Serializable {
    private String funcParameter;

    public String getFuncParameter() {
        return funcParameter;
    }

    public void setFuncParameter(String funcParameter) {
        this.funcParameter = funcParameter;
    }
}
