package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.OrgProp, written from this project's calls.
public class OrgProp extends BasedataProp {
}
