package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

// Stand-in for the platform's class kd.bos.metadata.form.container.AdvConToolbarAp, written from this project's calls (a plain bean).
public class AdvConToolbarAp extends ControlAp<AdvConToolbarAp> {
}
