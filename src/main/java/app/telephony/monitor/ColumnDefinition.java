/*
 * Describes one table column: its name, Java type and the schema version that adds it.
 */
package app.telephony.monitor;

public interface ColumnDefinition  {

    String getName();
    Class<?> getType();
    int getIntroducedVersion();

}
