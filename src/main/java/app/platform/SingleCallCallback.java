package app.platform;

/** Completion of a GMS task: keeps its result or its error. */
public class SingleCallCallback {
  public Object result;
  public Exception error;

  public void setResult(Object result) {
    this.result = result;
  }

  public void setError(Exception error) {
    this.error = error;
  }
}
