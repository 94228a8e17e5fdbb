/*
 * Checks that forceGetCellStringValue reads every cell type as text. Strings come back as they
 * are, whole numbers without a decimal part, booleans as true or false, and formulas by their
 * cached result. Blank cells give an empty string, and a missing cell or row gives null.
 */
package kd.fi.v2.fah.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;

class FahPOIHelperTest {

    @Test
    void cellsReadAsText() throws Exception {
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            Row row = book.createSheet().createRow(0);
            row.createCell(0).setCellValue("A01");
            row.createCell(1).setCellValue(1250d);
            row.createCell(2).setCellValue(true);
            Cell formula = row.createCell(3);
            formula.setCellFormula("CONCATENATE(\"A\",\"02\")");
            // The formula is evaluated so that its result is cached in the cell for the helper to
            // read.
            book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(formula);
            row.createCell(4).setBlank();
            row.createCell(5).setCellValue(19.99d);

            assertEquals("A01", FahPOIHelper.forceGetCellStringValue(row, 0));
            // 1250.0, stored as a double, reads as 1250, while 19.99 keeps its fraction.
            assertEquals("1250", FahPOIHelper.forceGetCellStringValue(row, 1));
            assertEquals("true", FahPOIHelper.forceGetCellStringValue(row, 2));
            assertEquals("A02", FahPOIHelper.forceGetCellStringValue(row, 3));
            assertEquals("", FahPOIHelper.forceGetCellStringValue(row, 4));
            assertEquals("19.99", FahPOIHelper.forceGetCellStringValue(row, 5));
            // Column 6 was never created, and a null row gives null as well.
            assertNull(FahPOIHelper.forceGetCellStringValue(row, 6));
            assertNull(FahPOIHelper.forceGetCellStringValue(null, 0));
        }
    }

    @Test
    void formulaWithANumberResultReadsAsText() throws Exception {
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            Cell formula = book.createSheet().createRow(0).createCell(0);
            formula.setCellFormula("SUM(1000,250)");
            book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(formula);
            // The overload that takes a cell directly reads the numeric formula result 1250 as
            // 1250.
            assertEquals("1250", FahPOIHelper.forceGetCellStringValue(formula));
        }
    }
}
