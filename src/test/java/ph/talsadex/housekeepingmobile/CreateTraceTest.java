/*
 * Robolectric tests of the trace-creation screen: department, date range and time choices, saving
 * guest, room and common-area traces, offline behaviour, and attaching, previewing, rotating and
 * scribbling on photos. Each test opens CreateTrace through open with an intent describing where
 * the trace comes from, fills the form, saves, and checks the started dialog code plus the rows q
 * reads from the traces tables. The static helpers are package-visible and reused elsewhere;
 * BlockRoomTest calls offline. Photo tests feed JPEGs through the shadow content resolver and the
 * camera intent, then read the upload keys CreateTrace keeps in its fileKeys field.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

import ph.talsadex.housekeepingmobile.activity.CreateTrace;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.activity.photoEdit.PaintView;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class CreateTraceTest extends ApiTestBase {

    /**
     * findViewsWithText matches case-insensitive substrings. The first match is clicked, and the
     * assertion fails with the text as its message if that view had no click listener; no match
     * throws from get(0).
     */
    static void click(View root, String text) {
        ArrayList<View> l = new ArrayList<>();
        root.findViewsWithText(l, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, l.get(0).performClick());
    }

    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /**
     * Skips the picker UI: it reads the fragment's private listener field and calls onDateRangeSet
     * with the calendars' year, zero-based month and day, as if the user had chosen that range.
     */
    static void pickRange(Activity a, Calendar from, Calendar to) {
        // Idling commits the picker fragment added by the preceding date click so the tag lookup
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        SmoothDateRangePickerFragment f = (SmoothDateRangePickerFragment) a.getFragmentManager().findFragmentByTag("smoothDateRangePicker");
        ((SmoothDateRangePickerFragment.OnDateRangeSetListener) ReflectionHelpers.getField(f, "listener")).onDateRangeSet(f,
                from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE), to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE));
    }

    /** A "You are offline" snackbar shows on the activity. */
    static boolean offline(Activity a) {
        ArrayList<View> l = new ArrayList<>();
        // Substring match, so any view whose text contains the phrase counts.
        a.getWindow().getDecorView().findViewsWithText(l, "You are offline", View.FIND_VIEWS_WITH_TEXT);
        return !l.isEmpty();
    }

    static Calendar day(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, add);
        return c;
    }

    static String fmt(String f, Calendar c) {
        return new SimpleDateFormat(f, Locale.getDefault()).format(c.getTime());
    }

    /**
     * Joins every column of every row with single spaces. SQL NULL comes back from getString as
     * null and is appended as "null", so two rows (302, NULL) and (403, NULL) read "302 null 403
     * null".
     */
    String q(String sql) {
        return q(server.db(), sql);
    }

    static String q(Connection c, String sql) {
        StringBuilder b = new StringBuilder();
        try (ResultSet r = c.createStatement().executeQuery(sql)) {
            while (r.next()) for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) b.append(b.length() > 0 ? " " : "").append(r.getString(i));
        } catch (Exception e) {
            // Checked SQL errors are rethrown unchecked so q can be called inside the lambdas
            // given to waitFor.
            throw new RuntimeException(e);
        }
        return b.toString();
    }

    CreateTrace open(Intent in, int dept) {
        CreateTrace a = launch(CreateTrace.class, in);
        Spinner s = a.findViewById(R.id.spinner);
        // The department spinner loads asynchronously; selecting before its adapter exists would
        // do nothing.
        waitFor(() -> s.getAdapter() != null);
        s.setSelection(dept);
        // Idling lets the selection listener run so the form matches the chosen department before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Intent guest(String folio, String guestID) {
        // The room is left empty here, yet for folio 1003 the saved row still carries room 203, as
        // guestTraceSaves checks.
        return new Intent().putExtra("folio", folio).putExtra("guestID", guestID).putExtra("Trace_type", "via_room").putExtra("rno", "").putExtra("PropertyId", "P1");
    }

    /**
     * Types the message, presses Save, requires the JB5 dialog and returns its intent so the
     * caller can answer it.
     */
    Intent save(CreateTrace a, String msg) {
        ((EditText) a.findViewById(R.id.ETMessage)).setText(msg);
        click(a, "Save");
        Intent dlg = nextStarted(a);
        assertEquals("JB5", dlg.getStringExtra("code"));
        return dlg;
    }

    @Before
    public void login() {
        new DBHelper(context).ADD_USER("jcruz");
    }

    @Test
    public void guestTraceSaves() {
        CreateTrace a = open(guest("1003", "3"), 2);
        // Department index 2 shows as "Front Office" and is stored as dept_id 3 below.
        assertEquals("Front Office", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
        TextView date = a.findViewById(R.id.tv_ctdate), time = a.findViewById(R.id.tv_timer);
        assertEquals(fmt("dd MMM, yyyy", day(0)), date.getText().toString());
        date.performClick();
        // Tomorrow to the day after is accepted; yesterday to today is then rejected with a toast,
        // and the label keeps the first range.
        pickRange(a, day(1), day(2));
        date.performClick();
        pickRange(a, day(-1), day(0));
        assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
        assertEquals(fmt("dd MMM, yyyy", day(1)) + " - " + fmt("dd MMM, yyyy", day(2)), date.getText().toString());
        View lineTime = a.findViewById(R.id.LineTime);
        // Opening the time row hides the message field and Cancel brings it back; the field must
        // be visible again for save to type into it.
        time.performClick();
        assertEquals(View.VISIBLE, lineTime.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ETMessage).getVisibility());
        click(lineTime, "Cancel");
        assertEquals(View.GONE, lineTime.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ETMessage).getVisibility());
        time.performClick();
        TimePicker tp = a.findViewById(R.id.timePicker);
        // 12:30 shows as "12:30 PM" and is stored as 12:30.
        tp.setHour(12);
        tp.setMinute(30);
        click(lineTime, "Set");
        assertEquals("12:30 PM", time.getText().toString());
        // With an empty message, Save only toasts and starts no dialog, so the following save()
        // sees JB5 from its own click.
        click(a, "Save");
        assertEquals("Remarks is required", ShadowToast.getTextOfLatestToast());
        Intent dlg = save(a, "Bag pickup");
        assertEquals("1003 3 203 3 " + fmt("yyyy-MM-dd", day(1)) + " " + fmt("yyyy-MM-dd", day(2)) + " 12:30 jcruz",
                q("SELECT folio_id, guest_id, room_no, dept_id, date_from, date_to, task_time, created_by FROM traces WHERE message = 'Bag pickup'"));
        // Answering the save dialog with CONFIRM finishes the screen.
        shadowOf(a).receiveResult(dlg, UnifiedDialog.BTN_id.CONFIRM, null);
        assertTrue(a.isFinishing());
        RecyclerView rv = launch(MainActivity.class, new Intent().putExtra("acr", "trc").putExtra("name", "Traces")).findViewById(R.id.rv);
        // The traces list then has four rows with the new trace last; scrolling to it makes its
        // holder exist.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        rv.scrollToPosition(3);
        waitFor(() -> rv.findViewHolderForAdapterPosition(3) != null);
        View row = rv.findViewHolderForAdapterPosition(3).itemView;
        // The row shows the room, the message in tvGname and the connecting room 202, with the
        // connecting-rooms line visible.
        assertEquals("203 Bag pickup 202", ((TextView) row.findViewById(R.id.tvRoomType)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvGname)).getText() + " " + ((TextView) row.findViewById(R.id.tv_conn_rooms)).getText());
        assertEquals(View.VISIBLE, row.findViewById(R.id.LineForConrooms).getVisibility());
    }

    @Test
    public void roomTraceSaves() {
        // A room-based trace for 302 with empty folio and guest shows the no-folio section.
        CreateTrace a = open(new Intent().putExtra("folio", "").putExtra("guestID", "").putExtra("DateTo", "")
                .putExtra("Trace_type", "via_rno").putExtra("rno", "302"), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Linenofolio).getVisibility());
        save(a, "Check minibar seal");
        // With hasNoRoom the user picks a room type and number or a common area; the test waits
        // for 3 room types and 4 areas to load.
        CreateTrace b = open(new Intent().putExtra("hasNoRoom", "true").putExtra("PropertyId", "P1").putExtra("Trace_type", "via_rno"), 1);
        Spinner rt = b.findViewById(R.id.spinner_roomtype), rn = b.findViewById(R.id.spinner_roomnum), ca = b.findViewById(R.id.spinnerCA);
        waitFor(() -> rt.getCount() == 3 && ca.getCount() == 4);
        assertEquals(View.VISIBLE, b.findViewById(R.id.LineLocChoice).getVisibility());
        // Type index 2's rooms start at 401, so room index 2 is 403, as the final query shows.
        rt.setSelection(2);
        waitFor(() -> rn.getCount() == 4 && "401".equals(rn.getItemAtPosition(0)));
        rn.setSelection(2);
        save(b, "Door closer broken");
        // Switching to common areas hides the room-number row; "Pool Area" is stored as room_no
        // POOL.
        b.findViewById(R.id.radio_commonareas).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.LineCommonArea).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.Lineroomnum).getVisibility());
        assertEquals("Pool Area", ca.getItemAtPosition(1));
        ca.setSelection(1);
        save(b, "Pool light out");
        // ORDER BY id gives save order. Null folio ids print as "null", and department indexes 0
        // and 1 are stored as dept_id 1 and 2.
        assertEquals("302 null via_rno 1 403 null via_rno 2 POOL null via_rno 2", q("SELECT room_no, folio_id, trace_type, dept_id FROM traces"
                + " WHERE message IN ('Check minibar seal', 'Door closer broken', 'Pool light out') ORDER BY id"));
    }

    @Test
    public void offlineShowsMessage() {
        CreateTrace a = open(guest("1003", "3"), 2);
        // Called after the form is open; from then on, saving must show the offline snackbar and
        // hide the progress bar, and a freshly launched screen goes offline on load.
        new DBHelper(context).add_IP("127.0.0.1", "1", "lohas");
        ((EditText) a.findViewById(R.id.ETMessage)).setText("Bag pickup");
        click(a, "Save");
        waitFor(() -> offline(a) && a.findViewById(R.id.LineProgressBar).getVisibility() == View.GONE);
        CreateTrace b = launch(CreateTrace.class, new Intent().putExtra("Trace_type", "via_rno"));
        waitFor(() -> offline(b));
    }

    CreateTrace withPhotos(int n) throws Exception {
        // Department 1 is the one that shows the attachment row.
        CreateTrace a = open(guest("1001", "1"), 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Line_attach).getVisibility());
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // One 40x30 black JPEG is made once, and every registered URI serves a new stream over its
        // bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Intent d = new Intent();
        for (int i = 0; i < n; i++) {
            Uri u = Uri.parse("content://gallery/" + i);
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(jpg.toByteArray()));
            // A single image travels as the result data; more travel as ClipData, the first item
            // creating it and the rest appended.
            if (n == 1) d.setData(u);
            else if (i == 0) d.setClipData(ClipData.newRawUri("", u));
            else d.getClipData().addItem(new ClipData.Item(u));
        }
        click(a, "Gallery");
        // Gallery starts a chooser wrapping ACTION_GET_CONTENT, and the result is delivered to
        // that chooser intent.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, d);
        return a;
    }

    List<String> keys(CreateTrace a) {
        // The private fileKeys list holds one upload key per stored image.
        return ReflectionHelpers.getField(a, "fileKeys");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineeringPhotos() throws Exception {
        // Six photos raise MI5 and add no key. Two are copied into XeniaMobFiles as image0.jpeg
        // and image1.jpeg with a key each.
        CreateTrace a = withPhotos(6);
        assertEquals("MI5", nextStarted(a).getStringExtra("code"));
        assertTrue(keys(a).isEmpty());
        a = withPhotos(2);
        File dir = new File(a.getFilesDir(), "XeniaMobFiles");
        assertEquals("[image0.jpeg, image1.jpeg]", Arrays.toString(dir.list()));
        assertEquals(2, keys(a).size());
        a.findViewById(R.id.LinePreview).performClick();
        View pv = a.findViewById(R.id.LinePreviewImage);
        assertEquals(View.VISIBLE, pv.getVisibility());
        // Next moves to position 1; Next again on the last image only toasts; Prev returns to 0.
        click(pv, "Next");
        assertEquals(1, (int) ReflectionHelpers.getField(a, "position"));
        click(pv, "Next");
        assertEquals("Last Image Already Shown", ShadowToast.getTextOfLatestToast());
        click(pv, "Prev");
        assertEquals(0, (int) ReflectionHelpers.getField(a, "position"));
        // Two Right presses and one Left leave a net quarter turn, 90 degrees.
        click(pv, "Right");
        click(pv, "Right");
        click(pv, "Left");
        assertEquals(90f, a.findViewById(R.id.imageswitch).getRotation(), 0);
        click(pv, "Close");
        // A fake camera activity makes ACTION_IMAGE_CAPTURE resolvable. External storage is
        // pointed at a real directory so the screen can create the capture file there.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "cam";
        ri.activityInfo.name = "cam.Shot";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        click(a, "Camera");
        // The first Camera tap only requests the permission. The capture intent starts after it is
        // granted and the result is delivered with CAMERA_PERM_CODE.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(CreateTrace.CAMERA_PERM_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // Writes a 60x30 JPEG into the first file in Pictures, the one created for the capture,
        // before reporting RESULT_OK.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        List<String> k = keys(a);
        assertTrue(k.size() > 2);
        // Every key starts with property P1 and has a copy under amplify-storage in the files
        // directory.
        for (String key : k) assertTrue(key, key.startsWith("P1") && new File(a.getFilesDir(), "amplify-storage/" + key).isFile());
        save(a, "Cracked tiles");
        String id = q("SELECT id FROM traces WHERE message = 'Cracked tiles'");
        // File rows appear after the save, so the test waits for their count to equal the key
        // count. The comparison then needs the key list in the same order as ORDER BY file_key.
        waitFor(() -> q("SELECT COUNT(*) FROM trace_files WHERE trace_id = " + id).equals("" + k.size()));
        assertEquals(String.join(" ", k), q("SELECT file_key FROM trace_files WHERE trace_id = " + id + " ORDER BY file_key"));
    }

    static void drag(View v, float... xy) {
        // Sends DOWN at the first pair and MOVE at each later pair, with no UP; xy must hold an
        // even number of values.
        for (int i = 0; i < xy.length; i += 2)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scribble() throws Exception {
        CreateTrace a = withPhotos(1);
        a.findViewById(R.id.LinePreview).performClick();
        click(a.findViewById(R.id.LinePreviewImage), "Scribble");
        View btns = a.findViewById(R.id.LineScribBtn), draw = a.findViewById(R.id.btnDraw);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LineScribble).getVisibility());
        assertEquals(View.VISIBLE, btns.getVisibility());
        // Back while scribbling closes the scribble layer and must not finish the screen.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.LineScribble).getVisibility());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.LinePreviewImage), "Scribble");
        PaintView pv = a.findViewById(R.id.paintView);
        // The 40-pixel-wide photo is shown on a PaintView bitmap 320 pixels wide.
        assertEquals(320, pv.getImage().getWidth());
        // The draw button's background ConstantState differs between on and off, so it tells the
        // mode.
        Drawable.ConstantState off = draw.getBackground().getConstantState();
        draw.performClick();
        assertNotEquals(off, draw.getBackground().getConstantState());
        // A stroke from (10,10) to (60,10) paints red at its midpoint (35,10); Clear resets that
        // pixel to white.
        drag(pv, 10, 10, 60, 10);
        assertEquals(Color.RED, pv.getImage().getPixel(35, 10));
        click(btns, "Clear");
        assertEquals(Color.WHITE, pv.getImage().getPixel(35, 10));
        drag(pv, 10, 20, 60, 20);
        ViewGroup zoom = a.findViewById(R.id.ZoomCtr);
        View ll = a.findViewById(R.id.ll);
        // Zoom child 1 doubles the scale of ll, and two presses of child 0 bring it back to 1.
        zoom.getChildAt(1).performClick();
        assertEquals(2f, ll.getScaleX(), 0);
        zoom.getChildAt(0).performClick();
        zoom.getChildAt(0).performClick();
        assertEquals(1f, ll.getScaleX(), 0);
        // Turning draw off again restores the first background.
        draw.performClick();
        assertEquals(off, draw.getBackground().getConstantState());
        drag(pv, 10, 40, 60, 40);
        click(btns, "Save");
        assertEquals(View.GONE, btns.getVisibility());
        // Save overwrites image0.jpeg. JPEG compression shifts colours, so the channels are
        // checked against thresholds: red where the stroke at y=20 was drawn, and green still high
        // at y=40.
        Bitmap saved = BitmapFactory.decodeFile(new File(a.getFilesDir(), "XeniaMobFiles/image0.jpeg").getPath());
        assertEquals(320, saved.getWidth());
        assertTrue(Color.red(saved.getPixel(35, 20)) > 200 && Color.green(saved.getPixel(35, 20)) < 80);
        assertTrue(Color.green(saved.getPixel(35, 40)) > 200);
        List<String> k = keys(a);
        // Saving the scribble adds one key, for two in total, and its copy exists under
        // amplify-storage.
        assertEquals(2, k.size());
        assertTrue(new File(a.getFilesDir(), "amplify-storage/" + k.get(1)).isFile());
        // Back once the scribble layer is closed finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
