import java.awt.Color;
import java.awt.Font;
import java.awt.Label;

/**
 * A single line label customized to display error messages.
 */
public class StatusBar extends Label {

  private boolean isError = false; // is an error being shown

  private String currentText; // text to check if restore should be executed

  private String oldText; // text to be restored
  private Color oldColor; // color text to be restored
  private Font oldFont; // font to be restored
  private boolean oldError; // error flag to be restored

  private Color errorColor;
  private Font normalFont, errorFont, rollOverFont;

  private boolean restored = true;

  public StatusBar() {
    // A single space keeps the label height when no text has been set yet.
    super(" ");

    // initialize fonts
    normalFont = new Font("Dialog", Font.PLAIN, 14);
    errorFont = new Font("Dialog", Font.BOLD, 14);
    // The roll-over font matches the error font.
    rollOverFont = new Font("Dialog", Font.BOLD, 14);

    // initialize colors
    errorColor = Color.red;

    setBackground(new Color(170,170,204));
  }


  public boolean isError() {
    return isError;
  }

  public void error(String errorMessage) {
    isError = true;
    setText("ERROR: " + errorMessage);
    setFont(errorFont);
    setForeground(errorColor);
  }

  public void print(String str) {
    print(str, normalFont, Color.black);
  }

  public void print(String str, Font font, Color color) {
    isError = false;
    setText(str);
    setFont(font);
    setForeground(color);
  }

  /**
   * Saves the current appearance so restore() can bring it back once the temporary roll-over text
   * goes away.
   */
  public void rollOver(String str, Color color) {
    oldText = getText();
    oldColor = getForeground();
    oldFont = getFont();
    oldError = isError;

    currentText = str;
    print(str, rollOverFont, color);
  }

  public void restore() {
    // Reference comparison: restore() only acts if the shown text is still the exact string that
    // rollOver() set, so a later print() or error() is not overwritten.
    if (getText() == currentText) {
      print(oldText, oldFont, oldColor);
      isError = oldError;
    }
  }

}
