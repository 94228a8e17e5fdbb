// Stand-in for the platform's class kd.bos.form.field.events.BeforeF7SelectEvent, written from this project's calls:
// a base-data picker is about to open with this show parameter (a list's, whose filters the listener may add to).
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent extends EventObject {

    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(Object source, FormShowParameter formShowParameter) {
        super(source);
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
