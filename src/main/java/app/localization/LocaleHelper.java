/*
 * Keeps a context and converts locale tags into Locale objects.
 */
package app.localization;

import android.content.Context;
import java.util.Locale;

public class LocaleHelper {
  public Context context;

  public LocaleHelper(Context context) {
    this.context = context;
  }

  /**
   * Underscores become hyphens first, so "en_US" parses as "en-US".
   */
  public static Locale parseLocale(String tag) {
    return Locale.forLanguageTag(tag.replace('_', '-'));
  }
}
