// Stand-in for the vendor module's kd.fi.bd.util.filter.FilterMergedStatusCode, written from this project's calls:
// the outcome of merging a filter into others; Terminated means the conditions contradict (no row can match).
package kd.fi.bd.util.filter;

public enum FilterMergedStatusCode {
    Success,
    Failed,
    Terminated
}
