package h.a.h.a;

/**
 * Stand-in for an unidentified helper, which is not to be had here. It decodes nothing, so the
 * package-name check refuses.
 */
public class a {

    private String key;

    /** Keeps the key. */
    public void b(String key) {
        this.key = key;
    }

    /** Returns the text unchanged. */
    public String a(String text) {
        return text;
    }
}
