/*
 * Resolves three names from system parameters: the preview voucher entity, the trace voucher
 * entity and the voucher extension plugin. Each falls back to a built-in default when its
 * parameter is blank.
 */
package kd.fi.ai.util;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 凭证实体扩展 公共方法
 */
public class VoucherExtUtil {

    private static final String GL_VOUCHER = "gl_voucher";
    /**
     * Default plugin class name, returned whenever the vchExtPlugin parameter is blank.
     */
    public static final String GL_VOUCHER_PLUGIN = "kd.fi.ai.mservice.builder.plugin.DefaultVchPlugin";

    /** 凭证预览实体*/
    public static String getPreviewVoucherEntity() {
        String previewVoucherEntity = SysParamConfig.get("previewVoucherEntity");
        // Preview and trace share the gl_voucher default when their own parameter is blank.
        if(StringUtils.isBlank(previewVoucherEntity)){
            previewVoucherEntity = GL_VOUCHER;
        }
        return previewVoucherEntity;
    }

    /** 凭证追溯实体*/
    public static String getTraceVoucherEntity() {
        String traceVoucherEntity = SysParamConfig.get("traceVoucherEntity");
        if(StringUtils.isBlank(traceVoucherEntity)){
            traceVoucherEntity = GL_VOUCHER;
        }
        return traceVoucherEntity;
    }

    /** 凭证字段扩展插件*/
    public static String getVchExtPlugin() {
        String vchExtPlugin = SysParamConfig.get("vchExtPlugin");
        if(StringUtils.isBlank(vchExtPlugin)){
            vchExtPlugin = GL_VOUCHER_PLUGIN;
        }
        return vchExtPlugin;
    }
}
