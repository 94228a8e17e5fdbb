package kd.bos.ext.fi.metadata.field;

// Stand-in for the vendor module's class kd.bos.ext.fi.metadata.field.AccountField, written from this project's calls.
public class AccountField {
}
