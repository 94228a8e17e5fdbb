package kd.bos.metadata.dao;

// Stand-in for the platform's enum kd.bos.metadata.dao.MetaCategory, written from this project's calls.
public enum MetaCategory {
    Form, Entity
}
