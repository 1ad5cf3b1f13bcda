/*
 * Describes a named, typed parameter with a required flag, default value and source.
 */
package goby.report;

public class Parameter {

    String name;

    Class<?> type;

    Boolean required;

    Object defaultValue;

    DataSource dataSource;
}
