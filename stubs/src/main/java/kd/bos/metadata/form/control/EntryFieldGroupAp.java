// Stand-in for the platform's class kd.bos.metadata.form.control.EntryFieldGroupAp, written from this project's calls:
// a group of an entry grid's columns under one caption.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.container.ContainerAp;

public class EntryFieldGroupAp extends ContainerAp<EntryFieldGroupAp> {
}
