/*
 * Pairs a variable name with its Java class.
 */
package goby.report;

public class Variable {

    String name;

    Class<?> type;
}
