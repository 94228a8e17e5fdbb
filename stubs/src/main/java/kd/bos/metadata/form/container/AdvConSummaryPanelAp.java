package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConSummaryPanelAp, written from this project's calls (a plain bean).
public class AdvConSummaryPanelAp extends ControlAp<AdvConSummaryPanelAp> {
}
