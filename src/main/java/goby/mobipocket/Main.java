/*
 * Copies the page images listed in a Mobipocket-style XML file to new names built from a prefix
 * and a running index. Each round reads a file path and a prefix from the console, parses the XML
 * with dom4j without loading external entities or DTDs, and visits the root's page children in
 * document order. Each page's img src is resolved against the XML file's folder, and the image is
 * copied into that same folder. A prefix of X ends the program, and an error in one file is logged
 * before the next round starts.
 */
package goby.mobipocket;

import goby.util.CmdUtil;
import goby.util.FileUtil;
import goby.util.Indexer;
import goby.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Main {

    public static void main(String[] args) {
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
        try {
            // One counter is reused across rounds and reset before each file, so every file's
            // numbering starts over.
            Indexer indexer = new Indexer(4);
            Log.log____("/*-----------------------------------------------------------*/");
            Log.log____("               Welcome to Mobipocket tool.");
            Log.log____("               Written by Alex Morgan <alex.morgan@mail.example>");
            Log.log____("/*-----------------------------------------------------------*/");
            Log.logln____();

            while (true) {
                String xmlfile = CmdUtil.readLine("Mobipocket File: ", inputReader);
                Log.command____("Page Prefix: ");
                String prefix = inputReader.readLine();

                // The exit check runs on the prefix, so a file path is always read first; "x" also
                // exits.
                if (prefix.toUpperCase().equals("X")) {
                    System.exit(0);
                }

                try {
                    SAXReader reader = new SAXReader();
                    // Do not resolve external entities or DTDs
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    File f = new File(xmlfile);

                    Document document = reader.read(f);
                    Element rootEle = document.getRootElement();

                    indexer.reset();
                    Iterator<?> i = rootEle.elementIterator();
                    while (i.hasNext()) {
                        Element page = (Element) i.next();
                        // Only children named page, in any case, are copied; other children are
                        // skipped.
                        if ("page".equalsIgnoreCase(page.getName())) {
                            Element img = page.element("img");
                            // A page with no img element throws here, ending this file through the
                            // catch below; images copied before it stay copied.
                            File pageFile = new File(FileUtil.joinPath(f.getParent(), img.attributeValue("src")));

                            String ext = FileUtil.getExt(pageFile.getName());

                            // With prefix "ch1" a PNG page becomes ch1_ plus the next index plus
                            // ".png", next to the XML file.
                            File newFile = new File(FileUtil.joinPath(f.getParent(), prefix
                                    + "_" + indexer.nextval() + "." + ext));

                            FileUtil.copy(pageFile, newFile);
                        }
                    }
                } catch (Exception e) {
                    // Only the message is logged, and the loop asks for the next file.
                    Log.error____(e.getMessage(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
