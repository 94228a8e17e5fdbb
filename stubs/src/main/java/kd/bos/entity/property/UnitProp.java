// Stand-in for the platform's class kd.bos.entity.property.UnitProp, written from this project's calls.
package kd.bos.entity.property;

public class UnitProp extends BasedataProp {
}
