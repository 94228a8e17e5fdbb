// Stand-in for the platform's class kd.bos.zip.model.FileHeader, written from this project's calls (zip4j's shape):
// an entry of a zip file, over zip4j's header (net.lingala.zip4j).
package kd.bos.zip.model;

public class FileHeader {
    private final net.lingala.zip4j.model.FileHeader header;

    public FileHeader(net.lingala.zip4j.model.FileHeader header) {
        this.header = header;
    }

    public net.lingala.zip4j.model.FileHeader getHeader() {
        return header;
    }

    public String getFileName() {
        return header.getFileName();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }
}
