// Stand-in for the platform's class kd.bos.zip.model.ZipParameters, written from this project's calls (zip4j's shape):
// how an entry is added; it is zip4j's own parameters (net.lingala.zip4j).
package kd.bos.zip.model;

public class ZipParameters extends net.lingala.zip4j.model.ZipParameters {
}
