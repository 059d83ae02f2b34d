/*
 * Mutable pair of an activity result code and the intent it returned.
 */
package app.result;

public class ActivityResultData {
  public int resultCode;
  public android.content.Intent data;
}
