/*
 * Holds a column's expression, its x and y position and its width.
 */
package goby.report;

public class Column {

    String expression;

    int x;

    int y;
    
    int width;
}
