// Stand-in for the platform's class kd.bos.dataentity.OperateOption, written from this project's calls: the options
// of an operation (none are set by the plug-in).
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
