// Stand-in for the vendor module's kd.fi.bd.util.filter.WildcardPositionEnum, written from this project's calls:
// where the wildcards of a LIKE value are.
package kd.fi.bd.util.filter;

public enum WildcardPositionEnum {
    /** no wildcard: "abc" */
    None,
    /** only '%': matches every value */
    Global,
    /** leading '%' only: "%abc" */
    Prefix,
    /** trailing '%' only: "abc%" */
    Suffix,
    /** leading and trailing '%': "%abc%" */
    Pre_Suffix,
    /** a wildcard inside the value ('%' or '_'): "a%b", "ab_" */
    Mixed
}
