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
                    // once the lines are joined.
                    bw.write("cmd.append(\"");
                    bw.write(line);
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

        // These keywords match only when a space follows, so one at the very end of a line stays
        // lowercase.
        line = line.replace("select ", "SELECT ");
        line = line.replace("from ", "FROM ");
        line = line.replace("where ", "WHERE ");

        line = line.replace("and ", "AND ");
        line = line.replace("or ", "OR ");
        line = line.replace(" between ", " BETWEEN ");

        line = line.replace("or ", "OR ");
        line = line.replace(" not exists ", " NOT EXISTS ");
        line = line.replace(" exists ", " EXISTS ");

        // Aggregates match only when the bracket follows directly, e.g. count( but not count (.
        line = line.replace("sum(", "SUM(");
        line = line.replace("count(", "COUNT(");
        line = line.replace("max(", "MAX(");
        line = line.replace("min(", "MIN(");
        line = line.replace("avg(", "AVG(");

        line = line.replace("group by ", "GROUP BY ");
        line = line.replace("having ", "HAVING ");
        line = line.replace("order by ", "ORDER BY ");

        line = line.replace(" as ", " AS ");
        // No trailing space here, so asc and desc also match at the end of a line.
        line = line.replace(" asc", " ASC");
        line = line.replace(" desc", " DESC");

        line = line.replace(" not in ", " NOT IN ");
        line = line.replace(" in ", " IN ");

        return line;
    }
}
