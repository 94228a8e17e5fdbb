// Stand-in for the vendor module's enum kd.bos.ext.fi.ai.dap.cache.CacheKeyPrefix, written from this project's calls.
package kd.bos.ext.fi.ai.dap.cache;

public enum CacheKeyPrefix {
    GL_ASSGRP_REPLACE, GL_ACCOUNT_BASEDATAFILED, VCHTEMPALTE, GENERATE_VOUCHER_INFO
}
