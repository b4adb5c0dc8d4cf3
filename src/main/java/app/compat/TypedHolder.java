/*
 * One object serves many unrelated callback roles; the kind chosen by the constructor and the
 * runtime type of target decide which methods are meaningful. Each method casts target to the type
 * it needs, so calling a method meant for another role throws ClassCastException. The roles
 * include channel shutdown and in-use reporting, reading bytes from an inflating buffer with a
 * running CRC, view, insets and menu callbacks, ContentInfo builder delegation, header formatting,
 * and sign-in storage access. Apart from a lazily built static singleton, the public mutable
 * target is the only state.
 */
package app.compat;

import app.rpc.CallMetadata;
import app.rpc.CallStatus;
import app.rpc.TransportAttributes;

import app.async.ChannelController;
import app.async.HeadersBuilder;
import app.async.InflatingBuffer;
import app.async.InputContentFallback;
import app.async.PlatformContentInfo;
import app.async.TransportListener;

import app.view.ContentInfoBuilder;
import app.view.ContentInfoHelper;
import app.view.ContentInfoWrapper;
import app.view.InsetsImpl;
import app.view.InsetsListener;
import app.view.InsetsWrapper;
import app.view.ViewSupport;

import app.accessibility.ViewCommand;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.actionbar.ActionBarMenuCallback;
import app.actionbar.ToolbarMenuClicker;
import app.emoji.EmojiTextHelper;
import app.encoding.Encoding;
import app.enums.EnumOrdinals;
import app.input.InputContentApi25;
import app.layout.ChildLayoutParams;
import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.recycler.BoundsCheckCallback;
import app.recycler.ItemLayoutManager;
import app.recycler.ItemLayoutParams;
import app.tasks.ViewTask;
import app.text.ConcatHelper;
import app.toolbar.ItemClickListener;
import app.toolbar.ToolbarClickListener;
import app.trace.Tracer;
import app.transport.ChannelBuilder;
import app.transport.ClientStream;
import app.transport.StreamState;
import app.util.ErrorToastListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

// Shared implementation of several callbacks; what target holds depends on kind.
public class TypedHolder implements TransportListener, ContentInfoBuilder, ViewCommand, androidx.emoji2.text.j_2, MenuCallback, BoundsCheckCallback, ItemClickListener, InsetsListener {
   /**
    * Created by getInstance through the Context constructor with kind 0, so its target is the
    * SignInStorage, not the context; null until the first call.
    */
   public static TypedHolder instance;
   /**
    * Read by toString, onMenuItemSelected and onMenuClosed (7 and 16 are the special cases); the
    * constructors fix it, for example 8 for clip data, 10 for input content, 12 for a text view
    * and 7 for headers.
    */
   public final int kind;
   /**
    * Public and mutable; whoever assigns it must give the type the methods in use will cast it to.
    */
   public Object target;

   /**
    * Leaves target null with kind 1, so target must be assigned before any casting method runs.
    */
   public TypedHolder() {
      this.kind = 1;
   }

   /**
    * Stores target as given; a Context argument resolves to the more specific Context overload
    * instead of this one.
    */
   public TypedHolder(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Skips length bytes and still folds each one into the buffer's CRC: first from the buffered
    * window, then from the source in 512-byte chunks. For example, with 10 bytes buffered and
    * length 1300, it takes 10 from the window and reads 512, 512 and 266 from the source.
    * bytesConsumed then grows by the full 1300.
    */
   public static void skipAndChecksum(TypedHolder holder, int length) {
      InflatingBuffer buffer = (InflatingBuffer)holder.target;
      int buffered = buffer.inputEnd - buffer.inputStart;
      CRC32 crc = buffer.crc;
      int remaining = length;
      // Moving inputStart past the consumed bytes keeps later reads from seeing them again.
      if (buffered > 0) {
         buffered = Math.min(buffered, length);
         crc.update(buffer.inputBuffer, buffer.inputStart, buffered);
         buffer.inputStart += buffered;
         remaining = length - buffered;
      }

      if (remaining > 0) {
         byte[] chunk = new byte[512];
         int count;

         for(int read = 0; read < remaining; read += count) {
            count = Math.min(remaining - read, 512);
            buffer.source.readBytes(chunk, 0, count);
            crc.update(chunk, 0, count);
         }
      }

      buffer.bytesConsumed += length;
   }

   /**
    * Passes the application context on, so the singleton keeps no reference to the caller's
    * context. The static synchronized modifier and the inner block both lock TypedHolder.class,
    * and the inner block simply re-enters that monitor.
    */
   public static synchronized TypedHolder getInstance(Context context) {
      Context applicationContext = context.getApplicationContext();
      TypedHolder holder;
      synchronized(TypedHolder.class) {
         holder = instance;
         if (holder == null) {
            holder = new TypedHolder(applicationContext, 0);
            instance = holder;
         }
      }

      return holder;
   }

   /**
    * Ignores the status and only checks that the channel's shutdown flag is already set.
    */
   @Override
   public void checkShutdown(CallStatus status) {
      ErrorToastListener.checkState(((ChannelController)this.target).shutdown.get(), "Channel must have been shut down");
   }

   @Override
   public void onDestroy() {
   }

   @Override
   public TransportAttributes passThrough(TransportAttributes attributes) {
      return attributes;
   }

   /**
    * Requires shutdown to have been flagged already, then sets terminating, shuts the name
    * resolver and subchannels, and only then calls maybeTerminate.
    */
   @Override
   public void shutdown() {
      ChannelController channel = (ChannelController)this.target;
      ErrorToastListener.checkState(channel.shutdown.get(), "Channel must have been shut down");
      channel.terminating = true;
      channel.shutdownNameResolver(false);
      ChannelController.shutdownSubchannels(channel);
      ChannelController.maybeTerminate(channel);
   }

   /**
    * Returns false without touching the view unless behavior.r(view) is true; otherwise it moves
    * the view a full width sideways and makes it transparent. A behavior.d of 0 under
    * right-to-left, or of 1 under left-to-right, moves it toward negative x. For example, width
    * 300, left-to-right and d = 1 give an offset of -300.
    */
   @Override
   public boolean swipeDismiss(View view) {
      SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
      boolean canDismiss = behavior.r(view);
      boolean towardsStart = false;
      if (canDismiss) {
         WeakHashMap viewMap = ViewSupport.viewMap;
         boolean rtl;
         // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
         if (view.getLayoutDirection() == 1) {
            rtl = true;
         } else {
            rtl = false;
         }

         int offset = behavior.d;
         if (offset == 0 && rtl || offset == 1 && !rtl) {
            towardsStart = true;
         }

         if (towardsStart) {
            offset = -view.getWidth();
         } else {
            offset = view.getWidth();
         }

         view.offsetLeftAndRight(offset);
         view.setAlpha(0.0F);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Requires target to be a ContentInfo.Builder; builds the platform object and wraps it for the
    * compat API.
    */
   @Override
   public ContentInfoWrapper build2() {
      return new ContentInfoWrapper(new PlatformContentInfo(((ContentInfo.Builder)this.target).build()));
   }

   /**
    * Layout width minus right padding, for example 1080 − 32 = 1048.
    */
   @Override
   public int getRemaining() {
      ItemLayoutManager layoutManager = (ItemLayoutManager)this.target;
      return layoutManager.width - layoutManager.getPaddingRight();
   }

   /**
    * These setters forward to ContentInfoHelper on the same builder that build2 later builds.
    */
   @Override
   public void setExtras(Bundle extras) {
      ContentInfoHelper.setExtras((ContentInfo.Builder)this.target, extras);
   }

   /**
    * Runs the task on a pool with no core threads and at most one worker, which ends after 15 s
    * idle; further tasks wait in an unbounded deque. The task receives this holder, the callback
    * and the executor.
    */
   @Override
   public void g(ErrorToastListener callback) {
      androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
      ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
      executor.allowCoreThreadTimeOut(true);
      executor.execute(new androidx.emoji2.text.l_2(this, callback, executor, 0));
   }

   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
      switch(this.kind) {
      case 16:
         return false;
      default:
         ItemClickListener listener = ((ActionMenuView)this.target).I;
         boolean handled = false;
         boolean result;
         if (listener != null) {
            // The casts require the listener to be a TypedHolder whose target is a Toolbar.
            TypedHolder holder = (TypedHolder)listener;
            Toolbar toolbar = (Toolbar)holder.target;
            if (toolbar.O.onMenuItemSelected(item)) {
               result = true;
            } else {
               ToolbarClickListener clickListener = toolbar.Q;
               result = handled;
               if (clickListener != null) {
                  if (((ToolbarMenuClicker)clickListener).actionBar.windowCallback.onMenuItemSelected(0, item)) {
                     result = true;
                  }
               }
            }
         } else {
            result = false;
         }

         return result;
      }
   }

   /**
    * Left edge minus decoration inset and left margin, for example 100 − 8 − 16 = 76.
    */
   @Override
   public int getLeftInset(View view) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)((ItemLayoutParams)view.getLayoutParams());
      ((ItemLayoutManager)this.target).getClass();
      return view.getLeft() - ((ItemLayoutParams)view.getLayoutParams()).decorInsets.left - params.leftMargin;
   }

   /**
    * Kind 16 reports the panel closed for feature 108 while the overflow menu is showing.
    * Otherwise it reports the menu opened for 108, but only if panel 0 prepares. Other kinds
    * forward to the ActionMenuView's callback D when one is set.
    */
   @Override
   public void onMenuClosed(MenuModel menu) {
      switch(this.kind) {
      case 16:
         ActionBarMenuCallback callback = (ActionBarMenuCallback)this.target;
         boolean overflowShowing = callback.actionBar.decorToolbar.isOverflowMenuShowing();
         Window.Callback windowCallback = callback.windowCallback;
         if (overflowShowing) {
            windowCallback.onPanelClosed(108, menu);
         } else if (windowCallback.onPreparePanel(0, (View)null, menu)) {
            windowCallback.onMenuOpened(108, menu);
         }
         break;
      default:
         MenuCallback menuCallback = ((ActionMenuView)this.target).D;
         if (menuCallback != null) {
            menuCallback.onMenuClosed(menu);
         }
      }

   }

   /**
    * Does work only when the insets differ from layout.v, so a null v always counts as a change.
    * It stores the insets, sets layout.w to whether the top system inset is positive, and lets
    * drawing be skipped only when that is false and there is no background. It requests layout
    * after any change, and the insets come back unchanged in every case.
    */
   @Override
   public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets) {
      CoordinatorLayout layout = (CoordinatorLayout)this.target;
      if (!Objects.equals(layout.v, insets)) {
         layout.v = insets;
         int top = insets.getSystemWindowInsetTop();
         int index = 0;
         boolean drawStatusBar;
         if (top > 0) {
            drawStatusBar = true;
         } else {
            drawStatusBar = false;
         }

         layout.w = drawStatusBar;
         layout.setWillNotDraw(!drawStatusBar && layout.getBackground() == null);
         InsetsImpl impl = insets.impl;
         if (!impl.isConsumed()) {
            int childCount = layout.getChildCount();
            for(; index < childCount; index++) {
               View child = layout.getChildAt(index);
               WeakHashMap viewMap = ViewSupport.viewMap;
               // Stop at a fitting child with a behavior once the insets are consumed.
               if (child.getFitsSystemWindows() && ((ChildLayoutParams)child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         layout.requestLayout();
      }

      return insets;
   }

   @Override
   public void setLinkUri(Uri uri) {
      ContentInfoHelper.setLinkUri((ContentInfo.Builder)this.target, uri);
   }

   @Override
   public void setFlags(int flags) {
      ContentInfoHelper.setFlags((ContentInfo.Builder)this.target, flags);
   }

   @Override
   public View getChildAt(int index) {
      return ((ItemLayoutManager)this.target).getChildAt(index);
   }

   @Override
   public int getChildCount() {
      return ((ItemLayoutManager)this.target).getPaddingLeft();
   }

   /**
    * Ordinal 0 gives 443 and ordinal 1 gives 80; any other ordinal throws AssertionError naming
    * the negotiation type.
    */
   public int getDefaultPort() {
      ChannelBuilder builder = (ChannelBuilder)this.target;
      int ordinal = EnumOrdinals.ordinal(builder.negotiationType);
      if (ordinal != 0) {
         if (ordinal == 1) {
            return 80;
         } else {
            throw new AssertionError(ConcatHelper.nameOf(builder.negotiationType).concat(" not handled"));
         }
      } else {
         return 443;
      }
   }

   /**
    * Reads from the buffered window when it has bytes, else from the source; either way the byte
    * updates the CRC and bytesConsumed.
    */
   public int readUnsignedByte() {
      InflatingBuffer buffer = (InflatingBuffer)this.target;
      int end = buffer.inputEnd;
      int start = buffer.inputStart;
      int value;
      if (end - start > 0) {
         // Masking with 255 turns a signed byte such as -1 into 255.
         value = buffer.inputBuffer[start] & 255;
         buffer.inputStart = start + 1;
      } else {
         value = buffer.source.readUnsignedByte();
      }

      buffer.crc.update(value);
      ++buffer.bytesConsumed;
      return value;
   }

   @Override
   public int getRightInset(View view) {
      // The right edge mirrors getLeftInset by adding, for example 500 + 8 + 16 = 524.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)((ItemLayoutParams)view.getLayoutParams());
      ((ItemLayoutManager)this.target).getClass();
      return view.getRight() + ((ItemLayoutParams)view.getLayoutParams()).decorInsets.right + params.rightMargin;
   }

   /**
    * Little-endian: the first byte read is the low one, and Java evaluates the left operand first.
    * For example, 0x34 then 0x12 give 0x1234 = 4660.
    */
   public int readUnsignedShort() {
      return this.readUnsignedByte() | this.readUnsignedByte() << 8;
   }

   /**
    * Kind 7 prints one "name: value" line per pair, and an odd trailing entry is dropped because
    * pairs = length / 2. For example, [a, 1, b, 2] gives "a: 1\nb: 2\n". Other kinds use
    * Object.toString.
    */
   @Override
   public String toString() {
      switch(this.kind) {
      case 7:
         StringBuilder builder = new StringBuilder();
         String[] namesAndValues = (String[])this.target;
         int pairs = namesAndValues.length / 2;

         for(int pair = 0; pair < pairs; ++pair) {
            String name = null;
            int index = pair * 2;
            if (index >= 0 && index < namesAndValues.length) {
               name = namesAndValues[index];
            }

            builder.append(name);
            builder.append(": ");
            index = index + 1;
            String value = null;
            if (index >= 0 && index < namesAndValues.length) {
               value = namesAndValues[index];
            }

            builder.append(value);
            builder.append("\n");
         }

         return builder.toString();
      default:
         return super.toString();
      }
   }

   /**
    * Marks the channel's delayed transport as in use or not in the in-use aggregator.
    */
   @Override
   public void setEnabled(boolean inUse) {
      ChannelController channel = (ChannelController)this.target;
      channel.inUseAggregator.updateObjectInUse(channel.delayedTransport, inUse);
   }

   /**
    * Counts buffered plus source bytes without consuming any, for example 20 + 100 = 120.
    */
   public int readableBytes() {
      InflatingBuffer buffer = (InflatingBuffer)this.target;
      return buffer.inputEnd - buffer.inputStart + buffer.source.readableBytes;
   }

   /**
    * A null target does nothing. A root that is in edit mode or is a text editor takes focus and
    * is used itself; otherwise the focused view in its window is used, falling back to the content
    * view. The task is posted only if the chosen view has window focus.
    */
   public void showSoftInput() {
      View root = (View)this.target;
      if (root != null) {
         View focused;
         if (!root.isInEditMode() && !root.onCheckIsTextEditor()) {
            focused = root.getRootView().findFocus();
         } else {
            root.requestFocus();
            focused = root;
         }

         if (focused == null) {
            focused = root.getRootView().findViewById(android.R.id.content);
         }

         if (focused != null && focused.hasWindowFocus()) {
            focused.post(new ViewTask(focused, 4));
            return;
         }
      }

   }

   /**
    * The path is "/" plus the full method name, for example "/pkg.Svc/Call". With a payload, the
    * stream switches to GET and the payload is appended base64-encoded as the query. If the work
    * throws, any failure from the closing tracer step is attached as suppressed before the
    * original is rethrown.
    */
   public void sendRequest(CallMetadata headers, byte[] payload) {
      Tracer.startTask();
      try {
         String path = "/" + ((ClientStream)this.target).method.fullMethodName;
         if (payload != null) {
            ((ClientStream)this.target).useGet = true;
            path = path + "?" + Encoding.base64.encode(payload);
         }

         // Stream state is changed only while holding its lock.
         synchronized(((ClientStream)this.target).state.lock) {
            StreamState.streamReady(((ClientStream)this.target).state, headers, path);
         }
      } catch (Throwable error) {
         try {
            Tracer.impl.getClass();
         } catch (Throwable suppressed) {
            error.addSuppressed(suppressed);
         }

         throw error;
      }

      Tracer.impl.getClass();
   }

   /**
    * Holds both this object's monitor and the storage's own lock while clearing every stored
    * preference; target must be the SignInStorage.
    */
   public synchronized void clearPreferences() {
      SignInStorage storage = (SignInStorage)this.target;
      ReentrantLock lock = storage.lock;
      lock.lock();

      try {
         storage.preferences.edit().clear().apply();
      } finally {
         lock.unlock();
      }

   }

   /**
    * Kind 13 keeps only the application context. Every other kind, including 0 from getInstance,
    * takes the shared SignInStorage and calls its two getters, discarding what they return.
    */
   public TypedHolder(Context context, int kind) {
      this.kind = kind;
      switch(kind) {
      case 13:
         this.target = context.getApplicationContext();
         return;
      default:
         SignInStorage storage = SignInStorage.getInstance(context);
         this.target = storage;
         storage.getSavedAccount();
         storage.getSavedOptions();
         return;
      }
   }

   /**
    * Kind 8; the builder from createBuilder is what build2 and the setters cast to
    * ContentInfo.Builder.
    */
   public TypedHolder(ClipData clip, int source) {
      this.kind = 8;
      this.target = ContentInfoHelper.createBuilder(clip, source);
   }

   /**
    * Kind 12; rejects a null text view before wrapping it.
    */
   public TypedHolder(TextView textView) {
      this.kind = 12;
      ErrorToastListener.checkNotNull(textView, "textView cannot be null");
      this.target = new EmojiTextHelper(textView);
   }

   /**
    * Kind 10; API 25 and later get the API-25 implementation, earlier versions the fallback.
    */
   public TypedHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.kind = 10;
      if (Build.VERSION.SDK_INT >= 25) {
         this.target = new InputContentApi25(contentUri, description, linkUri);
      } else {
         this.target = new InputContentFallback(contentUri, description, linkUri, 6);
      }
   }

   /**
    * Kind 7; copies the builder's list into an array, so later builder changes do not show in
    * toString.
    */
   public TypedHolder(HeadersBuilder builder) {
      this.kind = 7;
      ArrayList namesAndValues = builder.namesAndValues;
      this.target = (String[])namesAndValues.toArray(new String[namesAndValues.size()]);
   }
}
