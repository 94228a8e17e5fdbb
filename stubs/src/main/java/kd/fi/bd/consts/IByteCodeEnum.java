// Stand-in for the vendor module's kd.fi.bd.consts.IByteCodeEnum, written from this project's calls:
// an enum coded by a byte, parsed back from its code.
package kd.fi.bd.consts;

public interface IByteCodeEnum<E extends Enum<E>> {
    E parse(Byte code);
}
