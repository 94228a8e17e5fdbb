// Stand-in for the platform's class kd.bos.metadata.form.Margin, written from this project's calls.
package kd.bos.metadata.form;

public class Margin implements java.io.Serializable {
    private String top;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
