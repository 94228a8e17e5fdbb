/*
 * Empty concrete subclass that create() instantiates.
 */
package kd.fi.ai.util;

final class EntityFieldTreeOptionImpl extends EntityFieldTreeOption {
}
