// Stand-in for the platform's class kd.bos.botp.ConvertDataService, written from this project's calls:
// the conversion service's metadata reads; a table definition comes from EntityMetadataCache.
package kd.bos.botp;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.TableDefine;

public class ConvertDataService {

    public TableDefine loadTableDefine(String entityNumber, String entityKey) {
        return EntityMetadataCache.loadTableDefine(entityNumber, entityKey);
    }
}
