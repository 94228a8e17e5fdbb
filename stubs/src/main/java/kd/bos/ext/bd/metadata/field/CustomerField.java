package kd.bos.ext.bd.metadata.field;

// Stand-in for the vendor module's class kd.bos.ext.bd.metadata.field.CustomerField, written from this project's calls.
public class CustomerField {
}
