// Stand-in for the platform's class kd.bos.entity.property.MulComboProp, written from this project's calls:
// a combo property that holds several of its choices.
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
}
