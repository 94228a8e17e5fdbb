package kd.bos.ext.bd.metadata.field;

// Stand-in for the vendor module's class kd.bos.ext.bd.metadata.field.SupplierField, written from this project's calls.
public class SupplierField {
}
