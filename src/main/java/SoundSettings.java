// The sound menu's volume, 0 to 5.
public final class SoundSettings {
    /**
     * Starts at 3; MenuTest checks that the menu stops it at 0 and 5.
     */
    int volume = 3;
}
