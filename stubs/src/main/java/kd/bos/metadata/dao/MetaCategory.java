// Stand-in for the platform's enum kd.bos.metadata.dao.MetaCategory, written from this project's calls.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form, Entity
}
