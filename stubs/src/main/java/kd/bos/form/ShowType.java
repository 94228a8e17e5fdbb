// Stand-in for the platform's enum kd.bos.form.ShowType, written from this project's calls.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage
}
