package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.method.PasswordTransformationMethod;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import androidx.customview.view.AbsSavedState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidFragmentsTest {
    /**
     * Writing leaves the position at the end, so it is reset to 0 before reading. The creator's
     * type need not match the written value's type.
     */
    private static <T> T roundTrip(android.os.Parcelable.Creator<T> creator, android.os.Parcelable value) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        p.setDataPosition(0);
        T back = creator.createFromParcel(p);
        p.recycle();
        return back;
    }

    @Test
    public void savedStatesAndActivityResultSurviveParcel() {
        // EMPTY_STATE as the super state means no parent state is written ahead of the fields.
        ErrorSavedState error = new ErrorSavedState(AbsSavedState.EMPTY_STATE);
        error.error = "Campo obrigatório";
        error.errorEnabled = true;
        ErrorSavedState e2 = roundTrip(ErrorSavedState.CREATOR, error);
        assertEquals("Campo obrigatório", e2.error.toString());
        assertTrue(e2.errorEnabled);

        CheckedSavedState checked = new CheckedSavedState(View.BaseSavedState.EMPTY_STATE);
        checked.checked = true;
        assertTrue(roundTrip(CheckedSavedState.CREATOR, checked).checked);

        ActivityResult withData = roundTrip(ActivityResult.CREATOR, new ActivityResult(Activity.RESULT_OK, new Intent("x").putExtra("k", 7)));
        assertEquals(Activity.RESULT_OK, withData.resultCode);
        assertEquals(7, withData.data.getIntExtra("k", 0));
        // A null Intent survives as null, and toString prints it as "null".
        ActivityResult noData = roundTrip(ActivityResult.CREATOR, new ActivityResult(5, null));
        assertEquals(5, noData.resultCode);
        assertNull(noData.data);
        assertEquals("ActivityResult{resultCode=5, data=null}", noData.toString());
    }

    @Test
    public void recreateTaskAndDestructionWatcher() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        // Recreation completes only after the main looper idles. It yields a new instance and
        // destroys the old one.
        new ActivityRecreateTask(first, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertTrue(first.isDestroyed());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // A finishing activity is left alone: it is not recreated and not destroyed.
        new ActivityRecreateTask(finishing, 0).run();
        assertFalse(finishing.isDestroyed());

        // The watcher posts the stop only for the destroyed, never-started activity carrying the token.
        Activity a = controller.get();
        ActivityDestructionWatcher watcher = new ActivityDestructionWatcher(a);
        // The token is read reflectively through ActivityRegistry.tokenField.
        Object token = readToken(a);
        // Running the posted action hands the activity's token to the watcher.
        new PostedAction(watcher, token, 1, false).run();
        assertSame(token, watcher.pendingToken);
        // A pause before destruction posts nothing; only a pause after onActivityDestroyed posts
        // and clears the token.
        watcher.onActivityPaused(a);
        assertFalse(watcher.posted);
        watcher.onActivityDestroyed(a);
        watcher.onActivityPaused(a);
        assertTrue(watcher.posted);
        assertNull(watcher.pendingToken);

        ActivityDestructionWatcher started = new ActivityDestructionWatcher(a);
        // Once the activity has started, the watcher never posts, even after destroy and pause.
        started.onActivityStarted(a);
        started.onActivityDestroyed(a);
        started.onActivityPaused(a);
        assertFalse(started.posted);
    }

    private static Object readToken(Activity a) {
        try {
            return ActivityRegistry.tokenField.get(a);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Records which drawables drew, in order. */
    static final class Recording extends ColorDrawable {
        final String name;
        final List<String> log;

        Recording(String name, List<String> log) {
            // The colour is irrelevant because draw is overridden to log the name only.
            super(0xff000000);
            this.name = name;
            this.log = log;
        }

        @Override
        public void draw(Canvas canvas) {
            log.add(name);
        }
    }

    @Test
    public void actionBarBackgroundDrawsTheContainersLayers() {
        List<String> log = new ArrayList<>();
        ActionBarContainer c = new ActionBarContainer();
        c.background = new Recording("d", log);
        c.stackedBackground = new Recording("e", log);
        c.splitBackground = new Recording("f", log);
        // Plain: background only. Stacked: background, then the stacked background. Split: the
        // split background alone.
        ActionBarBackgroundDrawable bg = new ActionBarBackgroundDrawable(c);
        Canvas canvas = new Canvas();
        bg.draw(canvas);
        assertEquals(List.of("d"), log);
        c.isStacked = true;
        bg.draw(canvas);
        assertEquals(List.of("d", "d", "e"), log);
        log.clear();
        c.isSplit = true;
        bg.draw(canvas);
        assertEquals(List.of("f"), log);
        // 0 equals PixelFormat.UNKNOWN.
        assertEquals(0, bg.getOpacity());

        c.isSplit = false;
        c.background.setBounds(0, 0, 40, 10);
        Outline outline = new Outline();
        // The outline follows the background bounds when not split and the split background's
        // bounds when split, even if the background is null.
        bg.getOutline(outline);
        Rect r = new Rect();
        assertTrue(outline.getRect(r));
        assertEquals(new Rect(0, 0, 40, 10), r);

        c.isSplit = true;
        c.background = null;
        c.splitBackground.setBounds(0, 0, 60, 12);
        bg.getOutline(outline);
        assertTrue(outline.getRect(r));
        assertEquals(new Rect(0, 0, 60, 12), r);
    }

    @Test
    public void menusForwardOpenCloseAndHover() {
        List<String> log = new ArrayList<>();
        MenuPresenterCallback cb = new MenuPresenterCallback() {
            public boolean onOpenSubMenu(MenuModel menu) {
                log.add("open");
                return true;
            }

            public void onCloseMenu(MenuModel menu, boolean all) {
                log.add("close " + (menu instanceof SubMenuModel) + " " + all);
            }
        };
        MenuModel root = new MenuModel();
        SubMenuModel sub = new SubMenuModel(root, new MenuEntry(1));
        MenuPresenterBase presenter = new MenuPresenterBase();
        presenter.menu = root;
        presenter.callback = cb;
        TypedHolder holder = new TypedHolder(0, presenter);
        // The root menu is refused; only a submenu reaches the callback, which receives the
        // submenu itself with all=true.
        assertFalse(holder.onOpenSubMenu(root));
        assertTrue(holder.onOpenSubMenu(sub));
        holder.onCloseMenu(sub, true);
        assertFalse(root.open);
        assertEquals(List.of("open", "close true true"), log);

        // Hovering an item of a shown menu closes the next shown menu after 200 ms and opens the submenu.
        CascadingPopup popup = new CascadingPopup(new Handler(Looper.getMainLooper()));
        MenuModel outer = new MenuModel();
        MenuModel next = new MenuModel();
        popup.showingMenus.add(new ShownMenuInfo(outer));
        popup.showingMenus.add(new ShownMenuInfo(next));
        outer.presenters.add(cb);
        MenuEntry item = new MenuEntry(2);
        new SubMenuModel(outer, item);
        TypedHolder hover = new TypedHolder(0, popup);
        log.clear();
        hover.onItemHoverEnter(outer, item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(next.open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(next.open);
        assertEquals(List.of("open"), log);

        // A hover exit before the delay cancels the pending switch, so the next menu stays open.
        next.open = true;
        hover.onItemHoverEnter(outer, item);
        hover.onItemHoverExit(outer, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.open);
    }

    @Test
    public void coordinatorInsetsListenerTracksTopInset() {
        CoordinatorLayout layout = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        layout.addView(child, new ChildLayoutParams(10, 10));
        TypedHolder listener = new TypedHolder(0, layout);
        WindowInsetsData top = new WindowInsetsData(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build());
        // The same insets object is returned and stored.
        assertSame(top, listener.onApplyWindowInsets(layout, top));
        assertSame(top, layout.lastInsets);
        // A 24 px top inset turns on the status-bar background and clears willNotDraw so drawing
        // runs; no inset reverses both.
        assertTrue(layout.drawStatusBarBackground);
        assertFalse(layout.willNotDraw());

        WindowInsetsData none = new WindowInsetsData(new WindowInsets.Builder().setSystemWindowInsets(Insets.NONE).build());
        listener.onApplyWindowInsets(layout, none);
        assertFalse(layout.drawStatusBarBackground);
        assertTrue(layout.willNotDraw());
        // Equal insets leave the layout as it is.
        layout.drawStatusBarBackground = true;
        listener.onApplyWindowInsets(layout, new WindowInsetsData(new WindowInsets.Builder().setSystemWindowInsets(Insets.NONE).build()));
        assertTrue(layout.drawStatusBarBackground);
    }

    @Test
    public void commitContentDeliversAnInputMethodPayload() {
        List<ContentInfo> received = new ArrayList<>();
        // Returning null from the listener consumes the payload. Returning it unconsumed makes
        // onCommitContent return false.
        boolean[] consume = {true};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return consume[0] ? null : payload;
        });
        Uri content = Uri.parse("content://img/1");
        InputContentInfo info = new InputContentInfo(content, new ClipDescription("gif", new String[]{"image/gif"}), Uri.parse("https://x/1"));
        Bundle opts = new Bundle();
        opts.putString("k", "v");
        ActionAdapter adapter = new ActionAdapter(0, new ContentTarget(view));
        assertTrue(adapter.onCommitContent(new ValueHolder(new ContentInfoImpl.Input(info)), 0, opts));
        ContentInfo payload = received.get(0);
        // Source, clip URI, link URI and extras all carry over from the input method call.
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals(content, payload.getClip().getItemAt(0).getUri());
        assertEquals("https://x/1", payload.getLinkUri().toString());
        assertEquals("v", payload.getExtras().getString("k"));

        consume[0] = false;
        assertFalse(adapter.onCommitContent(new ValueHolder(new ContentInfoImpl.Input(info)), 0, null));
    }

    @Test
    public void passwordToggleAndFieldClear() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("segredo");
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Toggling keeps the selection at 3.
        field.setSelection(3);
        PasswordToggleController toggle = new PasswordToggleController(field);
        MultiActionClickListener click = new MultiActionClickListener(4, toggle);
        // The first click shows the text and checks the icon; the second click restores the
        // password mask.
        click.onClick(field);
        assertNull(field.getTransformationMethod());
        assertEquals(3, field.getSelectionEnd());
        assertTrue(toggle.iconChecked);
        click.onClick(field);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(toggle.iconChecked);

        SearchFieldController search = new SearchFieldController(field);
        search.iconVisible = true;
        // Clearing empties the field and hides the icon.
        new MultiActionClickListener(1, search).onClick(field);
        assertEquals("", field.getText().toString());
        assertFalse(search.iconVisible);
    }

    @Test
    public void transitionValuesEquality() {
        View view = new View(RuntimeEnvironment.getApplication());
        TransitionValues a = new TransitionValues(view);
        TransitionValues b = new TransitionValues(view);
        a.values.put("android:alpha", 1f);
        b.values.put("android:alpha", 1f);
        // targetedTransitions take no part in equals or hashCode; the view does.
        b.targetedTransitions.add(new Object());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new TransitionValues(new View(view.getContext())));
        assertTrue(a.toString().contains("android:alpha: 1.0"));
    }

    @Test
    public void viewAnimatorWrapperAnimatesTheLiveView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(host);
        host.setContentView(view);
        ViewAnimatorWrapper wrapper = new ViewAnimatorWrapper(view);
        List<View> ended = new ArrayList<>();
        wrapper.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(View v) {
            }

            public void onAnimationEnd(View v) {
                ended.add(v);
            }

            public void onAnimationCancel(View v) {
            }
        });
        wrapper.setDuration(100);
        wrapper.setAlpha(0.25f);
        wrapper.setTranslationY(8f);
        // One second of looper time outlasts the 100 ms duration, so both properties reach their
        // targets and the end callback fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25f, view.getAlpha(), 0.001f);
        assertEquals(8f, view.getTranslationY(), 0.001f);
        assertEquals(List.of(view), ended);

        // With viewRef cleared, later calls are dropped and the view keeps its last values.
        wrapper.viewRef.clear();
        wrapper.setAlpha(1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.25f, view.getAlpha(), 0.001f);
    }
}
