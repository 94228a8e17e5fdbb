// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.ModifierField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class ModifierField extends UserField {
}
