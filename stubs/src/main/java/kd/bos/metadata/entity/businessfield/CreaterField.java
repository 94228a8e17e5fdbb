// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.CreaterField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class CreaterField extends UserField {
}
