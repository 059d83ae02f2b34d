/*
 * Holds a TextView reference for code that works on it.
 */
package app.text;

import android.widget.TextView;

public class TextViewHelper {
  public TextView view;

  public TextViewHelper(TextView view) {
    this.view = view;
  }
}
