// Stand-in for the platform's class kd.bos.metadata.entity.EntityItem, written from this project's calls:
// an item (entity or field) of entity metadata.
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractElement;

public class EntityItem<T> extends AbstractElement {
}
