package goby.sqltool;

import goby.util.Assert;
import goby.util.CmdUtil;
import goby.util.FileUtil;
import goby.util.Indexer;
import goby.util.Log;
import goby.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Turns each line of a SQL file into a Java statement that appends it to cmd.
 */
public class Main {

    public static void main(String[] args) {
        Indexer idx = new Indexer();
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
        try {
            Log.log____("/*-----------------------------------------------------------*/");
            Log.log____("               Welcome to SQL tool.");
            Log.log____("               Written by Alex Morgan <alex.morgan@mail.example>");
            Log.log____("/*-----------------------------------------------------------*/");
            Log.logln____();

            while (true) {
                String filePath;
                try {
                    do {
                        filePath = CmdUtil.readLine("SQL File: ", inputReader);
                    } while (!StringUtil.isNotBlank(filePath));

                    File file = new File(filePath);
                    Assert.isTrue____(file.exists() && file.isFile(), "Invalid file.");
                } catch (IllegalArgumentException e) {
                    Log.log____(e.getMessage(), true);
                    continue;
                }

                List<String> lines = FileUtil.readFileAsLines(filePath);
                File newFile = new File(filePath + "." + idx.nextval() + ".txt");
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile)));
                for (String line : lines) {
                    line = convertLine(line);
                    // Each line becomes cmd.append("line "); the trailing space keeps words apart
                    // once the lines are joined. Backslashes and quotes are escaped for the literal.
                    bw.write("cmd.append(\"");
                    bw.write(line.replace("\\", "\\\\").replace("\"", "\\\""));
                    bw.write(" \");");
                    bw.newLine();
                }
                bw.flush();
                bw.close();

                Log.log____(newFile.getName() + " is created.", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the whole line, string literals included, then restores upper case for common
     * keywords.
     */
    static String convertLine(String line) {
        line = line.toLowerCase();

        // These keywords match only as whole words followed by a space, so one at the very end of
        // a line stays lowercase and a name ending in one, such as color, is left alone.
        line = line.replaceAll("\\bselect ", "SELECT ");
        line = line.replaceAll("\\bfrom ", "FROM ");
        line = line.replaceAll("\\bwhere ", "WHERE ");

        line = line.replaceAll("\\band ", "AND ");
        line = line.replaceAll("\\bor ", "OR ");
        line = line.replace(" between ", " BETWEEN ");

        line = line.replaceAll("\\bor ", "OR ");
        line = line.replace(" not exists ", " NOT EXISTS ");
        line = line.replace(" exists ", " EXISTS ");

        // Aggregates match only when the bracket follows directly, e.g. count( but not count (.
        line = line.replaceAll("\\bsum\\(", "SUM(");
        line = line.replaceAll("\\bcount\\(", "COUNT(");
        line = line.replaceAll("\\bmax\\(", "MAX(");
        line = line.replaceAll("\\bmin\\(", "MIN(");
        line = line.replaceAll("\\bavg\\(", "AVG(");

        line = line.replaceAll("\\bgroup by ", "GROUP BY ");
        line = line.replaceAll("\\bhaving ", "HAVING ");
        line = line.replaceAll("\\border by ", "ORDER BY ");

        line = line.replace(" as ", " AS ");
        // No trailing space here, so asc and desc also match at the end of a line, but not as the
        // start of a name such as description.
        line = line.replaceAll(" asc\\b", " ASC");
        line = line.replaceAll(" desc\\b", " DESC");

        line = line.replace(" not in ", " NOT IN ");
        line = line.replace(" in ", " IN ");

        return line;
    }
}
