// Stand-in for the vendor module's enum kd.bos.ext.fi.ai.dap.cache.CacheModule, written from this project's calls.
package kd.bos.ext.fi.ai.dap.cache;

public enum CacheModule {
    GenerateVoucherTaskProcess
}
