// Stand-in for the platform's class kd.bos.metadata.entity.businessfield.AssistantField, written from this project's calls.
package kd.bos.metadata.entity.businessfield;

public class AssistantField extends BasedataField {
}
