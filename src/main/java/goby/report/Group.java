/*
 * Pairs a group name with an integer order.
 */
package goby.report;

public class Group {

    String name;

    int order;
}
