/*
 * Makes the platform Features type serializable without adding any members of its own.
 */
package kd.fi.v2.fah.element;

import java.io.Serializable;

import kd.bos.entity.Features;

/**
 * 序列化feature
 */
public class SerFeature extends Features implements Serializable {
    private static final long serialVersionUID = 22L;
}
