package goby.mailalerting;

/**
 * Returns true when a mail should raise the alert.
 */
public interface IMailFilter {

    /**
     * Return TRUE if need alerting FALSE if ignore
     */
    boolean filter(String fromMail, String subject);
}
