package kd.bos.metadata;

// Stand-in for the platform's class kd.bos.metadata.MetaBuildContext, written from this project's calls (a type only).
public class MetaBuildContext {
}
