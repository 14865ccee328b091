package listeners;

/**
 * A tapped contact row asks to call its number.
 */
public interface ContactClickListener {
    void onCallRequested(String name, String number);
}
