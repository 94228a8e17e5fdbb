// Stand-in for the vendor module's enum kd.fi.bd.rate.RateType, written from this project's calls (a type only).
package kd.fi.bd.rate;

public enum RateType {
}
