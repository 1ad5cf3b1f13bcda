/*
 * Pairs a field name with its Java class.
 */
package goby.report;

public class Field {

    String name;

    Class<?> type;
}
