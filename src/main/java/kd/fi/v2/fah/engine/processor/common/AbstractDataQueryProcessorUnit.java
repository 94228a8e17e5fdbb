package kd.fi.v2.fah.engine.processor.common;

import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;

/**
 * Fixes the query base to DataQueryUnitCfgModel configuration and SimpleTableColStorage batch
 * tables, leaving input and source result types open.
 */
public abstract class AbstractDataQueryProcessorUnit<IN_PARAM, SRC_RES>
                extends
                AbstractBaseDataQueryProcessorUnit<IN_PARAM, SRC_RES, DataQueryUnitCfgModel, SimpleTableColStorage> {



}
