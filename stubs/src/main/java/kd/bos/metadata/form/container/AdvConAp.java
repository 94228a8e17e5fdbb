// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class AdvConAp extends ControlAp<AdvConAp> {
}
