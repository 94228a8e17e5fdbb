/*
 * Holds a flat record: an id, number and name, a second id, number and name under vch-prefixed
 * fields, and two free strings, connectdetails and fxml. Every member is a plain getter or setter
 * with no checks, so each field starts null and nothing keeps the two groups consistent.
 */
package kd.fi.ai;

public class TemplateInfo {

    /**
     * The ids are boxed Long, so they can be null; unboxing getId or getVchid into a long without
     * a check throws NullPointerException.
     */
    private Long id;

    private String number;

    private String name;

    private Long vchid;

    private String vchnumber;

    private String vchname;

    private String connectdetails;

    private String fxml;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getVchid() {
        return vchid;
    }

    public void setVchid(Long vchid) {
        this.vchid = vchid;
    }

    public String getVchnumber() {
        return vchnumber;
    }

    public void setVchnumber(String vchnumber) {
        this.vchnumber = vchnumber;
    }

    public String getVchname() {
        return vchname;
    }

    public void setVchname(String vchname) {
        this.vchname = vchname;
    }

    public String getConnectdetails() {
        return connectdetails;
    }

    public void setConnectdetails(String connectdetails) {
        this.connectdetails = connectdetails;
    }

    public String getFxml() {
        return fxml;
    }

    public void setFxml(String fxml) {
        this.fxml = fxml;
    }
}
