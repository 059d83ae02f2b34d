/*
 * One final class implements several unrelated callback, builder and flow interfaces, and the
 * integer kind fixed at construction decides what target holds. The constructors and the factory
 * choose the kind. A boolean gives an AtomicBoolean, a TextView gives a TextViewHelper and clip
 * data gives a content-info builder. The int constructor gives an XML parser factory, a heatmap
 * builder, a scratch buffer or a HashMap. Every method casts target to the type it needs, so
 * calling a method on the wrong kind fails with ClassCastException. Only collect and accept branch
 * on kind themselves.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.LaunchedFragmentInfo;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.api.ListenerNotifier;
import app.api.RemoteCall;
import app.binder.BaseProxy;
import app.bytes.ParsableBytes;
import app.content.ContentInfoBuilder;
import app.content.ContentInfoWrapper;
import app.core.MultiTypeHolder;
import app.core.ValueHolder;
import kotlin.coroutines.Continuation;
import app.datasource.DataSourceStream;
import app.datastore.DataFlow;
import app.deferred.DeferredHolder;
import app.errors.ErrorCallback;
import app.extractor.ExtractorInput;
import app.flow.Collector;
import app.flow.Emitter;
import app.flowops.TaggedEmitter;
import app.fragments.FragmentRegistry;
import app.geolocator.LocationServiceStatus;
import app.geolocator.LocationUpdateClient;
import app.gmsclient.ServiceClient;
import app.gmsclient.ServiceProxy;
import app.googlemaps.HeatmapOptionsSink;
import app.heatmaps.HeatmapBuilder;
import app.heatmaps.HeatmapProvider;
import app.id3.FramePredicate;
import app.id3.Id3Decoder;
import app.inputcontent.InputContentInfoImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import app.listeners.StateListener;
import app.loader.ResponseParser;
import app.localization.LocaleHelper;
import app.location.LocationClient;
import app.location.LocationServiceProxy;
import app.location.ParcelWriter;
import app.location.StatusCallbackStub;
import app.locationrequest.LocationRequestData;
import app.maps.RuntimeRemoteException;
import app.mapsdelegate.LocationInfoDelegate;
import app.mapsmodel.LocationInfo;
import app.media.Metadata;
import app.media.ParserException;
import app.messagechannels.EventChannelHandle;
import app.messaging.BinaryMessenger;
import app.parcel.ParcelReader;
import app.pigeon.PigeonCodec;
import app.platform.SingleCallCallback;
import app.result.ActivityResultData;
import app.result.ResultCallback;
import app.service.ServiceRequest;
import app.smoothstreaming.StreamManifestParser;
import app.support.CompatHolder;
import app.support.ContentInfoHelper;
import app.task.HeatmapGradient;
import app.text.TextViewHelper;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.location.LocationAvailability;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Adapter whose behaviour depends on {@code kind}: each kind wraps a different {@code target} type.
 */
public final class PluginBridge implements ResponseParser, RemoteCall, HeatmapOptionsSink, ContentInfoBuilder, Collector, ListenerNotifier, Observer<LifecycleOwner>, ResultCallback {
  public static volatile PluginBridge instance;
  /** Selects which behaviour applies and what {@link #target} holds. */
  public final int kind;
  /** The wrapped object; its type depends on {@link #kind}. */
  public Object target;

  /**
   * Stores target as given and does not check that its type fits kind; the casting methods rely on
   * the caller for that.
   */
  public PluginBridge(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Registers a stream handler on the video event channel and returns a kind 17 bridge around the
   * same MultiTypeHolder that the handler chain wraps, so both share one holder.
   */
  public static PluginBridge createVideoEventChannel(BinaryMessenger messenger, String instanceName) {
    MultiTypeHolder holder = new MultiTypeHolder(20);
    CompatHolder wrapped = new CompatHolder(holder, 15);
    // instanceName must not be null. A non-empty name is appended after a trailing dot, so "cam1"
    // gives the base name followed by ".cam1"; an empty name gives the base name with no dot.
    String channelName = instanceName.length() > 0
        ? "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.".concat(instanceName)
        : "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
    CompatHolder handler = new CompatHolder(wrapped, 14);
    new EventChannelHandle(messenger, channelName, PigeonCodec.INSTANCE, 14).setStreamHandler(handler);
    return new PluginBridge(holder, 17);
  }

  public PluginBridge(boolean defaultValue) {
    this.kind = 22;
    this.target = new AtomicBoolean(defaultValue);
  }

  /**
   * Builds target from kind alone: kinds 1, 7 and 12 get their own objects, kind 23 leaves target
   * null and every other kind gets an empty HashMap.
   */
  public PluginBridge(int kind) {
    this.kind = kind;
    switch (kind) {
      case 1:
        try {
          this.target = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
          // Wrapping the checked exception keeps the constructor free of a throws clause.
          throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
        }
        break;
      case 7:
        HeatmapBuilder builder = new HeatmapBuilder();
        // These defaults are radius 20 and opacity 0.7, both inside the ranges that setRadius and
        // setOpacity enforce, plus the provider's default gradient.
        builder.radius = 20;
        builder.gradient = HeatmapProvider.DEFAULT_GRADIENT;
        builder.opacity = 0.7;
        this.target = builder;
        break;
      case 12:
        // Ten bytes, exactly the header size that parseId3Tag peeks into this buffer.
        this.target = new ParsableBytes(10);
        break;
      case 23:
        break;
      default:
        this.target = new HashMap<>();
    }
  }

  /**
   * Kind 1. Each call makes a new pull parser from the shared factory and passes the stream with a
   * null encoding, so the parser detects the encoding itself. The parser then goes to a
   * StreamManifestParser keyed by the URI string. XML errors surface as a malformed-manifest
   * ParserException.
   */
  @Override
  public Object parse(Uri uri, DataSourceStream inputStream) throws IOException {
    try {
      XmlPullParser parser = ((XmlPullParserFactory) this.target).newPullParser();
      parser.setInput(inputStream, null);
      return new StreamManifestParser(uri.toString()).parse(parser);
    } catch (XmlPullParserException e) {
      throw ParserException.createForMalformedManifest(null, e);
    }
  }

  /**
   * pollLast removes the newest launch record, so results are matched last-in first-out. The
   * record is consumed even when its fragment is no longer registered. With no record, or no
   * fragment under the record's who, it only logs a warning. The request code comes from the
   * record, not from the result.
   */
  @Override
  public void onActivityResult(Object result) {
    ActivityResultData res = (ActivityResultData) result;
    FragmentManager fragmentManager = (FragmentManager) this.target;
    LaunchedFragmentInfo launchedInfo = fragmentManager.launchedFragments.pollLast();
    if (launchedInfo == null) {
      Log.w("FragmentManager", "No Activities were started for result for " + this);
    } else {
      FragmentRegistry registry = fragmentManager.fragmentStore;
      String who = launchedInfo.who;
      Fragment fragment = registry.findFragmentByWho(who);
      if (fragment == null) {
        Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
      } else {
        int resultCode = res.resultCode;
        fragment.onActivityResult(launchedInfo.requestCode, resultCode, res.data);
      }
    }
  }

  @Override
  public void setExtras(Bundle extras) {
    // Kind 8 only, like setLinkUri, setFlags and build, which all work on the same
    // ContentInfo.Builder.
    ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, extras);
  }

  @Override
  public ContentInfoWrapper build() {
    return new ContentInfoWrapper(new CompatHolder(((ContentInfo.Builder) this.target).build()));
  }

  /**
   * Accepts 10 through 50 inclusive: 10 and 50 pass, while 9 or 51 throw IllegalArgumentException.
   */
  @Override
  public void setRadius(int radius) {
    ((HeatmapBuilder) this.target).radius = radius;
    if (10 > radius || radius >= 51) {
      throw new IllegalArgumentException("Radius not within bounds.");
    }
  }

  /**
   * An empty list throws, and null fails at isEmpty with a NullPointerException.
   */
  @Override
  public void setData(ArrayList data) {
    HeatmapBuilder builder = (HeatmapBuilder) this.target;
    builder.data = data;
    if (data.isEmpty()) {
      throw new IllegalArgumentException("No input points.");
    }
  }

  @Override
  public void setLinkUri(Uri linkUri) {
    ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, linkUri);
  }

  /**
   * Gradient and maxIntensity are stored with no check, unlike radius, opacity and data.
   */
  @Override
  public void setGradient(HeatmapGradient gradient) {
    HeatmapBuilder builder = (HeatmapBuilder) this.target;
    builder.gradient = gradient;
  }

  @Override
  public void setMaxIntensity(double maxIntensity) {
    ((HeatmapBuilder) this.target).maxIntensity = maxIntensity;
  }

  @Override
  public void setOpacity(double opacity) {
    ((HeatmapBuilder) this.target).opacity = opacity;
    // The negated form also rejects NaN, because NaN fails both comparisons; 0 and 1 themselves
    // pass.
    if (!(0.0 <= opacity) || !(opacity <= 1.0)) {
      throw new IllegalArgumentException("Opacity must be in range [0, 1]");
    }
  }

  /**
   * Kind 14 treats target as a Collector, and any other kind treats it as a DataFlow. The
   * downstream emitter is tagged with 0 or 1 respectively. COROUTINE_SUSPENDED is passed up
   * unchanged, and any other result becomes Unit.
   */
  @Override
  public Object collect(Emitter emitter, Continuation continuation) {
    switch (this.kind) {
      case 14: {
        TaggedEmitter wrapped = new TaggedEmitter(emitter, 0);
        Object result = ((Collector) this.target).collect(wrapped, continuation);
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      }
      default: {
        TaggedEmitter wrapped = new TaggedEmitter(emitter, 1);
        Object result = ((DataFlow) this.target).collect(wrapped, continuation);
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      }
    }
  }

  /**
   * This runs under the client's monitor. When locationStatus is 1000 or more and location
   * services are off for the client's context, it reports 3 to the error callback. Otherwise, or
   * when no callback is set, nothing happens.
   */
  @Override
  public void notifyListener(Object listener) {
    LocationUpdateClient client = (LocationUpdateClient) listener;
    LocationAvailability availability = (LocationAvailability) this.target;
    synchronized (client) {
      if (availability.locationStatus >= 1000) {
        Context context = client.context;
        if (!LocationServiceStatus.isEnabled(context)) {
          ErrorCallback errorCallback = client.locationManager.errorCallback;
          if (errorCallback != null) {
            errorCallback.onError(3);
          }
        }
      }
    }
  }

  /**
   * A null owner is ignored; a non-null owner throws IllegalStateException while the dialog
   * fragment has showsDialog set.
   */
  @Override
  public void onChanged(LifecycleOwner owner) {
    if (owner != null) {
      DialogFragment fragment = (DialogFragment) this.target;
      if (fragment.showsDialog) {
        throw new IllegalStateException("Fragment " + fragment + " did not return a View from onCreateView() or this was called before onCreateView().");
      }
    }
  }

  @Override
  public void setFlags(int flags) {
    ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
  }

  /**
   * Looks up a string by name in the app's own package. The lookup uses a context reconfigured for
   * languageTag when one is given, and the helper's context otherwise. It returns null when
   * getIdentifier reports 0 for an unknown name.
   */
  public String getLocalizedString(String resourceName, String languageTag) {
    LocaleHelper helper = (LocaleHelper) this.target;
    Context localizedContext = helper.context;
    if (languageTag != null) {
      Locale locale = LocaleHelper.parseLocale(languageTag);
      // Copies the current configuration so that only the locale differs and the helper's context
      // keeps its own configuration.
      Configuration configuration = new Configuration(helper.context.getResources().getConfiguration());
      configuration.setLocale(locale);
      localizedContext = helper.context.createConfigurationContext(configuration);
    }

    String packageName = helper.context.getPackageName();
    int identifier = localizedContext.getResources().getIdentifier(resourceName, "string", packageName);
    return identifier != 0 ? localizedContext.getResources().getString(identifier) : null;
  }

  /**
   * Sends transaction 3 on the proxy's data parcel and reads a LocationInfo from the reply, then
   * recycles the reply. RemoteException is rethrown as the unchecked RuntimeRemoteException.
   */
  public LocationInfo readLocationInfo() {
    try {
      BaseProxy proxy = (LocationInfoDelegate) this.target;
      Parcel reply = proxy.transactAndReadReply(proxy.obtainData(), 3);
      LocationInfo info = (LocationInfo) ParcelReader.createParcelable(reply, LocationInfo.CREATOR);
      reply.recycle();
      return info;
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  /**
   * Makes one remote call on a connected client. Kind 5 sends target as a ServiceRequest, and any
   * other kind sends it as LocationRequestData. Any throwable, checked ones included, escapes
   * unchanged through sneakyThrow.
   */
  @Override
  public void accept(Object client, Object completion) {
    try {
      switch (this.kind) {
        case 5: {
          BaseGmsClient gmsClient = (ServiceClient) client;
          SingleCallCallback callback = (SingleCallCallback) completion;
          BaseProxy service = (ServiceProxy) gmsClient.getService();
          Parcel parcel = Parcel.obtain();
          parcel.writeInterfaceToken(service.descriptor);
          ServiceRequest request = (ServiceRequest) this.target;
          // A presence flag comes before the request: 0 with nothing after it for null, or 1
          // followed by the request's own parcel form.
          if (request == null) {
            parcel.writeInt(0);
          } else {
            parcel.writeInt(1);
            request.writeToParcel(parcel, 0);
          }
          try {
            // The call is one-way with no reply parcel, so it does not wait for the service. The
            // finally recycles the parcel even when transact throws, and completion is set only
            // after the send returns.
            service.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
          } finally {
            parcel.recycle();
          }
          callback.setResult(null);
          return;
        }
        default: {
          SingleCallCallback callback = (SingleCallCallback) completion;
          BaseGmsClient gmsClient = (LocationClient) client;
          LocationRequestData request = (LocationRequestData) this.target;
          BaseProxy service = (LocationServiceProxy) gmsClient.getService();
          // Here completion is not set directly; it goes to the status callback stub, which is
          // sent after the request and before a null string.
          StatusCallbackStub statusCallback = new StatusCallbackStub(0, callback);
          Parcel parcel = service.obtainData();
          ParcelWriter.writeParcelable(parcel, request);
          parcel.writeStrongBinder(statusCallback);
          parcel.writeString(null);
          service.transactOneway(parcel, 63);
          return;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Stores value first, so listeners that read the holder see it, then notifies each registered
   * listener once. Only after that does it empty the list and clear pending.
   */
  public void clearListeners(ValueHolder value) {
    DeferredHolder holder = (DeferredHolder) this.target;
    holder.value = value;
    Iterator iterator = holder.listeners.iterator();

    while (iterator.hasNext()) {
      ((StateListener) iterator.next()).onStateAvailable();
    }

    holder.listeners.clear();
    holder.pending = null;
  }

  /**
   * Peeks consecutive ID3 tags from the current position and decodes only the first one. Later
   * tags are skipped, and the peek position ends just past all of them. It returns null when no
   * tag is found or the input ends before ten header bytes.
   */
  public Metadata parseId3Tag(ExtractorInput input, FramePredicate framePredicate) throws EOFException {
    ParsableBytes scratchData = (ParsableBytes) this.target;
    Metadata metadata = null;
    int peekedLength = 0;

    while (true) {
      try {
        // peekFully signals the end of the input with EOFException
        input.peekFully(scratchData.data, 0, 10, false);
      } catch (EOFException e) {
        break;
      }

      scratchData.setPosition(0);
      // 0x494433 is "ID3"
      if (scratchData.readUnsignedInt24() != 4801587) {
        break;
      }

      scratchData.skipBytes(3);
      // After the three signature bytes and three skipped bytes, the frame length is a synchsafe
      // integer. Adding the 10-byte header gives the tag size, so frames of 1000 bytes make a
      // 1010-byte tag.
      int framesLength = scratchData.readSynchSafeInt();
      int tagLength = framesLength + 10;
      if (metadata == null) {
        // The ten header bytes are copied first and the frames are peeked into the rest, so the
        // decoder gets the whole tag.
        byte[] id3Data = new byte[tagLength];
        System.arraycopy(scratchData.data, 0, id3Data, 0, 10);
        input.peekFully(id3Data, 10, framesLength, false);
        metadata = new Id3Decoder(framePredicate).decode(id3Data, tagLength);
      } else {
        input.advancePeekPosition(framesLength, false);
      }
      peekedLength += tagLength;
    }

    // Resetting and re-advancing by the total drops the extra header bytes peeked on the last
    // pass. For example, tags of 1010 and 60 bytes leave the peek at 1070.
    input.peekBufferPosition = 0;
    input.advancePeekPosition(peekedLength, false);
    return metadata;
  }

  /**
   * Writes each non-null value to the private image-picker preferences; a null argument leaves
   * that stored entry untouched. Paths go into a HashSet, so duplicates and order are lost. apply
   * writes to memory at once and to disk asynchronously.
   */
  public void saveImagePickerResult(ArrayList pathList, String errorCode, String errorMessage) {
    SharedPreferences.Editor prefs = ((Activity) this.target).getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit();
    if (pathList != null) {
      prefs.putStringSet("flutter_image_picker_image_path", new HashSet<>(pathList));
    }

    if (errorCode != null) {
      prefs.putString("flutter_image_picker_error_code", errorCode);
    }

    if (errorMessage != null) {
      prefs.putString("flutter_image_picker_error_message", errorMessage);
    }

    prefs.apply();
  }

  public PluginBridge(TextView view) {
    this.kind = 24;
    this.target = new TextViewHelper(view);
  }

  /**
   * Kind 13: on API level N_MR1 and above, target is an InputContentInfoImpl; below that it is a
   * ValueHolder carrying the same three values.
   */
  public PluginBridge(Uri contentUri, ClipDescription description, Uri linkUri) {
    this.kind = 13;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      this.target = new InputContentInfoImpl(contentUri, description, linkUri);
    } else {
      this.target = new ValueHolder(contentUri, description, linkUri, 9);
    }
  }

  public PluginBridge(ClipData clip, int source) {
    this.kind = 8;
    this.target = ContentInfoHelper.createBuilder(clip, source);
  }

  /**
   * The cast to T is erased at runtime, so the original throwable is thrown unchanged with no
   * throws clause. The RuntimeException return type lets callers write throw sneakyThrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
