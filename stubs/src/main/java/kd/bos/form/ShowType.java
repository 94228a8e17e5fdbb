package kd.bos.form;

// Stand-in for the platform's enum kd.bos.form.ShowType, written from this project's calls.
public enum ShowType {
    Modal, MainNewTabPage
}
