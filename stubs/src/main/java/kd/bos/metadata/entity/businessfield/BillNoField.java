// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.BillNoField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.TextField;
public class BillNoField extends TextField {
}
