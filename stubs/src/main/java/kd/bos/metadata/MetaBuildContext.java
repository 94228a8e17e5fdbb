// Stand-in for the platform's class kd.bos.metadata.MetaBuildContext, written from this project's calls (a type only).
package kd.bos.metadata;

public class MetaBuildContext {
}
