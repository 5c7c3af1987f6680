/*
 * Follows the album scan path. The home scan tile opens SaoMiaoChangJing, a scene in the tv_woshi
 * tab starts MipcaActivityCapture for a result, and a QR code drawn into a camera preview frame is
 * decoded there. The decoded value is handed back through receiveResult to the scene screen, which
 * appends it to "sucai" in the "erweima" preferences and opens NewDiy, where a second scan appends
 * again. Other tests cover per-tab paging in the scene screen and picking from the LiShiActivity
 * history through the scanner.
 */
package com.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.ixdedex.MipcaActivityCapture;
import com.ixdedex.room.LiShiActivity;
import com.ixdedex.room.NewDiy;
import com.ixdedex.room.SaoMiaoChangJing;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning an album QR code from the home tile, and the scan history. */
public class ScanTest extends AppCase {
	/**
	 * Set by openScanner and kept for the tests that later pass the scanner's result back to this
	 * screen.
	 */
	SaoMiaoChangJing scenes;
	/**
	 * The for-result start of the scanner, whose intent receiveResult must be given back.
	 */
	IntentForResult scan;

	/** Home 扫描画册 -> tab 卧室 -> first scene: the scanner is started for a result. */
	MipcaActivityCapture openScanner() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.saomiaohuace).performClick();
		scenes = Robolectric.buildActivity(SaoMiaoChangJing.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// gv1 is a private field read by reflection; its adapter exists only after the first list
		// loads, so the test waits for it.
		waitFor(() -> ((GridView) ReflectionHelpers.getField(scenes, "gv1")).getAdapter() != null);
		scenes.findViewById(R.id.tv_woshi).performClick();
		GridView grid = ReflectionHelpers.getField(scenes, "gv2");
		waitFor(() -> grid.getAdapter() != null);
		// The first scene of the tv_woshi grid, gv2, is the one that starts the scanner.
		grid.getAdapter().getView(0, null, grid).performClick();
		scan = shadowOf(scenes).getNextStartedActivityForResult();
		// The start also sits in the plain started-activity queue. Reading it here empties that
		// queue, so later getNextStartedActivity calls see only the starts that follow the scan.
		shadowOf(scenes).getNextStartedActivity();
		return Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
	}

	/** Shows the camera a QR code of the text; the scanner decodes it and closes. */
	static void show(MipcaActivityCapture capture, String text) throws Exception {
		// The preview size of the scanner's camera sets both the QR matrix size and the frame
		// size, so each pixel lines up with one matrix cell.
		Camera cam = ReflectionHelpers.getField(capture, "camera");
		Camera.Size s = cam.getParameters().getPreviewSize();
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.width, s.height);
		// An NV21 frame holds width*height luminance bytes followed by half as many chroma bytes,
		// hence the 3/2. For example, a 640 by 480 preview needs 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[s.width * s.height * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			// Byte i maps to column i % width and row i / width. Set matrix cells become dark
			// 0x10, and all other luminance bytes and every chroma byte are 0xE0.
			nv21[i] = (byte) (i >= s.width * s.height || !m.get(i % s.width, i / s.width) ? 0xE0 : 0x10);
		}
		// Delivers the frame to the preview callback the scanner registered; the scanner must
		// finish after decoding it.
		shadowOf(cam).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
	}

	static Intent answer(Activity done) {
		return shadowOf(done).getResultIntent();
	}

	@Test
	public void scannedAlbumOpensTheEditorAndTheEditorsScanSetsItsAlbum() throws Exception {
		MipcaActivityCapture capture = openScanner();
		// Opening the scanner from the tv_woshi tab has already posted the page-1 scene request
		// for roomtype 12.
		assertTrue(posts().contains("getScenesGroupN {page=1, roomtype=12}"));
		show(capture, "12");
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(scenes).receiveResult(scan.intent, Activity.RESULT_OK, answer(capture));
		// The scanned id is appended after a comma to whatever "sucai" held before.
		assertTrue(new MyShared("erweima", scenes).getStr("sucai").endsWith(",12"));
		Intent edit = shadowOf(scenes).getNextStartedActivity();
		assertEquals(NewDiy.class.getName(), edit.getComponent().getClassName());
		assertEquals(100, edit.getIntExtra("roomtype", 0));
		assertEquals(2, edit.getIntExtra("id", 0));
		NewDiy diy = Robolectric.buildActivity(NewDiy.class, edit).setup().get();
		// NewDiy.sucaiid is static, so it is read from the class and is overwritten by the second
		// scan below.
		assertEquals("12", NewDiy.sucaiid);

		diy.findViewById(R.id.saomiao_ll).performClick();
		IntentForResult again = shadowOf(diy).getNextStartedActivityForResult();
		// NewDiy's scan row also starts the scanner for a result.
		MipcaActivityCapture second = Robolectric.buildActivity(MipcaActivityCapture.class, again.intent).setup().get();
		show(second, "34");
		shadowOf(diy).receiveResult(again.intent, Activity.RESULT_OK, answer(second));
		assertEquals("34", NewDiy.sucaiid);
		// The second scan appends again, giving the ending ",12,34".
		assertTrue(new MyShared("erweima", diy).getStr("sucai").endsWith(",12,34"));
	}

	/** Each tab fills its own grid whichever tab is shown when the reply comes, and keeps its page. */
	@Test
	public void tabsKeepTheirScenesAndPagesThroughSwitchesAndFailures() throws Exception {
		// Every tab grid starts with three items on page 1 and reaches six after page 2.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.saomiaohuace).performClick();
		scenes = Robolectric.buildActivity(SaoMiaoChangJing.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// p1 and p3 are the pull grids of the first tab and the tv_ertongfang tab; gv2 is the
		// tv_woshi grid.
		PullToRefreshGridView p1 = ReflectionHelpers.getField(scenes, "p1"), p3 = ReflectionHelpers.getField(scenes, "p3");
		GridView g1 = p1.getRefreshableView(), g2 = ReflectionHelpers.getField(scenes, "gv2");
		waitFor(() -> g1.getCount() == 3);
		// Neither failure moves the page forward: the pull after the loop still brings page 2 and
		// reaches six.
		for (String body : new String[] { null, "<html>error</html>" }) {
			offline(body); // page 2 fails, then is no list
			// Selecting the last item before the upward drag makes it a pull from the bottom,
			// asking for the next page.
			g1.setSelection(2);
			settle();
			drag(p1, 100, 300, 50);
			HomeTest.loaded();
			online();
		}
		drag(p1, 100, 300, 50);
		waitFor(() -> g1.getCount() == 6);
		g1.setSelection(0);
		settle();
		HomeTest.swipe(p1, 100, 50, 100, 300); // page 1 again, then 卧室 before it comes
		// The tab changes while the page-1 reload is still pending. The reply still lands in g1
		// and resets it to three, while g2 gets its own two.
		scenes.findViewById(R.id.tv_woshi).performClick();
		waitFor(() -> g2.getCount() == 2 && g1.getCount() == 3);
		settle();
		// Page 2 of the tv_keting tab brings g1 back to six.
		scenes.findViewById(R.id.tv_keting).performClick();
		g1.setSelection(2);
		settle();
		drag(p1, 100, 300, 50);
		waitFor(() -> g1.getCount() == 6);
		scenes.findViewById(R.id.tv_woshi).performClick();
		scenes.findViewById(R.id.tv_keting).performClick();
		// Switching away and back keeps the six items instead of reloading page 1.
		settle();
		assertEquals(6, g1.getCount());

		offline(null); // 儿童房's first page fails; a pull-up then brings page 2 (none)
		scenes.findViewById(R.id.tv_ertongfang).performClick();
		HomeTest.loaded();
		settle();
		online();
		drag(p3, 100, 300, 50);
		// Only the adapter is awaited: page 2 brings no items, and the wait passes once p3's grid
		// is set up after the failed first page.
		waitFor(() -> p3.getRefreshableView().getAdapter() != null);
	}

	@Test
	public void codeThatIsNoAlbumIdIsRefused() throws Exception {
		MipcaActivityCapture capture = openScanner();
		// A URL that ends in an album number is refused: "sucai" keeps "0" and nothing starts.
		show(capture, "http://x.example/12");
		shadowOf(scenes).receiveResult(scan.intent, Activity.RESULT_OK, answer(capture));
		assertEquals("请扫描正确的相册二维码!!!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", new MyShared("erweima", scenes).getStr("sucai"));
		assertEquals(null, shadowOf(scenes).getNextStartedActivity());
	}

	@Test
	public void historyPickGoesBackThroughTheScannerToTheEditor() throws Exception {
		// The history is preset to three ids, including the placeholder 0.
		new MyShared("erweima", RuntimeEnvironment.getApplication()).put("sucai", "0,12,34");
		MipcaActivityCapture capture = openScanner();
		capture.findViewById(R.id.title_right).performClick();
		IntentForResult hist = shadowOf(capture).getNextStartedActivityForResult();
		LiShiActivity lishi = Robolectric.buildActivity(LiShiActivity.class, hist.intent).setup().get();
		GridView grid = lishi.findViewById(R.id.listview);
		waitFor(() -> grid.getAdapter() != null);
		// The history request sends the stored string unchanged as getids.
		assertTrue(posts().contains("getMaterialCate {getids=0,12,34}"));
		// Only two entries are shown for the three ids.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.m_imageview).performClick();
		// Picking an entry closes the history screen at once.
		assertTrue(lishi.isFinishing());
		shadowOf(capture).receiveResult(hist.intent, shadowOf(lishi).getResultCode(), answer(lishi));
		// The scanner passes the pick on with result code 7, not RESULT_OK, and closes; the scene
		// screen then opens NewDiy from code 7.
		assertEquals(7, shadowOf(capture).getResultCode());
		assertTrue(capture.isFinishing());
		shadowOf(scenes).receiveResult(scan.intent, 7, answer(capture));
		Intent edit = shadowOf(scenes).getNextStartedActivity();
		assertEquals(NewDiy.class.getName(), edit.getComponent().getClassName());
		// On this path the picked id arrives as a string extra on the NewDiy intent.
		assertEquals("34", edit.getStringExtra("sucaiid"));
		assertEquals(100, edit.getIntExtra("roomtype", 0));
		offline(null);
		// A second history screen is built offline from the same intent.
		Robolectric.buildActivity(LiShiActivity.class, hist.intent).setup();
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, no dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
