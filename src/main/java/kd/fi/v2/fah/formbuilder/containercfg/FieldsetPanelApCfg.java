/*
 * Fieldset panel configuration that can set its inherited preset flag.
 */
package kd.fi.v2.fah.formbuilder.containercfg;

public class FieldsetPanelApCfg extends ContainerApCfg {

    public void setPreset(boolean preset) {
        isPreset = preset;
    }

}
