/*
 * Reads any Excel cell as text, whatever its type. For a formula cell it uses the cached result of
 * the last evaluation instead of recalculating, and a row-based overload lets callers pass a row
 * and column index.
 */
package kd.fi.v2.fah.poi;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;

public class FahPOIHelper {
    public static String forceGetCellStringValue(final Cell srcCell) {
        if (null == srcCell)
            return null;
        // A formula cell is classified by its cached result type, so a formula that produced a
        // number takes the NUMERIC branch.
        final CellType cellType = srcCell.getCellType() == CellType.FORMULA ? srcCell.getCachedFormulaResultType() : srcCell.getCellType();
        if (null == cellType)
            return null;
        switch (cellType) {
            case BOOLEAN:
                return String.valueOf(srcCell.getBooleanCellValue());
            case NUMERIC:
                // BigDecimal with stripTrailingZeros and toPlainString removes the trailing ".0"
                // Excel stores on whole numbers: 3.0 becomes "3", 1.50 becomes "1.5", and large
                // values print without exponent notation.
                return BigDecimal.valueOf(srcCell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case ERROR:
                // The stored error code is turned into Excel's error text through POI's
                // FormulaError table.
                return FormulaError.forInt(srcCell.getErrorCellValue()).getString();
            //@formatter:off
            case _NONE:
            case BLANK:
            case FORMULA:
            case STRING:
            default:
            //@formatter:on
                return srcCell.getStringCellValue();
        }
    }

    public static String forceGetCellStringValue(final Row srcExcelRow, final int cellIndex) {
        // A null row gives null, and so does a column with no cell, because getCell then returns
        // null and the single-cell overload returns null for it.
        return srcExcelRow == null ? null : forceGetCellStringValue(srcExcelRow.getCell(cellIndex));
    }
}
