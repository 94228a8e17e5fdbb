package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.UnitProp, written from this project's calls.
public class UnitProp extends BasedataProp {
}
