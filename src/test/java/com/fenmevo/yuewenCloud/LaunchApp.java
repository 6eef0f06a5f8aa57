/*
 * Starts the app in Robolectric through whichever activity answers a launcher intent for the app's
 * own package. It then runs the main-looper tasks that are due and prints the text of every
 * visible TextView, first on the screen and then in each dialog still showing. The test fails only
 * when none of them holds any text.
 */
package com.fenmevo.yuewenCloud;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a tap on its launcher icon would, and prints what the screen shows:
 * mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Restricting the intent to the app's package keeps other launchers out of the query; the
        // first match is the one started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Loads the class named in the manifest entry and checks that it is an Activity before
        // building it.
        Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, with
        // the launcher intent as its intent.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Runs the main-looper tasks already due, so work posted during startup shows in the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + launcherClass.getSimpleName() + ": " + texts);
        // Dialogs have windows of their own, so their texts are gathered separately; dialogs
        // already dismissed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> dialogTexts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("dialog: " + dialogTexts);
                texts.addAll(dialogTexts);
            }
        }
        assertFalse(texts.isEmpty());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view ends the walk here, so none of its children are collected either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, buttons included; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, with children in index order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
