/*
 * Polls one mail web page forever and plays a sound when a new-mail row from a wanted sender
 * appears. Options come from the command line: -url and -from must be given, while -session,
 * -interval and -alert replace the defaults below. Each pass fetches the page with Jsoup, sending
 * headers read from the session file. It turns every row with class msgnew into a Mail and alerts
 * only for rows whose sender and date are not yet in checkedMails and that pass the sender filter.
 * A failed pass is printed and retried after the usual sleep.
 */
package goby.mailalerting;

import goby.util.Assert;
import goby.util.CmdUtil;
import goby.util.HttpUtil;
import goby.util.InstanceSeq;
import goby.util.Log;
import goby.util.SoundUtil;
import goby.util.StringUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Main {

    /**
     * Default headers file handed to HttpUtil.applyHeaders on every pass; -session replaces it.
     */
    public static final String YAHOO_FILE = "./config/yahoo.txt";

    public static final String ALERT_FILE = "./config/belikeyou.wav";

    /**
     * Seconds between passes; the loop sleeps interval * 1000 ms, so 30 gives 30000 ms.
     */
    public static final int DEFAULT_INTERVAL = 30;

    public static void main(String[] args) {
        try {
            Log.log____("/*-----------------------------------------------------------*/");
            Log.log____("               Welcome to Yahoo Mail Alerting Tool.");
            Log.log____("               Written by Alex Morgan <alex.morgan@mail.example>");
            Log.log____("/*-----------------------------------------------------------*/");
            Log.logln____();

            InstanceSeq seq = new InstanceSeq();
            // Mails already alerted on, kept across passes so each one sounds once; nothing here
            // ever removes an entry.
            Set<Mail> checkedMails = new HashSet<Main.Mail>();
            int interval = DEFAULT_INTERVAL;
            String headersFile = YAHOO_FILE;
            String alertFile = ALERT_FILE;
            Map<String, String> argsMap = CmdUtil.parseArgs(args);
            if (argsMap.containsKey("-session")) {
                headersFile = argsMap.get("-session");
            }

            String url = argsMap.get("-url");
            Assert.notBlank____(url, "Option -url must be provided!");

            String from = argsMap.get("-from");
            Assert.notBlank____(from, "Option -from must be provided!");

            final String[] fromEmails = StringUtil.isNotBlank(from) ? from.split("\\;") : new String[]{};
            // A sender passes when any pattern is a substring of it, so "x.com" matches every
            // address at that domain; with no patterns every sender passes.
            IMailFilter filter = new IMailFilter() {

                @Override
                public boolean filter(String fromMail, String subject) {
                    if (fromEmails.length == 0) {
                        return true;
                    }

                    for (String testEmail : fromEmails) {
                        if (fromMail.contains(testEmail)) {
                            return true;
                        }
                    }
                    return false;
                }
            };

            if (argsMap.containsKey("-interval")) {
                // A non-numeric value throws here, before polling starts, and the outer catch
                // prints it and ends the program.
                interval = Integer.parseInt(argsMap.get("-interval"));
            }

            if (argsMap.containsKey("-alert")) {
                alertFile = argsMap.get("-alert");
            }

            while (true) {
                // This inner catch keeps one failed fetch or parse from ending the loop.
                try {
                    Connection conn = Jsoup.connect(url);
                    HttpUtil.applyHeaders(conn, headersFile);

                    Document doc = conn.get();
                    Elements newEmails = doc.select("tr.msgnew");
                    boolean isAlerting = false;
                    for (Element elementTr : newEmails) {

                        // The row's own cells are picked by index: 4 holds the sender in its title, 7
                        // the date, 8 the size, and 6 the subject two levels down.
                        Element td = elementTr.child(4);
                        Mail m = new Mail();
                        m.fromEmail = td.attr("title");

                        td = elementTr.child(7);
                        m.dateTime = td.text();

                        td = elementTr.child(8);
                        m.size = td.text();

                        td = elementTr.child(6).child(0).child(0);
                        m.subject = td.text();

                        // Membership goes by Mail.equals, so a row with the same sender and date
                        // as an earlier alert is skipped even if its subject differs. Rows the
                        // filter rejects are not stored and are checked again on every pass.
                        if (!checkedMails.contains(m)) {
                            if (filter.filter(m.fromEmail, m.subject)) {
                                checkedMails.add(m);
                                Log.log____(String.format("[%s] [%s] %s", seq.nextval(), m.fromEmail, m.subject), true);
                                isAlerting = true;
                            }
                        }
                    }
                    // At most one sound per pass, however many new mails were found.
                    if (isAlerting) {
                        SoundUtil.playWav(alertFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the inner try, so a failed pass still waits before retrying; an
                // interrupt here reaches the outer catch and ends the program.
                Thread.sleep(interval * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One mail row; its identity is the sender plus the date text, while subject and size are only
     * shown or kept.
     */
    public static class Mail {

        String fromEmail;
        String subject;
        String dateTime;
        String size;

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof Mail)) {
                return false;
            }

            Mail other = (Mail) obj;
            // Only sender and date count, matching hashCode below.
            return fromEmail.equals(other.fromEmail) && dateTime.equals(other.dateTime);
        }

        @Override
        public int hashCode() {
            // Equal sender and date give equal concatenated strings and so equal hashes, which
            // HashSet lookups in checkedMails rely on.
            return (fromEmail + dateTime).hashCode();
        }

        public String getFromEmail() {
            return fromEmail;
        }

        public void setFromEmail(String fromEmail) {
            this.fromEmail = fromEmail;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
