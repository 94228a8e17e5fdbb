// Stand-in for the platform's class kd.bos.entity.property.OrgProp, written from this project's calls.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
}
