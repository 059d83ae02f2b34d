package app.binder;

public class Codecs {
  public static int marker;
}
