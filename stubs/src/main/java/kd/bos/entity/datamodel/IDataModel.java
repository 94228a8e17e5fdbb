// Stand-in for the platform's interface kd.bos.entity.datamodel.IDataModel, written from this project's calls:
// the data model of a form view.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {
    MainEntityType getDataEntityType();
}
