// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.MaterielField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class MaterielField extends BasedataField {
}
