// Stand-in for the platform's class kd.bos.zip.ZipFile, written from this project's calls (zip4j's shape):
// a zip file on disk; it hands the work on to zip4j (net.lingala.zip4j.ZipFile).
package kd.bos.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.zip.exception.ZipException;
import kd.bos.zip.model.FileHeader;
import kd.bos.zip.model.ZipParameters;

public class ZipFile {
    private final net.lingala.zip4j.ZipFile zipFile;

    public ZipFile(File file) {
        this.zipFile = new net.lingala.zip4j.ZipFile(file);
    }

    public void addStream(InputStream inputStream, ZipParameters parameters) throws ZipException {
        try {
            zipFile.addStream(inputStream, parameters);
        } catch (IOException e) {
            throw new ZipException(e.getMessage(), e);
        }
    }

    public String getComment() throws ZipException {
        try {
            return zipFile.getComment();
        } catch (IOException e) {
            throw new ZipException(e.getMessage(), e);
        }
    }

    public void setComment(String comment) throws ZipException {
        try {
            zipFile.setComment(comment);
        } catch (IOException e) {
            throw new ZipException(e.getMessage(), e);
        }
    }

    public List<FileHeader> getFileHeaders() throws ZipException {
        List<FileHeader> headers = new ArrayList<>();
        try {
            zipFile.getFileHeaders().forEach(header -> headers.add(new FileHeader(header)));
        } catch (IOException e) {
            throw new ZipException(e.getMessage(), e);
        }
        return headers;
    }

    public InputStream getInputStream(FileHeader fileHeader) throws IOException {
        return zipFile.getInputStream(fileHeader.getHeader());
    }
}
