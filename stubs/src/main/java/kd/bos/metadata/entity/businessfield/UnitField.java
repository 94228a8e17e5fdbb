package kd.bos.metadata.entity.businessfield;


// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.UnitField, written from this project's calls.
public class UnitField extends BasedataField {
}
