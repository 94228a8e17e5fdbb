/*
 * Subclasses EntryFieldAp while holding a separate source EntryFieldAp that can be read back and
 * whose form metadata can be cleared.
 */
package kd.bos.metadata.form;

import kd.bos.metadata.form.control.EntryFieldAp;

public class EntryFieldApWrapper extends EntryFieldAp {
	private EntryFieldAp srcAp;


	/**
	 * @return the srcAp
	 */
	public EntryFieldAp getSrcAp() {
		return srcAp;
	}

	/**
	 * @param srcAp the srcAp to set
	 */
	public void setSrcAp(EntryFieldAp srcAp) {
		this.srcAp = srcAp;
	}

	public EntryFieldApWrapper() {
		super();
	}

	public EntryFieldApWrapper(EntryFieldAp srcAp) {
		super();
		this.srcAp = srcAp;
	}
	
	public void clearFormMetadata() {
		// Does nothing when no source is set, and it clears the source's metadata, not this
		// wrapper's.
		if (srcAp != null)
			srcAp.formMetadata = null;
	}

}
