/*
 * Holds a report's parameters, fields, variables and groups, each list starting empty.
 */
package goby.report;

import java.util.ArrayList;
import java.util.List;

public class Report {

    List<Parameter> parameters = new ArrayList<Parameter>();

    List<Field> fields = new ArrayList<Field>();

    List<Variable> variables = new ArrayList<Variable>();

    List<Group> groups = new ArrayList<Group>();
}
