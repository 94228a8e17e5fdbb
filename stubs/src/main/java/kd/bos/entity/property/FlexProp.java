// Stand-in for the platform's class kd.bos.entity.property.FlexProp, written from this project's calls.
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {
}
