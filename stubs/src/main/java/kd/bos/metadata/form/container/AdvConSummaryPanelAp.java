// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConSummaryPanelAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class AdvConSummaryPanelAp extends ControlAp<AdvConSummaryPanelAp> {
}
