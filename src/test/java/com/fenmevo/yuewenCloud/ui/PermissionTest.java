/*
 * Exercises MainActivity's permission flows. On start a ConfirmDialog offers to turn on
 * notifications, leading to a POST_NOTIFICATIONS request or the app's notification settings. A
 * page file input either records video once the camera is allowed or opens a GET_CONTENT chooser
 * once all-files access is held or obtained, and a page camera request is granted or turned back.
 * Tests play the page through the chrome client with pageCallback, which appends every answer to
 * answers. The list's size therefore counts how often the page was answered, and null entries mark
 * refusals and cancels.
 */
package com.fenmevo.yuewenCloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmevo.yuewenCloud.R;
import com.permissionx.guolindev.dialog.RationaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialog;

/** Notification permission, the page's file chooser and camera request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final String CAMERA = "android.permission.CAMERA";
    /**
     * Every call of pageCallback adds one entry, null included, so answers.size() shows whether a
     * chooser was answered exactly once.
     */
    final List<Uri[]> answers = new ArrayList<>();
    final ValueCallback<Uri[]> pageCallback = answers::add;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so posted dismissals and any follow-up dialog, request or started
     * activity exist before the test asserts.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Answers the activity's latest permission request with the same result for every permission
     * in it, as if the user chose once for all. It throws a NullPointerException if nothing has
     * been requested.
     */
    static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Grants at application level before the activity checks, so the flow finds the permission
     * already held and skips the request.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static WebChromeClient.FileChooserParams input(String acceptType, boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(acceptType); }
        };
    }

    @Test
    public void notificationsOffOfferToEnableThemAndRefusalLeadsToSettings() {
        // Notifications are turned off before the activity is built so the startup check finds
        // them off and shows the ConfirmDialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity activity = MainScreenTest.start();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tip_attention), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.msg_open_notice), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        click(dialog, R.id.btn_confirm);
        assertFalse(dialog.isShowing());
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Denying the request brings a second, distinct ConfirmDialog. Its confirm opens the app's
        // notification settings and names this package in the APP_PACKAGE extra.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        ConfirmDialog again = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        click(again, R.id.btn_confirm);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void notificationDialogCancelDoesNothingAndNoDialogWhenEnabled() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity activity = MainScreenTest.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses: no permission request and no started activity follow.
        click(dialog, R.id.btn_cancel);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Resetting clears the remembered latest dialog, so the null check below sees only what
        // the second activity, started with notifications on, creates.
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        MainScreenTest.start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoInputRecordsWithCameraAndHandsVideoToPage() {
        // With the camera granted ahead, no prompt intervenes and video capture starts at once
        // under request code 17.
        grant(CAMERA);
        MainActivity activity = MainScreenTest.start();
        shadowOf(activity.binding.webView).getWebChromeClient().onShowFileChooser(activity.binding.webView, pageCallback, input("video/*", true));
        idle();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(17, record.requestCode);
        assertEquals("android.media.action.VIDEO_CAPTURE", record.intent.getAction());
        Uri video = Uri.parse("content://media/video/1");
        // The recorded video's URI returns as the intent data and reaches the page as a
        // one-element array.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, answers.get(0));
    }

    @Test
    public void videoInputWithCameraRefusedAnswersNullOnce() {
        // The camera is not granted here, so the video input asks for it and a denial answers the
        // page with null. The controller is kept so the screen can be destroyed; the size staying
        // at 1 afterwards shows destroy does not answer an already-answered callback again.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        shadowOf(activity.binding.webView).getWebChromeClient().onShowFileChooser(activity.binding.webView, pageCallback, input("video/*", true));
        idle();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        screen.destroy();
        assertEquals(1, answers.size());
    }

    @Test
    public void closingScreenAnswersOnlyAnUnansweredChooserOnce() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        allFilesAccess(screen.get(), AppOpsManager.MODE_ALLOWED);
        showFileInput(screen.get());
        // A chooser answered by its own result leaves nothing for destroy, so answers stays at one
        // entry.
        shadowOf(screen.get()).receiveResult(chooser(screen.get()).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        screen.destroy();
        assertEquals(1, answers.size());
        grant(CAMERA);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = screen.get().binding.webView;
        // This recording is still open when the screen closes, so destroy answers it with null as
        // the second entry.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, pageCallback, input("video/*", true));
        idle();
        assertEquals(17, shadowOf(screen.get()).getNextStartedActivityForResult().requestCode);
        screen.destroy();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /** Lets or stops the app managing all files, as the settings screen does. */
    static void allFilesAccess(MainActivity activity, int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package: MODE_ALLOWED
        // counts as holding all-files access and MODE_IGNORED as lacking it.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    void showFileInput(MainActivity activity) {
        // An image input without capture takes the chooser path; idling lets any rationale dialog
        // or started chooser appear.
        shadowOf(activity.binding.webView).getWebChromeClient().onShowFileChooser(activity.binding.webView, pageCallback, input("image/*", false));
        idle();
    }

    static ShadowActivity.IntentForResult chooser(MainActivity activity) {
        // Takes the next activity started for result and checks it is the GET_CONTENT chooser
        // under fileChooserRequestCode. Feeding a result to its intent reaches the activity's
        // handler for that request.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.fileChooserRequestCode, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        return chooser;
    }

    @Test
    public void fileInputWithAccessHeldOpensChooserAndAnswersPickOrCancel() {
        MainActivity activity = MainScreenTest.start();
        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        showFileInput(activity);
        // With access already held, no rationale dialog appears and the chooser opens straight
        // away.
        assertNull(ShadowDialog.getLatestDialog());
        Uri file = Uri.parse("content://docs/1");
        shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, answers.get(0));
        showFileInput(activity);
        // A cancel with no data answers null rather than an empty array, as a second entry, so
        // each input gets its own answer.
        shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }

    @Test
    public void fileInputAsksForAccessThenHandsBothPickedFilesToPage() {
        MainActivity activity = MainScreenTest.start();
        allFilesAccess(activity, AppOpsManager.MODE_IGNORED);
        showFileInput(activity);
        // Without access, an AlertDialog rationale comes first, with file_access_title shown as
        // its message.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_access_title), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        android.content.pm.PermissionGroupInfo storage = new android.content.pm.PermissionGroupInfo();
        storage.name = "android.permission-group.STORAGE"; // what PermissionX's own dialog shows
        storage.nonLocalizedLabel = "Files";
        // The group info is registered before the positive click, so it exists when the library's
        // RationaleDialog is created next.
        shadowOf(activity.getPackageManager()).addPermissionGroupInfo(storage);
        rationale.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        ((RationaleDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        idle();
        // The library's confirm opens the all-files access settings screen for result. The app-op
        // is then allowed before returning, as the user would do there.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        // Coming back from settings with access now held leads on to the chooser. The result
        // carries no data; only the app-op mode set just above has changed.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        Uri first = Uri.parse("content://docs/1");
        Uri second = Uri.parse("content://docs/2");
        // A multi-pick returns as ClipData with no setData, and the page receives both URIs in
        // clip order.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));
    }

    @Test
    public void fileAccessRefusedInRationaleAnswersNull() {
        MainActivity activity = MainScreenTest.start();
        allFilesAccess(activity, AppOpsManager.MODE_IGNORED);
        showFileInput(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Declining the rationale answers the page once with null and starts neither settings nor
        // the chooser.
        idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Fakes a page asking for video capture from origin. grant appends to granted and deny does
     * nothing, so only grants can be observed.
     */
    static PermissionRequest pageRequest(Uri origin, List<String[]> granted) {
        return new PermissionRequest() {
            public Uri getOrigin() { return origin; }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        };
    }

    @Test
    public void pageCameraRequestIsGrantedOnceCameraIsAllowed() {
        grant(CAMERA);
        MainActivity activity = MainScreenTest.start();
        WebChromeClient chrome = shadowOf(activity.binding.webView).getWebChromeClient();
        List<String[]> granted = new ArrayList<>();
        // With the camera held, a request from a page origin is granted exactly the video capture
        // resource.
        chrome.onPermissionRequest(pageRequest(Uri.parse("https://portal.example"), granted));
        idle();
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted.get(0));
        shadowOf(activity.binding.webView).setCanGoBack(true);
        // A request with a null origin gets no grant, so granted stays at one entry; instead the
        // WebView goes back one step, which setCanGoBack made possible.
        chrome.onPermissionRequest(pageRequest(null, granted));
        idle();
        assertEquals(1, granted.size());
        assertEquals(1, shadowOf(activity.binding.webView).getGoBackInvocations());
    }
}
