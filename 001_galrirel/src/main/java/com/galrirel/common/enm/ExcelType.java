/*
 * Pairs each spreadsheet format constant with its lowercase extension text, returned by type().
 */
package com.galrirel.common.enm;

public enum ExcelType {

    XLSX("xlsx"),
    XLS("xls");

    String type;

    private ExcelType(String type) {
        this.type = type;
    }

    public String type() {
        return this.type;
    }

}
