package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.FlexProp, written from this project's calls.
public class FlexProp extends BasedataProp {
}
