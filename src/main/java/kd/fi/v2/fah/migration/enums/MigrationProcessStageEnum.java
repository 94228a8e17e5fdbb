package kd.fi.v2.fah.migration.enums;

/**
 * execute stage of data migration tasks
 */
public enum MigrationProcessStageEnum {
    // migration output process
    Create_File(10),
    /**
     * Codes 11..14 are output stages and 21..23 input stages, each group sitting in its own
     * decade.
     */
    Append_Migrate_Data(11),
    Append_Index_Data(12),
    Append_Customized_Data(13),
    Finalize_Customized_Output_File(14),
    // migration input process
    Init_Parse_File(20),
    Parse_Migrate_Data(21),
    Process_Migrate_Data(22),
    Finalize_Migration(23);



    int code;


    MigrationProcessStageEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
