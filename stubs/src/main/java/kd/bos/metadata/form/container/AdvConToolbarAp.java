// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConToolbarAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class AdvConToolbarAp extends ControlAp<AdvConToolbarAp> {
}
