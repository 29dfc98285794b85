import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the operator's SMS billing service, which is not rebuilt here: it sends nothing and answers unpaid.
 * Only a test's own call may set `paid` to make it answer paid.
 */
public final class SmsSender {
    static boolean paid;

    public SmsSender(MIDlet midlet, String code) {
    }

    public boolean send(int price, int tier, int count) {
        return paid;
    }
}
