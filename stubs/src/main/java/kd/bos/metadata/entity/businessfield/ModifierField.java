package kd.bos.metadata.entity.businessfield;


// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.ModifierField, written from this project's calls.
public class ModifierField extends UserField {
}
