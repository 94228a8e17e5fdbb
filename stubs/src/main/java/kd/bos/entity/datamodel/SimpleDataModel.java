// Stand-in for the platform's data model behind a form view (an implementation of kd.bos.entity.datamodel.IDataModel
// that the host hands in), written from this project's calls: it holds the form's entity type.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public class SimpleDataModel implements IDataModel {
    private final MainEntityType dataEntityType;

    public SimpleDataModel(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }
}
