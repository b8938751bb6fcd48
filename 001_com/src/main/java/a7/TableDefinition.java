/*
 * Holds ColumnDef, a column name and SQL definition pair that TaskDao joins into CREATE TABLE
 * statements.
 */
package a7;

public class TableDefinition {

    public static class ColumnDef {
        public String name;
        public String definition;

        public ColumnDef(String name, String definition) {
            this.name = name;
            this.definition = definition;
        }
    }
}
