/*
 * Provides stream and file helpers built around one buffered copy loop: byte and character streams
 * are copied in 4096-unit chunks, and the string, file and stream-to-file helpers all delegate to
 * copyLarge. The string and file helpers rethrow failures unchecked, and they close the resources
 * they open quietly through closeCloseable in finally blocks. Text defaults to UTF-8.
 */
package kd.fi.ai.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.resource.ResManager;

import org.apache.commons.io.FilenameUtils;

public class IOUtils {

    /**
     * Used as the length of both the byte buffer and the char buffer.
     */
    private static final int ByteBuffer_Size = 4096;
    private static final Charset Default_Charset = StandardCharsets.UTF_8;

    /**
     * 以大端字节序写入 int
     */
    public static void writeInt(OutputStream out, int len) throws IOException {
        // Writes the four bytes high byte first, so 258 becomes 00 00 01 02. The unsigned shift
        // and mask encode negatives in two's complement, so -1 becomes FF FF FF FF.
        byte[] lengthBytes = {(byte) ((len >>> 24) & 0xFF), (byte) ((len >>> 16) & 0xFF),
                (byte) ((len >>> 8) & 0xFF), (byte) ((len >>> 0) & 0xFF)};
        out.write(lengthBytes);
    }


    /**
     * @param data:
     * @param output:
     * @return void
     * @description 数据写入输出流
     */
    public static void write(byte[] data, OutputStream output) throws IOException {
        // A null array writes nothing and does not flush.
        if (data != null) {
            output.write(data);
            output.flush();
        }
    }

    /**
     * @param inputStream
     * @param charsetName
     * @return java.lang.String
     * @description 按指定字符集读取输入流全部内容
     */
    public static String readFully(InputStream inputStream, Charset charsetName) {
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, charsetName);
            copyLarge(inputStreamReader, stringWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            // Any failure, including one raised by the reader, is reported with the localized
            // message plus the cause's text.
            throw new RuntimeException(String.format(ResManager.loadKDString("读取内容失败, 原因：“%s”。",
                    "IOUtils_0", "fi-ai-common"), e.getMessage()), e);
        } finally {
            // Closing the reader also closes inputStream, so callers cannot reuse it; closing the
            // StringWriter has no effect.
            closeCloseable(stringWriter);
            closeCloseable(inputStreamReader);
        }
    }

    /**
     * @param inputStream
     * @return java.lang.String
     * @description 按 UTF-8 读取输入流全部内容
     */
    public static String readFully(InputStream inputStream) {
        return readFully(inputStream, Default_Charset);
    }

    /**
     * Copies until end of stream and returns the byte count. Neither stream is closed or flushed,
     * so the caller owns both.
     */
    public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
        final byte[] buffer = new byte[ByteBuffer_Size];
        long count = 0;
        int length;
        while (-1 != (length = input.read(buffer))) {
            output.write(buffer, 0, length);
            count += length;
        }
        return count;
    }

    /**
     * @param input
     * @param output
     * @description 复制字符流，返回复制的字符数
     */
    public static long copyLarge(Reader input, Writer output) throws IOException {
        // Runs the same loop for characters: the count is in chars, not bytes, and both streams
        // stay open.
        char[] buffer = new char[ByteBuffer_Size];
        long count = 0L;
        int length;
        while (-1 != (length = input.read(buffer))) {
            output.write(buffer, 0, length);
            count += length;
        }
        return count;
    }


    /**
     * @param closeable
     * @return void
     * @description 静默关闭
     */
    public static void closeCloseable(Closeable closeable) {
        // Null is ignored, and any close failure is swallowed, so cleanup never masks the method's
        // result or its exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 不做任何操作
            }
        }
    }

    /**
     * 读取文件并转换为 byte 数组
     *
     * @param fileName 文件名称
     * @return byte[]
     * @description 读取文件并转换为 byte 数组
     */
    public static byte[] readFileAsByteArray(String fileName) {
        ByteArrayOutputStream baos = null;
        FileInputStream is = null;
        try {
            // The path is rebuilt from its directory part and file name before opening, and a
            // missing file surfaces as a RuntimeException.
            baos = new ByteArrayOutputStream();
            is = new FileInputStream(FilenameUtils.getFullPath(fileName) + FilenameUtils.getName(fileName));
            // 将获取到的数据以 byte 数组形式保存
            copyLarge(is, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the ByteArrayOutputStream has no effect; only the file stream holds a real
            // resource.
            closeCloseable(is);
            closeCloseable(baos);
        }
    }


    /**
     * 将 byte 数组转为 File
     *
     * @param data     字节数组
     * @param fileName 文件名称
     * @return void
     * @description 将 byte 数组转为 File
     */
    public static void writeToFile(byte[] data, String fileName) {
        FileOutputStream fos = null;
        try {
            // Creates the file, or truncates an existing one, before writing all of data.
            fos = new FileOutputStream(FilenameUtils.getFullPath(fileName) + FilenameUtils.getName(fileName));
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeCloseable(fos);
        }
    }

    /**
     * 输入流数据写入到输出文件
     *
     * @param srcInputStream 输入流
     * @param outputFile     输出文件
     * @return long
     * @description 输入流数据写入到输出文件
     */
    public static long inputStreamToFile(InputStream srcInputStream, File outputFile) throws IOException {
        // Rejects nulls up front. The output file is created or truncated, and only it is closed,
        // so srcInputStream stays open for the caller.
        if (srcInputStream == null || outputFile == null) {
            throw new IllegalArgumentException("Source InputStream or Temp Output File cannot be null!");
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            return copyLarge(srcInputStream, fileOutputStream);
        }
    }
}
