// Stand-in for the vendor module's kd.fi.bd.util.filter.IStoredWildcardKey, written from this project's calls:
// a filter value that is compared by its key.
package kd.fi.bd.util.filter;

public interface IStoredWildcardKey {
    Object getCompareKey(boolean withWildcard);
}
