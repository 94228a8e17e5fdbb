// Stand-in for the platform's interface kd.bos.form.plugin.IFormPlugin, written from this project's calls (a type only).
package kd.bos.form.plugin;

public interface IFormPlugin {
}
