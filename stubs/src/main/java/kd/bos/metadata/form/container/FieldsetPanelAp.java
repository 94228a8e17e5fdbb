// Stand-in for the platform's class kd.bos.metadata.form.container.FieldsetPanelAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class FieldsetPanelAp extends ControlAp<FieldsetPanelAp> {
}
