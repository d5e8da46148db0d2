/*
 * Helpers for SQLite schemas and rows. They map Java types to SQL type names, join a
 * comma-separated column list, produce ALTER TABLE statements for version upgrades, and put typed
 * values into ContentValues.
 */
package app.telephony.monitor;

import android.content.ContentValues;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    /**
     * The names of these constants are the SQL type keywords that sqlTypeOf emits.
     */
    public enum SqlType {
        TEXT, INTEGER, REAL, NUMERIC;
    };


    /**
     * Puts value under key with the matching typed put and returns the same ContentValues so calls
     * can be chained. A null value becomes an empty string, and any unlisted type is stored in its
     * string form; for example, a Short 5 becomes "5".
     */
    public static ContentValues putValue(ContentValues values, String key, Object value){
        if(value==null) {
            values.put(key, "");
        }else if(value instanceof  Double){
            values.put(key,(Double)value);
        }else if(value instanceof String){
            values.put(key,(String)value);
        }else if(value instanceof Float){
            values.put(key,(Float)value);
        }else if(value instanceof Boolean){
            values.put(key,(Boolean)value);
        }else if(value instanceof  Integer){
            values.put(key,(Integer)value);
        }else if(value instanceof  Long){
            values.put(key,(Long)value);
        }else{
            values.put(key,value+"");
        }
        return values;
    }

    /**
     * Integer, Long and java.sql.Time map to INTEGER; Double and Float map to REAL; Boolean maps
     * to NUMERIC; String and every other class map to TEXT.
     */
    public static String sqlTypeOf(Class<?> s){
        if(s.equals(String.class)){
            return SqlType.TEXT.name();
        }else if(s.equals(Integer.class)) {
            return SqlType.INTEGER.name();
        }else if(s.equals(java.sql.Time.class)) {
            return SqlType.INTEGER.name();
        }else if(s.equals(Long.class)){
            return SqlType.INTEGER.name();
        }else if(s.equals(Double.class)){
            return SqlType.REAL.name();
        }else if(s.equals(Float.class)){
            return SqlType.REAL.name();
        }else if(s.equals(Boolean.class)){
            return SqlType.NUMERIC.name();
        }else{
            return SqlType.TEXT.name(); // any other type is stored as text
        }
    }


    /**
     * Joins "name TYPE" pairs with commas; for example, a String column a and a Long column b give
     * "a TEXT,b INTEGER". The array must not be empty, since deleteCharAt(-1) on an empty builder
     * throws StringIndexOutOfBoundsException.
     */
    public static String columnDefinitions(ColumnDefinition[] columnDefinitions){

        StringBuilder columnDefinition = new StringBuilder();
        for (ColumnDefinition s : columnDefinitions) {
            columnDefinition.append(s.getName()).append(" ").append(sqlTypeOf(s.getType())).append(",");
        }
        columnDefinition.deleteCharAt(columnDefinition.length() - 1);
        return columnDefinition.toString();
    }

    /**
     * Adds each column whose introduced version v satisfies oldVersion < v <= newVersion. For
     * example, with oldVersion 3 and newVersion 5, columns from versions 4 and 5 are added.
     */
    public static List<String> alterTableStatements(int newVersion, int oldVersion,  String tableName, ColumnDefinition[] columnDefinitions){
        List<String> statements = new ArrayList<String>();
        for (ColumnDefinition s : columnDefinitions) {

            if(s.getIntroducedVersion()<=newVersion && s.getIntroducedVersion()>oldVersion){
                // Statements follow the array order and have no terminating semicolon, e.g. "alter
                // table t add column b INTEGER".
                statements.add( "alter table "+ tableName +" add column "+s.getName()+" "+
                        DbUtils.sqlTypeOf(s.getType()));
            }

        }
        return statements;
    }
}
