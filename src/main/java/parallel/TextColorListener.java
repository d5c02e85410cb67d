package parallel;

/**
 * Told the colour of the desktop's texts, picked from the wallpaper.
 */
public interface TextColorListener {
    void onTextColorChanged(int textColor);
}
