/*
 * Supplies one value on demand through get.
 */
package goby.report;

public interface DataSource {

    Object get();
}
