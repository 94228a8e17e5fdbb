// Stand-in for the platform's interface kd.bos.dataentity.metadata.IMetadata, written from this project's calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IMetadata {
    String getName();

    String getAlias();

    LocaleString getDisplayName();
}
