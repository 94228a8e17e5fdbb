/*
 * Exports accounting voucher templates as XML files zipped into one archive, and imports such an
 * archive back as newly saved templates. On export, each template record becomes an XML file under
 * a "vouchertemplate" folder inside the export path. That folder is zipped to an archive named
 * after the first template id, and then the folder is deleted. On import, the archive is taken
 * from the temp file cache or a stream, and each XML entry is turned into a new template. Its
 * number is made unique, descriptive fields are rebuilt from its serialized definition, and it is
 * saved under the given organization. Both paths report through a string map keyed "warning",
 * "error", "fileName", "success", "ERROR" or "SUCCESS".
 */
package kd.fi.ai.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ConfigurationUtil;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchFormulaFilterSetRow;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplVoucherType;
import kd.fi.ai.convert.VchTemplateConvertHelper;

import org.apache.commons.io.FilenameUtils;

/**
 * 模板导出导入
 * DapFileUtil
 */
public class DapFileUtil {

    private static Log log = LogFactory.getLog(DapFileUtil.class);
    /**
     * Holds the organization id for each thread separately; inportVchZipfile sets it, and a thread
     * that never set it reads null.
     */
    private static ThreadLocal<Long> orgId = new ThreadLocal<>();

    public static Long getOrgId() {
        // Returns the value set on the calling thread only, so callers on other threads see their
        // own value or null.
        return orgId.get();
    }

    public static void setOrgId(Long orgID) {
        // Stores the id for the current thread only; another thread calling getOrgId will not see
        // it.
        orgId.set(orgID);
    }

    /**
     * 导出模板
     * @param exportPath
     * @param templateIds
     * @return
     */
    public static Map<String, String> exportTemplate(String exportPath, long[] templateIds) {
        // Every template is written first, and warnings or errors from all of them are collected
        // in this one map, where a later message of the same key replaces an earlier one.
        Map<String, String> exportResult = new HashMap<>();

        for(long templateId: templateIds) {
            exportTemplateFile(exportPath, templateId, exportResult);
        }
        
        // A warning is checked before an error, so when both exist only the map is returned and no
        // archive is built; nothing here removes the XML files already written.
        if(exportResult.get("warning") != null) { // 有警告, 终止后续步骤
            return exportResult;
        } else if(exportResult.get("error") != null) {// 导出过程中有错误, 则终止后面步骤
            return exportResult;
        }

        // The folder is the same one getFullPath writes into, so the archive holds every XML
        // written in this call, plus anything already in that folder.
        String zipPath = exportPath +File.separator+"vouchertemplate";
        File zipFilePath = new File(FilenameUtils.getFullPath(zipPath), FilenameUtils.getName(zipPath));
        String[] files = new String[1];
        if (zipFilePath.exists()){
            files[0] = zipPath;
        }
        // The archive takes the first id's name, so templateIds must hold at least one element;
        // for ids {1001, 1002} the archive is exportPath/1001.zip and holds both XML files.
        String localPath = exportPath +File.separator+templateIds[0]+".zip";
        File zipFile =new File(FilenameUtils.getFullPath(localPath), FilenameUtils.getName(localPath));
        try {
            // The stream is closed before the existence check and the folder deletion below, so
            // the zip is complete before its path is reported.
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))){
                DapFileUtil.zipFile(files, out);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (zipFile.exists()){
            exportResult.put("fileName",zipFile.getPath());
        }
        // The folder is deleted after zipping, and deleteKd throws if any file in it cannot be
        // removed, which happens before "success" is put.
        DapFileUtil.deleteFile(zipPath);
        exportResult.put("success", ResManager.loadKDString("备份成功","DapFileUtil_0",
            "fi-ai-common"));
        return exportResult;
    }

    /**
     * 导出模板文件
     * @param exportPath
     * @param templateId
     * @param checkInMsg
     */
    public static void exportTemplateFile(String exportPath, long templateId, Map<String, String> checkInMsg){
        // The number must not contain "/" because it becomes the XML file name, and a slash would
        // add a folder level.
        DynamicObject vchTpl = BusinessDataServiceHelper.loadSingle(templateId, "ai_vchtemplate");

        String name = vchTpl.getString("number");
        if (name.contains("/")){
            checkInMsg.put("warning", ResManager.loadKDString("选中的模板编码中含有“/”，请修改后导出。","DapFileUtil_8",
                "fi-ai-common"));
            return;
        }
        // 转xml
        String xml = VchTemplateConvertHelper.convertToXML("ai_vchtemplate", vchTpl);

        // 保存
        saveTplFile(exportPath, vchTpl.getString("number")+".xml",xml, checkInMsg);
    }

    /**
     *
     * @param exportPath
     * @param fileName  文件名
     * @param fileContext 文件数据
     * @param checkInMsg
     * @return
     */
    private static String saveTplFile(String exportPath, String fileName, String fileContext, Map<String, String> checkInMsg){
        // An empty string is returned when an IOException occurs, and the message goes into
        // checkInMsg under "error". A failed delete or create throws instead of being recorded.
        String fullPath = "";
        try {
            fullPath = getFullPath(exportPath,fileName);
            // Splitting on the file name leaves the folder part; for
            // "/out/vouchertemplate/A01.xml" and "A01.xml", abovePath[0] is
            // "/out/vouchertemplate/". The name is used as a regular expression by split.
            String[] abovePath = fullPath.split(fileName);
            File fileAbovePath =new File(FilenameUtils.getFullPath(abovePath[0]), FilenameUtils.getName(abovePath[0]));
            if (!fileAbovePath.exists()){
                fileAbovePath.mkdirs();
            }
            File file = new File(FilenameUtils.getFullPath(fullPath), FilenameUtils.getName(fullPath));
            // An earlier file with the same name is removed first, so that createNewFile can
            // succeed and the content is not appended to stale data.
            if (file.exists()){
                //创建模板xml临时文件时，删除出错
                if (!file.delete()){
                    throw new RuntimeException(String.format(ResManager.loadKDString("导出出错：创建导出临时文件“%s”时，已存在同名文件且无法删除，请删除该文件。","DapFileUtil_1", "fi-ai-common"), fullPath));
                }
            }
            //创建模板xml临时文件时，创建失败
            if (!file.createNewFile()){
                throw new RuntimeException(String.format(ResManager.loadKDString("创建文件出错，文件“%s”不合法。","DapFileUtil_2", "fi-ai-common"), fullPath));
            }
            // Written as UTF-8, the same charset inportVchZipfile uses to decode the entries.
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                writer.write(fileContext);
            }
        } catch (IOException e) {
            log.error(e);
            checkInMsg.put("error", String.format(ResManager.loadKDString("文件“%1$s”生成时出现错误：“%2$s”。","DapFileUtil_5", "fi-ai-common"), fileName, e.getMessage()));
            return "";
        }
        return fullPath;
    }

    /**
     * 获取文件地址
     * @param exportPath
     * @param filename
     * @return
     */
    private static String getFullPath(String exportPath, String filename) {
        // Forward slashes are used whatever the platform separator, unlike exportTemplate, which
        // builds the same folder with File.separator.
        String fullPath = String.format("%s/vouchertemplate/%s", exportPath ,filename);
        return fullPath;
    }

    /**
     * 压文件
     * @param files
     * @param out
     */
    private static void zipFile(String[] files, ZipOutputStream out) {
        try {
            // Directories are walked recursively and every regular file becomes one entry. The
            // method rethrows any failure as a RuntimeException after logging it.
            for(String fileName : files) {
                File file = new File(FilenameUtils.getFullPath(fileName), FilenameUtils.getName(fileName));
                String path = file.getAbsolutePath();
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    // listFiles is assumed non-null here, so the directory must be readable.
                    String[] tempFiles = new String[listFiles.length];
                    int i = 0;
                    for (File tempFile : listFiles){
                        tempFiles[i++] = tempFile.getAbsolutePath();
                    }
                    zipFile(tempFiles, out);
                } else {
                    // The entry name is the absolute path cut from "vouchertemplate" onward. For
                    // example, /data/exp/vouchertemplate/A01.xml is stored as
                    // "vouchertemplate/A01.xml". A file whose path lacks that word makes the whole
                    // call return at once.
                    int t = -1;
                    if (path.contains("vouchertemplate")){
                        t = path.indexOf("vouchertemplate");
                    }
                    if (t == -1)
                        return;
                    path = path.substring(t,path.length());
                    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                        ZipEntry entry = new ZipEntry(path);
                        entry.setMethod(ZipEntry.DEFLATED);
                        out.putNextEntry(entry);
                        int n = 0;
                        // Copies in 1 KB chunks, writing only the n bytes each read returned, so
                        // the last partial chunk is not padded.
                        byte buf[] = new byte[1024];
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf,0, n);
                        }
                        out.closeEntry();
                    }
                }
            }
        } catch(Exception e) {
           log.error(e);
           throw new RuntimeException(e);
        }
    }

    /**
     * 删除文件
     * @param file
     */
    public static void deleteKd(File file){
        // A path that does not exist is not a directory, so it takes this branch, and its delete
        // fails with the exception.
        if (!file.isDirectory()) { //判断是否是文件，不是文件就不进这里
            //删除原有导出文件失败，抛出异常。
            if (!file.delete()){
                throw new RuntimeException(String.format(ResManager.loadKDString("删除文件出错，原文件“%s”无法删除。","DapFileUtil_6", "fi-ai-common"), file.getAbsolutePath()));
            }
        } else if (file.isDirectory()) { //不是文件就判断是不是文件夹，
            File[] fileList = file.listFiles(); //遍历此文件夹
            // Plain files are deleted directly and subfolders recursively. The first failure
            // throws and leaves the remaining children in place.
            for (int i = 0; i < fileList.length; i++) {//这里删除文件夹下所有文件
                File delfile = fileList[i];
                if (!delfile.isDirectory()) {
                    if (!delfile.delete()){
                        throw new RuntimeException(String.format(ResManager.loadKDString("删除文件出错，原文件“%s”无法删除。","DapFileUtil_6", "fi-ai-common"), delfile.getAbsolutePath()));
                    }
                } else if (delfile.isDirectory()) { //如果是文件夹接续递归删除下层文件
                    deleteKd(fileList[i]);
                }
            }
            // The folder itself can only be deleted once it is empty, which is why it comes after
            // the loop.
            if (!file.delete()) {//删除文件夹，在文件夹为空时可以这样写
                throw new RuntimeException(String.format(ResManager.loadKDString("删除文件出错，原文件“%s”无法删除。","DapFileUtil_6", "fi-ai-common"), file.getAbsolutePath()));
            }
        }
    }

    /**
     * 删除文件
     * @param deletePath
     */
    public static void deleteFile(String deletePath){
        String localPath = deletePath;
        // Splitting into folder and name through FilenameUtils rebuilds the same path as a File
        // before the recursive delete.
        File file = new File(FilenameUtils.getFullPath(localPath), FilenameUtils.getName(localPath));
        deleteKd(file);
    }

    /**
     * 恢复
     * @param fileUrl
     * @param orgID
     * @return
     */
    public static Map<String, String> uploadRule (String fileUrl, Long orgID) {
        // The isUpdate flag is false here, and the three-argument form does not read it.
        return uploadRule(fileUrl, orgID, false);
    }

    public static Map<String, String> uploadRule (String fileUrl, Long orgID, boolean isUpdate) {
        Map<String, String> result = new HashMap<>();
        // Assumes the common cache factory returns a downloadable temp file cache; the cast fails
        // otherwise.
        final TempFileCacheDownloadable downLoad =
            (TempFileCacheDownloadable)CacheFactory.getCommonCacheFactory().getTempFileCache();
        final TempFileCacheDownloadable.Content zipContent;
        try {
            // The URL must carry a query with name=value pairs, for example "?configKey=k1&id=42"
            // gives {configKey=k1, id=42}. A missing query or a pair without "=" throws, and only
            // a malformed URL is caught and reported under "ERROR".
            final String[] queryParams = new URL(fileUrl).getQuery().split("&");
            final Map<String, String> downloadFileParams = new HashMap<>(queryParams.length);
            for (final String queryParam : queryParams) {
                final String[] p = queryParam.split("=");
                downloadFileParams.put(p[0], p[1]);
            }
            zipContent = downLoad.get(downloadFileParams.get("configKey"), downloadFileParams.get("id"));
        } catch (final MalformedURLException exp) {
            log.error(exp);
            result.put("ERROR", exp.getMessage());
            return result;
        }
        // When the cache holds nothing for that key and id, an empty map is returned, with neither
        // "ERROR" nor "SUCCESS" set.
        if (zipContent == null) {
            return result;
        }

        return inportVchZipfile(orgID, result, zipContent.getInputStream());
    }

    /**
     * 导入 - 恢复
     * @param orgID
     * @param result
     * @param inputStream
     * @return
     */
    public static Map<String, String> inportVchZipfile(Long orgID, Map<String, String> result, InputStream inputStream) {
        String jsonFileSuffix = ".xml";//文件后缀
        final int sizeLimit = 5 * 1024 * 1024;
        // Set before reading the archive so other code running on this thread during the import
        // can read the organization through getOrgId.
        orgId.set(orgID);
        try (
            InputStream inStream = inputStream;
            ZipInputStream zipIn = new ZipInputStream(inStream)) {
            // Only entries ending in ".xml" are processed; directories and other files are skipped
            // silently.
            for (ZipEntry ze = null; (ze = zipIn.getNextEntry()) != null;) {/// 无限循环调用getNextEntry取自解压包中的文件/目录列表，直到它返回null，所以不要把它包裹在一个if中。
                if (!ze.isDirectory()) {
                    String metaName = ze.getName();
                    int c;
                    int len = 0;
                    if (metaName.endsWith(jsonFileSuffix)) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        // Reads byte by byte and caps each entry at 5 * 1024 * 1024 = 5,242,880
                        // bytes. An entry of exactly that size passes, while one more byte raises
                        // an IOException, which the outer catch turns into "ERROR".
                        while ((c = zipIn.read()) != -1) {
                            if (len >= sizeLimit) {
                                throw new IOException(String.format("Zip entry \"%s\" exceeds %d bytes.", metaName, sizeLimit));
                            }
                            buf.write(c);
                            len++;
                        }
                        String content = new String(buf.toByteArray(), 0, len, StandardCharsets.UTF_8);
                        DynamicObject template = (DynamicObject) VchTemplateConvertHelper.formatXML("ai_vchtemplate", content);
                        // An entry that does not parse into a template is skipped without a
                        // message, and the loop continues with the next entry.
                        if (template == null) {
                            continue;
                        }
                        DataEntityPropertyCollection properties = template.getDynamicObjectType().getProperties();
                        DynamicObject newTemp = createDynamicObject(template);
                        for (IDataEntityProperty prop : properties) {
                            // The primary key is not copied, so the save creates a new record
                            // instead of overwriting the source.
                            if (template.getDynamicObjectType().getPrimaryKey().equals(prop) || prop instanceof DynamicLocaleProperty) {
                                continue;
                            }
                            // Properties whose name contains "_id" are skipped because the
                            // basedata branch below sets each "<name>_id" value itself.
                            if (prop.getName().contains("_id")) {
                                // 跳过_id字段
                            } else if (prop instanceof MuliLangTextProp) {
                                // 多语言文本
                                ILocaleString value = (ILocaleString)template.get(prop);
                                // A fresh LocaleString gets only the English, simplified Chinese
                                // and traditional Chinese values, so any other locale in the
                                // source is dropped.
                                LocaleString newLoc = (LocaleString) TypesContainer.createInstance(LocaleString.class);
                                newLoc.setLocaleValue_en(value.getLocaleValue_en());
                                newLoc.setLocaleValue_zh_CN(value.getLocaleValue_zh_CN());
                                newLoc.setLocaleValue_zh_TW(value.getLocaleValue_zh_TW());
                                newTemp.set(prop, newLoc);
                            } else if (prop instanceof BasedataProp) {
                                //基础资料
                                DynamicObject propDObject = BusinessDataServiceHelper.newDynamicObject(((BasedataProp)prop).getBaseEntityId());
                                if (prop.getName().equals("fsourcebill")) {
                                    propDObject.set("number", template.get(prop)); // fsourcebill是number
                                } else {
                                    propDObject.set("id", template.get(prop));
                                }
                                newTemp.set(((BasedataProp) prop).getName()+"_id", template.get(prop));
                                newTemp.set(prop, propDObject);
                            } else if(prop instanceof MulBasedataProp) {
                                //多选基础资料
                                DynamicObjectCollection m = (DynamicObjectCollection) template.get(prop);
                                for(DynamicObject d:m) {
                                    // Clearing pkid makes each row a new row. Setting the two
                                    // basedata fields to null and back keeps their values while
                                    // resetting them on the row.
                                    d.set("pkid", null);
                                    Object baseid = d.get("fbasedataid_id");
                                    d.set("fbasedataid_id", null);
                                    d.set("fbasedataid_id", baseid);
                                    Object fbasedataid = d.get("fbasedataid");
                                    d.set("fbasedataid", null);
                                    d.set("fbasedataid", fbasedataid);
                                }
                                newTemp.set(prop, m);
                            } else {
                                newTemp.set(prop, template.get(prop));
                            }
                        }
                        // The control strategy is cleared, so the imported copy does not keep the
                        // source's value.
                        newTemp.set("ctrlstrategy", "");//管控策略
                        StringBuffer billno=new StringBuffer(newTemp.getString("number"));
                        // '#' is appended until no saved template has the number, for example
                        // "T01" with "T01" and "T01#" taken becomes "T01##".
                        while(QueryServiceHelper.exists("ai_vchtemplate", new QFilter[]{
                            new QFilter("number", "=", billno.toString())
                        })) {
                            billno.append("#");
                        }
                        newTemp.set("number" , billno.toString());
                        setOtherFields(newTemp);

                        // The organization is given only by its id, and it is used both as creator
                        // and as owner.
                        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
                        org.set("id", orgID);
                        newTemp.set("createorg", org);
                        newTemp.set("org", org);
                        // One template is saved per entry. On the first failure the import stops
                        // and returns "ERROR", but templates from earlier entries are already
                        // saved.
                        OperationResult operationResult = OperationServiceHelper.executeOperate("save", "ai_vchtemplate", new DynamicObject[] {newTemp}, OperateOption.create());
                        if (!operationResult.isSuccess()) {
                            result.put("ERROR", String.format(ResManager.loadKDString("导入失败，原因：“%s”。", "DapFileUtil_10", "fi-ai-common"), operationResult.getAllErrorOrValidateInfo()));
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e);
            // Any exception, including the size limit and parse failures, is reported as the
            // message, or as the full throwable text when the message is blank.
            result.put("ERROR", StringUtils.isNotBlank(e.getMessage())?e.getMessage(): ThrowableHelper.toString(e));
            return result;
        }

        // "SUCCESS" is put only when every entry has been processed without an error.
        result.put("SUCCESS", ResManager.loadKDString("恢复成功。", "DapFileUtil_7", "fi-ai-common"));
        return result;
    }

    /**
     * 对象
     * @return
     */
    private static DynamicObject createDynamicObject(DynamicObject template) {
        // Creates an empty object of the same dynamic type so property objects from the parsed
        // template can be used directly with newTemp.
        ORM orm = ORM.create();
        return orm.newDynamicObject(template.getDynamicObjectType());
    }

    private static void createNewBillNo(DynamicObject newTemp) {
        // Same result as the loop in inportVchZipfile: one '#' is added for each recursion until
        // the number is free.
        String billno=newTemp.getString("number");
        if(QueryServiceHelper.exists("ai_vchtemplate", new QFilter[]{
            new QFilter("number", "=", billno)
        })) {
            newTemp.set("number", billno+"#");
            createNewBillNo(newTemp);
        }
    }

    private static void setOtherFields(DynamicObject newTemp) {
        // The derived description fields are filled only when the serialized definition fxml is
        // present; otherwise they keep whatever was copied from the source.
        String toJson = newTemp.getString("fxml");
        if (StringUtils.isNotBlank(toJson)) {
            final ILocaleValue<String> langJsons = (ILocaleValue)newTemp.get("fxmllang");
            final VCHTemplate vchTemplate = VCHTemplate.deserializeFromString(toJson, langJsons);

            MainEntityType srcMainET = null;
            // When the source is an event class, the entity type comes from the eventclass id;
            // otherwise it comes from fsourcebill_id. A lookup failure is only logged.
            boolean isEvent = "ai_eventclass".equals(newTemp.getString("fsourcebill"));
            try { srcMainET = isEvent ? AiEventMetaUtil.getEntityType(newTemp.getLong("eventclass"))
                    : EntityMetadataCache.getDataEntityType(newTemp.getString("fsourcebill_id"));
            } catch (Exception e) {
                log.error("获取实体元数据出错", e);
            }
            // Without a source entity type none of the four derived fields are set, although the
            // entity type itself is not used below.
            if (null != srcMainET) {
                final String vchTypeDesc = getVchGrpDescFromDeserializeVchTemp(vchTemplate);
                newTemp.set("fvchtypedesc", vchTypeDesc);
                newTemp.set("facctorgid", vchTemplate.getAcctOrgSet());

                String fvoucherdatedesc = "";
                final VchExpireDate vchDateSetBox =  vchTemplate.getVchDateSet2();
                // The structured date setting is preferred, and the plain text setting is used
                // only when it is absent; both dates default to an empty string.
                if (vchDateSetBox != null) {
                    fvoucherdatedesc = getDateNumber(vchDateSetBox, vchDateSetBox.getDescriptionString());
                } else if (vchTemplate.getVchDateSet() != null) {
                    fvoucherdatedesc = vchTemplate.getVchDateSet();
                }
                newTemp.set("fvoucherdatedesc", fvoucherdatedesc);

                String fbizdatedesc = "";
                final VchExpireDate bizDateSetBox =  vchTemplate.getBizDateSet2();
                if (bizDateSetBox != null) {
                    fbizdatedesc = getDateNumber(bizDateSetBox, bizDateSetBox.getDescriptionString());
                } else if (vchTemplate.getBizDateSet() != null) {
                    fbizdatedesc = vchTemplate.getBizDateSet();
                }

                newTemp.set("fbizdatedesc", fbizdatedesc);
            }

        }
    }

    /**
     * Returns the items as JSON when there is at least one item and the JSON is under 500
     * characters; otherwise it returns the given description.
     */
    private static String getDateNumber(VchExpireDate vchDateSet2, String value) {
        if (null != vchDateSet2) {
            List<VchFormulaFilterSetRow> itemList = vchDateSet2.getItems();
            List<Map<String, String>> list = new LinkedList<>();
            for (VchFormulaFilterSetRow item : itemList) {
                Map<String, String> map = new LinkedHashMap<>();
                VchTplExpression fieldExp = item.getFieldExp();
                // LinkedHashMap keeps the keys in this order in the JSON, for example
                // [{"ExprTran":…,"Expression":…,"Description":…}].
                map.put("ExprTran", fieldExp.getExprTran());
                map.put("Expression", fieldExp.getExpression());
                map.put("Description", fieldExp.getDescription().toString());
                list.add(map);
            }
            if (!list.isEmpty()) {
                String jsonStr = SerializationUtils.toJsonString(list);
                if (jsonStr.length() < 500)
                    return jsonStr;
            }
        }
        return value;
    }

    private static String getFieldName(final MainEntityType entity, final String fieldKey) {
        // Property names are matched without regard to case, and the first match wins.
        String fieldName = "";
        for (final IDataEntityProperty prop : entity.getProperties()) {
            if (fieldKey.equalsIgnoreCase(prop.getName())) {
                fieldName = buildPropCaption(prop);
                break;
            }
        }

        // The aliases for newdate and lastdate apply only when no property of that name exists, so
        // a real property takes precedence.
        if ("newdate".equalsIgnoreCase(fieldKey) && "".equals(fieldName)) {
            return VchExpireDate.newDateAlias();
        }

        if ("lastdate".equalsIgnoreCase(fieldKey) && "".equals(fieldName)) {
            return VchExpireDate.lastDateAlias();
        }

        return fieldName;
    }

    private static String buildPropCaption(IDataEntityProperty prop) {
        EntityType parentType = (EntityType)prop.getParent();
        // The localized default parent label is used when the parent has no display name; the
        // result has the form "parent.property".
        String parentName = ResManager.loadKDString("单据体", "DapFileUtil_11", "fi-ai-common");
        if (parentType.getDisplayName() != null) {
            parentName = parentType.getDisplayName().toString();
        }

        String propName;
        if (prop.getDisplayName() != null) {
            propName = prop.getDisplayName().toString();
        } else {
            propName = getFieldSelector(prop);
        }

        String caption = String.format("%s.%s", parentName, propName);
        return caption;
    }

    private static String getFieldSelector(final IDataEntityProperty rateProp) {
        String selector = rateProp.getName();

        // A longer selector is used only when the property has exactly three ancestors. For
        // example, with parent "sub" and grandparent "entry", property "amount" gives
        // "entry.sub.amount"; any other depth gives the bare name.
        if (rateProp.getParent() != null && rateProp.getParent().getParent() != null
            && rateProp.getParent().getParent().getParent() != null
            && rateProp.getParent().getParent().getParent().getParent() == null) {
            selector = rateProp.getParent().getParent().getName() + "." + rateProp.getParent().getName() + "."
                + selector;
        }
        return selector;
    }

    private static String getVchGrpDescFromDeserializeVchTemp(final VCHTemplate vchTemplate) {
        StringBuilder grpDesc = new StringBuilder();
        try {
            // The group ids are joined with '/', for example ids 1 and 2 give "1/2/".
            for (VchTplVoucherType vchTempGrp : vchTemplate.getVchTypesSet().getItems()) {
                grpDesc.append(vchTempGrp.getVchGrpId()).append('/');
            }
            // The trailing '/' is removed only when the text is shorter than 500 characters, so
            // longer lists keep it.
            if (grpDesc.length() > 0 && grpDesc.length() < 500) {
                grpDesc.deleteCharAt(grpDesc.length()-1);
            }
        } catch (Exception e) {
            log.error(" #################### 业务单据生成凭证控制, ", e);
            // The error text is appended after any ids collected before the exception.
            grpDesc.append(ResManager.loadKDString("获取凭证字号出错，请检查凭证模板设置。","DapFileUtil_9", "fi-ai-common"));
        }
        return grpDesc.toString();
    }

    /**
     * 删除文件，删除失败且为文件夹时删除其下的文件和文件夹
     *
     * @param file 路径下文件
     */
    public static void deleteFile(File file) {
        // The directory is emptied only when a direct delete fails. Once its children are removed,
        // the directory itself is not deleted again, and nothing is thrown unless deleteKd throws.
        if (!file.delete()) {//如果它不存在,delete()方法会返回false
            if (file.isDirectory()) {//如果按路径删除文件失败，判断是否是文件路径。返回文件列表
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    //遍历到此路径下文件或文件夹，并删除文件,如果是文件夹，递归调用
                    File delfile = fileList[i];
                    // Children that are files and fail to delete are left as they are; only
                    // subfolders that fail go to deleteKd, which throws on failure.
                    if (!delfile.delete()) {
                        if (delfile.isDirectory()) {
                            deleteKd(fileList[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成本地下载路径
     *
     * @return
     */
    public static String genLocalPath() {
        String property = ConfigurationUtil.getString("user.home");
        // Account id and user id are joined with no separator, for example account "100" and user
        // 7 give a last folder named "1007".
        return property + File.separator + "KINGDEEDOWNLOAD" + File.separator + RequestContext.get().getAccountId() + RequestContext.get().getUserId();
    }

    public static File genFileByLocalPath() {
        String localPath = genLocalPath();
        File file = new File(FilenameUtils.getFullPath(localPath), FilenameUtils.getName(localPath));
        // mkdirs also creates any missing parent folders, and its result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 将输入流转换为byte数组
     *
     * @param inputStream 输入流
     * @return byte数组
     */
    public static byte[] inputStreamToByteArray(InputStream inputStream) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            // The input stream is not closed here, so the caller remains responsible for it.
            byte[] buffer = new byte[1024];
            int num;
            while ((num = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, num);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // An IOException yields an empty array, so callers cannot tell a read failure from an
            // empty stream.
            return new byte[0];
        }
    }
}
