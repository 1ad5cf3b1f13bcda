/*
 * Synchronized counter that returns 1, 2, 3, ... from successive nextval calls on one instance.
 */
package goby.util;

public class InstanceSeq {

    private int curval = 0;

    public synchronized int nextval() {
        return ++curval;
    }
}
